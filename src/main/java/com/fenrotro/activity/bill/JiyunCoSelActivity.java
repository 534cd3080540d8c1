/*
 * Lets the user pick a carrier and its freight fee for a shipment whose piece count, weight and
 * site id arrive in fbundle, then forwards that choice to JiyunAddrSelGuojiActivity. queryData
 * asks resultDao for carriers on a worker thread, and the handler's INIT_DESTS branch fills
 * cofees, the destination text, the key field and the area list laddr. Picking another destination
 * reruns the lookup through CalcCo_Fee, whose CLAC_FEES branch refills cofees_all and cofees;
 * doFilter_keyFee then narrows cofees by a key. Both lookups share the result field and the
 * dialogMark flag, so cancelling a progress dialog makes the handler drop the next reply.
 */
package com.fenrotro.activity.bill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelDestInfoActivity;
import com.fenrotro.activity.SelDictActivity;
import com.fenrotro.adapter.TrackCofeeAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.DoCoInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.TrafficCoFee;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.JiyunCoFeeDao;
import com.fenrotro.dao.JiyunDoCoInfoDao;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class JiyunCoSelActivity extends BaseActivity {

	/**
	 * Request code for the next step; an OK reply from it closes this screen with OK as well.
	 */
	private static final int NEXT_ADDR=1;
	private static final int OP_SELAREA = 61;
	static public final int msg_upload_successful = 11;
	static public final int msg_select_destname = 21;
	/**
	 * Handler message codes; INIT_DESTS equals NEXT_ADDR, but one is a message code and the other
	 * a request code, so they never meet.
	 */
	static public final int INIT_DESTS=1;
	static public final int CLAC_FEES=2;
	/**
	 * Holds the bitmap last drawn by createDrawable.
	 */
	private Bitmap imgTemp;
	private EditText edtdest_name;	
	private TextView tv_exp_number;
	private ImageView img_dt;
	/**
	 * Both DAOs are static and are replaced each time getData runs.
	 */
	private static JiyunDoCoInfoDao resultDao;
	private static JiyunCoFeeDao cofeedao;
	/**
	 * Written by the worker threads and read only in the handler after the matching message
	 * arrives.
	 */
	private ResultDesc result;	
	private DoCoInfo dodict;
	/**
	 * Current selection (carrier, destination, fee, self-pickup address), shown in the summary
	 * line and forwarded on commit.
	 */
	private String g_co="";	
	private String g_dt="";
	private String g_fee="";
	private String g_zqaddr="";
	/**
	 * Full fee list from the last CLAC_FEES reply, kept so filtering can start again from the
	 * unfiltered set.
	 */
	private List<TrafficCoFee> cofees_all = new ArrayList<TrafficCoFee>();
	/**
	 * The list the adapter displays; it stays null until the first INIT_DESTS, and after that it
	 * is only cleared and refilled so the adapter keeps the same instance.
	 */
	private List<TrafficCoFee> cofees=null;
	private List<DestInfo> ldest = null;
	private List<WebKv> kvs = null;
	private List<Dict> laddr = new ArrayList<Dict>();
	/**
	 * Areas for the current destination, headed by one entry with the destination as code and a
	 * blank name.
	 */
	private List<Dict> laddr_cur = new ArrayList<Dict>();
	private PullToRefreshListView lv_pull2refresh;
	private TrackCofeeAdapter itemAdapter; 

	/**
	 * Copies the bitmap into a new ARGB_8888 bitmap and paints the text over it in bold red. One
	 * character is drawn at size 50 with x = width/2-15 and baseline height/2+18. For a 100x80
	 * bitmap and "3", that gives (35, 58). Two characters use x = width/2-28. Longer text drops to
	 * size 30 with baseline height/2+10. The text must not be null, because length() is read.
	 */
	private Drawable createDrawable(Bitmap bitmap, String text) {  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        imgTemp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
  
        Canvas canvas = new Canvas(imgTemp);  
        Paint paint = new Paint();  
        paint.setDither(true);  
        paint.setFilterBitmap(true);  
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height),  
                new Rect(0, 0, width, height), paint);  
  
        Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);  
        paint1.setTextSize(50);  
        paint1.setTypeface(Typeface.DEFAULT_BOLD);
        paint1.setColor( Color.RED);
        if(text.length()==1){
        	canvas.drawText(String.valueOf(text), width / 2-15, height / 2 + 18, paint1);
        }else if(text.length()==2){
        	canvas.drawText(String.valueOf(text), width / 2-28, height / 2 + 18, paint1);
        }else{
        	paint1.setTextSize(30);
        	canvas.drawText(String.valueOf(text), width / 2-28, height / 2 + 10, paint1);
        }
        
        
        canvas.save();  
        canvas.restore();  
		// 接下来就可以用BitmapDrawable曲构建所需的Drawable了。
        return new  BitmapDrawable(getResources(), imgTemp);  
    } 
	
	/**
	 * Writes carrier and fee into the summary line, with the fee after a fixed label.
	 */
	private void showSelInfo(String co,String fee){
		
		tv_exp_number.setText(co+" 运费:"+fee);
	}
	/**
	 * Header labels come from the (true, false) proxy and footer labels from (false, true), so
	 * each end gets its own wording.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if (startLabels == null)
			System.out.println("error");
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = lv_pull2refresh
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}
	
	/**
	 * With Mode.BOTH, pulling down stamps the current date and time and reloads through queryData.
	 * Pulling up only runs GetDataTask. Either way the spinner stops after GetDataTask's short
	 * sleep, not when the query finishes.
	 */
	private void initpull2fresh() {

		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						queryData();
							
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						new GetDataTask().execute();

					}
				});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// the pull-to-refresh header occupies position 0
						int pos=position-1;
						TrafficCoFee cofee_sel_cur=cofees.get(pos);
						// A null flag counts as unselected. Tapping the row that is already
						// selected does nothing, so a selection is changed only by picking another
						// row.
						if((cofee_sel_cur.getB_sel()==null?0:cofee_sel_cur.getB_sel()) == 0){
							cofee_sel_cur.setB_sel(1);
							g_co = cofee_sel_cur.getCo();
							g_fee = cofee_sel_cur.getFee();
							// The pickup address is kept here but is forwarded only when the
							// destination contains "自取".
							g_zqaddr =  KDCommon.getInstance().getStr(cofee_sel_cur.getAddr());
							for (TrafficCoFee cofee_sel : cofees) {
								// Every other row is cleared by reference comparison, so exactly
								// one row stays marked.
								if (cofee_sel != cofee_sel_cur){
									cofee_sel.setB_sel(0);
								}
							}
							itemAdapter.notifyDataSetChanged();
							showSelInfo(g_co,g_fee);
						}
					}
				});
	}	

	/**
	 * Sleeps 100 ms off the main thread and then ends the refresh animation on the main thread; it
	 * loads no data and ignores interruption.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			lv_pull2refresh.onRefreshComplete();
		}
	}
	
	/**
	 * Builds the screen and wires every clickable view to the shared listener. It also draws the
	 * piece count onto the xh badge and shows the weight from fbundle.
	 */
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_co);
		
		TextView textView = (TextView) this.findViewById(R.id.topLeftBtn);
		textView.setBackgroundResource(R.drawable.nav_back);
		textView.setOnClickListener(listener);
		
		textView = (TextView) this.findViewById(R.id.topTitle);
		textView.setText(R.string.jiyun_co_sel);		
		
		Button btn = (Button) this.findViewById(R.id.btnCommit); //下一步
		btn.setText(R.string.b_next);
		btn.setOnClickListener(listener);
		
		edtdest_name = (EditText) this.findViewById(R.id.edtjiyun_dest_name);
		// With no key listener the destination cannot be typed; it is only tapped to open the
		// destination picker.
		edtdest_name.setKeyListener(null);
		edtdest_name.setOnClickListener(listener);
		Button bd=(Button) this.findViewById(R.id.img_dt_key);
		bd.setOnClickListener(listener);
		Button bd1=(Button) this.findViewById(R.id.img_dt_keysel); //自取，快递点 列表
		bd1.setOnClickListener(listener);
		img_dt = (ImageView) this.findViewById(R.id.img_dt);
		img_dt.setOnClickListener(listener);
		CheckBox cb=(CheckBox) this.findViewById(R.id.check_bill);
		cb.setVisibility(View.GONE);
		tv_exp_number=(TextView) this.findViewById(R.id.tv_exp_number);
		
		ImageView img_xh = (ImageView) this.findViewById(R.id.img_xh);
		TextView tv_weight = (TextView) this.findViewById(R.id.tv_weight);
		img_xh.setBackgroundDrawable(createDrawable(
				BitmapFactory.decodeResource(getResources(), R.drawable.xh),
				fbundle.getString("g_piece")));	
		tv_weight.setText(fbundle.getString("g_weight"));
		
		lv_pull2refresh = (PullToRefreshListView) this.findViewById(R.id.lv_pull2refresh);
		initpull2fresh();		
	}
	
	/**
	 * ldest starts empty here; selectdest_name depends on it being non-null.
	 */
	@Override
	protected void getData() {
		super.getData();
		resultDao = new JiyunDoCoInfoDao(this);	
		cofeedao = new JiyunCoFeeDao(this);	;
		ldest=new ArrayList<DestInfo>();	
	}
	

	/**
	 * Shows a cancelable dialog and sends weight and site id with uparam_base as a single-quoted
	 * JSON-like string. With weight "2.5" and site "7", the tail is 'wt':'2.5','cc_site_id':'7'.
	 * The reply arrives in the handler as INIT_DESTS.
	 */
	@Override
	protected void queryData() {
		super.queryData();
		final ProgressDialog dialog = new ProgressDialog(this); 
		dialog.setMessage(getString(R.string.tle_loading)); 
		dialog.setIndeterminate(false); 
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow(); 
		WindowManager.LayoutParams attributes = window.getAttributes(); 
		attributes.alpha=0.85f;
		window.setAttributes(attributes); 
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Cancelling only hides the dialog; the thread still finishes, and the flag makes
				// the handler skip its reply.
				dialogMark = false;
			}
		});
		dialog.show();
		
		String uaddr_info="'wt':'"+fbundle.getString("g_weight")+"','cc_site_id':'"+fbundle.getString("g_site_id")+"'";
		final String udata_info = "{"+uparam_base+","+uaddr_info+"}";

		new Thread() {
			public void run() {
				result = resultDao.trackDos(udata_info);
				handler.sendEmptyMessage(INIT_DESTS);
				dialog.dismiss();				
			};
		}.start();	
	}	
	
	/**
	 * Request 53 is the destination picker. Recalculation runs only when the picked name differs
	 * from g_dt, so picking the same destination again triggers no request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);		
		if (requestCode == NEXT_ADDR && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK,new Intent());
			this.finish();
		}else if(requestCode == 53 && resultCode == Activity.RESULT_OK){
			Bundle b = intent.getExtras();
			String dt = b.getString("g_name");
			edtdest_name.setText(dt);
			if (!edtdest_name.getText().toString().equals(g_dt)) {
				g_dt = edtdest_name.getText().toString();
				initAddrArea();
				CalcCo_Fee(g_dt);
			}
		}else if (requestCode == OP_SELAREA && resultCode == Activity.RESULT_OK) {
			Bundle b = intent.getExtras();
			String go_name = b.getString("g_name");// 字典名称
			// The chosen area name becomes the filter key, and the list is filtered by it at once.
			EditText dest_key = (EditText) this.findViewById(R.id.edtdest_name_key);
			dest_key.setText(go_name);
			doFilter_keyFee();
		}
	}
	
	/**
	 * True normally; false from a dialog cancel until the handler has consumed one message.
	 */
	private boolean dialogMark = true;

	/**
	 * Handles both replies; it swallows one message after a cancel and then resets the flag.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_DESTS:					
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				// Each reload resets the selection, so the summary shows an empty carrier and fee
				// 0.0 until a row is tapped.
				g_co="";
				g_fee= "0.0";
				g_dt= "";
				RelativeLayout layout= (RelativeLayout) findViewById(R.id.layout_search);
				layout.setVisibility(View.GONE);
				laddr.clear();
				if(cofees==null) cofees= new ArrayList<TrafficCoFee>();
				cofees.clear();
				if(result.isSuccess()){
					dodict =  (DoCoInfo) result.getData();
					// A null fee list leaves the table empty while the rest of the reply is still
					// applied.
					if(dodict.getLfee()!=null) cofees.addAll(dodict.getLfee());
					g_dt = dodict.getDt();
					edtdest_name.setText(g_dt);
					
					kvs = (List<WebKv>)result.getData_three();
					EditText dest_key = (EditText) findViewById(R.id.edtdest_name_key);
					// Prefills the key field with the value stored under "dt_key", or empty when
					// that key is absent.
					dest_key.setText(getKvs("dt_key"));
					laddr.addAll((List<Dict>)result.getData_four());
				}else{
					// An empty kvs on failure keeps later getKvs calls iterating over a list.
					kvs = new ArrayList<WebKv>();
					Toast.makeText(JiyunCoSelActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				showSelInfo(g_co,g_fee);
				// The adapter is created once around cofees; later reloads only notify it.
				if(itemAdapter==null) {
					itemAdapter = new TrackCofeeAdapter(JiyunCoSelActivity.this, cofees, R.layout.layout_cofee_list_item);
					lv_pull2refresh.setAdapter(itemAdapter);
				}else {
					itemAdapter.notifyDataSetChanged();
				}
				break;
			// Uses the adapter made by INIT_DESTS; this branch is reached after a destination
			// pick.
			case CLAC_FEES:
				if (!dialogMark) {
					dialogMark = true;
					return;
				}
				cofees_all.clear();
				cofees.clear();
				RelativeLayout layout1= (RelativeLayout) findViewById(R.id.layout_search);
				layout1.setVisibility(View.GONE);
				if(result.isSuccess()){
					cofees_all.addAll((List<TrafficCoFee>) result.getData());
					cofees.addAll((List<TrafficCoFee>) result.getData());
					// The search bar appears only above 8 fees: 9 fees show it, 8 keep it hidden.
					if(cofees_all.size()>8) layout1.setVisibility(View.VISIBLE);
				}else {

					cofees_all.clear();
					cofees.clear();
					Toast.makeText(JiyunCoSelActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				
				
				itemAdapter.notifyDataSetChanged();				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds laddr_cur for g_dt and leaves it empty when g_dt is "" or "请选择". With g_dt "A" and
	 * laddr (A,x), (A,""), (B,y), the result is [(A,""), (A,x)]. The blank-named entry is skipped
	 * and B does not match.
	 */
	private void initAddrArea() {
		laddr_cur.clear();
		if("".equals(g_dt) || "请选择".equals(g_dt)
				) 
		{
			return;
		}
		Dict dict=new Dict();
		dict.setCode(g_dt);
		dict.setName("");
		laddr_cur.add(dict);
		for (int i = 0; i < laddr.size(); i++) {
			Dict d= laddr.get(i);
            if("".equals(KDCommon.getInstance().getStr(d.getName()))) continue;
			if(g_dt.equals(d.getCode())){
				laddr_cur.add(d);
			}
		}
	}	

	/**
	 * Returns the value of the first pair whose key matches, or "" when none does.
	 */
	private String getKvs(String k) {
		String v="";
		for (WebKv obj : kvs) {
			if(k.equals(obj.getK())){
				v=obj.getV();
				break;
			}
		}
		return v;
	}

	
	/**
	 * Requires a carrier to have been tapped. It then forwards the original shipment values plus
	 * the selection, and its reply comes back as NEXT_ADDR.
	 */
	private void Order_Third_SelAddr() {
		if("".equals(g_co))
		{
			Toast.makeText(this, R.string.b_must_input_co_name,
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, JiyunAddrSelGuojiActivity.class);
		Bundle b = new Bundle();
		b.putString("uid", this.toString());
		b.putString("g_piece",fbundle.getString("g_piece"));
		b.putString("g_weight", fbundle.getString("g_weight"));
		b.putString("g_ccs", fbundle.getString("g_ccs"));
		b.putString("g_co",g_co);	
		b.putString("g_dt",g_dt);
		b.putString("g_fee",g_fee);
		b.putString("g_site_id",fbundle.getString("g_site_id"));
		// Clears the stored pickup address itself, not just the forwarded copy, when the
		// destination lacks "自取".
		if(g_dt.indexOf("自取")==-1){
			g_zqaddr="";
		}
		b.putString("g_zqaddr",KDCommon.getInstance().getStr(g_zqaddr));
		intent.putExtras(b);
		startActivityForResult(intent, NEXT_ADDR);
	}	
	
	/**
	 * ldest is copied from dodict only once while empty; later calls resend the same list as JSON.
	 */
	private void selectdest_name() {
		if (ldest.size() == 0 && dodict != null) {
			ldest.addAll((List<DestInfo>) dodict.getLdest());
		}
    	Intent intent = new Intent(this, SelDestInfoActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("go_lobj", new Gson().toJson(ldest));
    	intent.putExtras(bundle);
    	startActivityForResult(intent, 53);
    }
	
	private void selAddrArea() {
		
		// A size of 1 or less means only the header entry or nothing, so no picker is needed.
		if(laddr_cur.size()<=1){ // 不需选择 快递点
			return;
		}
    	Intent intent = new Intent(this, SelDictActivity.class);
    	Bundle bundle = new Bundle();
    	bundle.putString("go_lobj", new Gson().toJson(laddr_cur));
    	bundle.putString("go_title",  this.getResources().getString(R.string.addr_area));
    	intent.putExtras(bundle);
    	startActivityForResult(intent, OP_SELAREA);
    }
	
	
	
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			// The back check is a separate if; the remaining ids form one else-if chain.
			if (id == R.id.topLeftBtn) {
				setResult(Activity.RESULT_CANCELED,new Intent());
				finish();
			}


			if (id == R.id.btnCommit) {
				Order_Third_SelAddr();
			}else if(id == R.id.img_dt ||   id == R.id.edtjiyun_dest_name){
				selectdest_name();
			} else if(id == R.id.img_dt_keysel){
				selAddrArea();
			} else if(id == R.id.img_dt_key){
				doFilter_keyFee();
			}

		}
	};

	/**
	 * Rebuilds cofees from cofees_all. An empty key keeps every fee; otherwise a fee is kept when
	 * the key equals its area exactly or occurs in its carrier name or rem text. Key "X" keeps
	 * area "X" and carrier "AXB". cofees must already exist, so INIT_DESTS has to have run.
	 */
	private void doFilter_keyFee() {
		cofees.clear();
		EditText f_key=(EditText) this.findViewById(R.id.edtdest_name_key);
		String key=KDCommon.getInstance().getStr( f_key.getText().toString());
		for (TrafficCoFee cf:cofees_all) {
			String keyC = KDCommon.getInstance().getStr(cf.getRem());
			if( "".equals(key) || key.equals(cf.getAddrarea()) ||
					cf.getCo().indexOf(key)>=0 || keyC.indexOf(key)>=0){
				cofees.add(cf);
			}
		}
		itemAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * Like queryData, but sends employee ids, web name, destination and maximum weight to
	 * trackCofees. The reply is posted as CLAC_FEES.
	 */
	private void CalcCo_Fee(final String dt) {		
		final ProgressDialog dialog = new ProgressDialog(this); 
		dialog.setMessage(getString(R.string.tle_loading)); 
		dialog.setIndeterminate(false); 
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow(); 
		WindowManager.LayoutParams attributes = window.getAttributes(); 
		attributes.alpha=0.85f;
		window.setAttributes(attributes); 
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogMark = false;
			}
		});
		dialog.show();
		String uaddr_info="'wt':'"+fbundle.getString("g_weight")+"','dt':'"+dt+"','w_max':'"+fbundle.getString("g_wmax")+"','cc_site_id':'"+fbundle.getString("g_site_id")+"'";
		// The 'kno' value is inserted without quotes, unlike every other value in the string.
		String udata_info = "{'uid':'"+employee.getUid()+"','uname_id':'"+employee.getUname_id()+"','usite_id':'"+employee.getSite_id()+"','uweb_name':'"+fweb_name+"','kno':"+fk_no+","+uaddr_info+"}";
		final String uparameters = udata_info;

		new Thread() {
			public void run() {
				result = cofeedao.trackCofees(uparameters);	
				handler.sendEmptyMessage(CLAC_FEES);
				dialog.dismiss();				
			};
		}.start();		
	}
}
