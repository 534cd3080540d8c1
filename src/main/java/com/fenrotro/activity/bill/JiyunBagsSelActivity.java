/*
 * Lets the user pick bags from a list loaded from the server, keeps running counts of selected
 * pieces and weight, and hands the selection on to JiyunCoSelActivity. queryData and btnCBClick
 * each run a BagsListDao call on a worker thread and post the ResultDesc to handler, which stores
 * it in result and updates bags and the adapter on the main thread. Row taps, adapter callbacks
 * and the select-all row all change the b_sel flag of Bag objects in the shared bags list. SelBag
 * adjusts g_piece and g_weight step by step, while calcAllBag recounts them from scratch. The
 * b_jiyun_site_more value from the load reply decides whether selection is limited to bags of one
 * site.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackBagsComeAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JiyunBagsSelActivity extends BaseActivity implements TrackBagsComeAdapter.DefCallback{
	// 包裹列表
	private static BagsListDao resultDao;
	/**
	 * Last reply handed to the handler, read by the NEXT and msg_item_cb branches.
	 */
	private ResultDesc result;	
	private PullToRefreshListView lv_pull2refresh;

	private List<Bag> bags;// 包裹列表

	private TrackBagsComeAdapter itemAdapter = null;
	/**
	 * Set from the load reply; 1 means only bags sharing the site of the already selected bags may
	 * be selected.
	 */
	private Integer b_jiyun_site_more = 0;//是否限制只能选同一网点的包裹

	// 选中包裹的件数与重量
	private Integer g_piece = 0;
	private Double g_weight = 0.0;
	private Double g_weightall = 0.0;
	private String g_ccs = "";
	private String g_site_id = "";
	/**
	 * Starts true, so the first tap on the select-all row turns it false and clears every
	 * selection.
	 */
	private boolean g_selall = true; // 全选标识
	
	//监听对话框显示
	private boolean dialogMark = true;

	/**
	 * Request code for JiyunCoSelActivity, checked in onActivityResult.
	 */
	private static final int NEXT_COSEL = 0;
	// 包裹列表加载完成
	private static final int NEXT = 2;
	public static final int msg_item_sel = 31;
	public static final int msg_item_cb = 32;
	// ======================================================

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.jiyun_do_sel_bags);

		TextView btnClose = (TextView) findViewById(R.id.topLeftBtn);
		btnClose.setOnClickListener(listener);
		btnClose.setText(R.string.btn_cancel);
		TextView btptitle = (TextView) findViewById(R.id.topTitle);
		btptitle.setText(R.string.func_bill_step_one);

		TextView tvright = (TextView) findViewById(R.id.topRightBtn);
		tvright.setVisibility(View.GONE);

		txthint = (TextView) findViewById(R.id.txthint);

		Button btnCommit = (Button) findViewById(R.id.btnCommit);
		btnCommit.setText(R.string.btn_dobag_start);
		btnCommit.setOnClickListener(listener);

		RelativeLayout rlcsel = (RelativeLayout) findViewById(R.id.layout_check_bill);
		rlcsel.setOnClickListener(listener);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		// 设置下拉刷新,加载更多
		initpull2fresh();
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new BagsListDao(this);
		bags = new ArrayList<Bag>();
	}
	
	/**
	 * 查询网点所有包裹
	 */
	@Override
	protected void queryData(){
		super.queryData();
		
		// 显示互动框
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();
		
		// Request body: the base parameters from BaseActivity with uq_type '1' appended inside the
		// same braces.
		final String udata_info_box = "{"+uparam_base+",'uq_type':'1'}";
		
		// The request runs off the main thread. The reply travels with its message and is stored
		// in the result field by the handler on the main thread.
		new Thread() {
			public void run() {
				ResultDesc r = resultDao.trackbags(udata_info_box);
				handler.obtainMessage(NEXT, r).sendToTarget();
				progressDialog.dismiss();
			}
		}.start();
	}

	/**
	 * handler管理 说明：传统workthread本线程 设置提交结果参数（用于本地线程与workthread）
	 */
	private Handler handler = new Handler() {
		// 子类必须重写此方法，接受数据
		public void handleMessage(Message msg) {
			// 此处可以更新UI
			if (msg.obj instanceof ResultDesc)
				result = (ResultDesc) msg.obj;
			switch (msg.what) {
			case NEXT:
				// A cancelled load is ignored here, so the list and totals keep their previous
				// state.
				if(!dialogMark){
					dialogMark = true;
					break;
				}
				List<Bag> bws = new ArrayList<Bag>();
				// On failure bws stays empty, so the list below is cleared and only the error text
				// is shown.
				if (result.isSuccess()) {
					bws = (List<Bag>) result.getData();
					HashMap<String,String> data_three = (HashMap<String, String>) result.getData_three();
					//是否只能选同一网点
					b_jiyun_site_more = Integer.parseInt(data_three.get("b_jiyun_site_more"));
				} else {
					Toast.makeText(JiyunBagsSelActivity.this, result.getDesc(),Toast.LENGTH_SHORT).show();
				}		

				// 包裹初始化数量与重量
				g_piece = 0;
				g_weight = 0.0;
				// 显示选中的包裹件数与重量
				showSelBagInfo(g_piece, g_weight, 0);
				//只是刷新揽件的标识信息
				RefreshCntCB();			

				// 包裹显示 
				bags.clear();
				bags.addAll(0, bws); // 加入每网点数据
				//包裹总重量，统计包裹次数
				calcAllBag();
				// The adapter is built once, taking b_jiyun_site_more as it stands at that first
				// load; later loads only notify it of the changed list.
				if (itemAdapter == null) {
					itemAdapter = new TrackBagsComeAdapter(JiyunBagsSelActivity.this,
							bags, R.layout.layout_bag_list_item_choose,b_jiyun_site_more, JiyunBagsSelActivity.this);
					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged();
				}

				break;
			case msg_item_cb:
				if(!dialogMark){
					dialogMark = true;
					break;
				}
				if (!result.isSuccess()) {
					Toast.makeText(JiyunBagsSelActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();
				} else {
					// The reply carries a single Bag; it is matched to the list entry by its cc
					// and only its b_cb flag is copied over.
					Bag bm = (Bag) result.getData();
					if (bm != null) {
						Bag bmi = getBag(bm.getCc());
						bmi.setB_cb(bm.getB_cb());
						itemAdapter.notifyDataSetChanged();
						RefreshCntCB();//揽件数量改变
					}
				}
				break;
			}

		}
	};

	private void initpull2fresh() {
		// 设置上下拉刷新
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH); // 两者都纯在
		// Pull-down reloads the list through queryData; pull-up only runs GetDataTask, which ends
		// the refresh animation.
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

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						queryData();
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		// The library places its loading row before the bags in the list view, so subtracting one
		// maps the clicked position to an index in bags.
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 设置选中
						SelBag(position - 1);
					}
				});

		initIndicator();
	}

	/**
	 * Loads nothing: it waits 100 ms off the main thread and then ends the refresh animation in
	 * onPostExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// 完成刷新
			lv_pull2refresh.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * The start proxy holds the pull-down labels and the end proxy the pull-up labels.
	 */
	private void initIndicator() {
		// 设置下拉的提示文字
		ILoadingLayout startLabels = lv_pull2refresh
				.getLoadingLayoutProxy(true, false);
		if(startLabels == null)
			System.out.println("error");
		startLabels.setPullLabel(getString(R.string.pull_down_to_load)); // 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		startLabels.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

		// 设置上拉的提示文字
		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
		endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the next screen finishes with RESULT_OK this screen reports RESULT_OK to its own
		// caller, with an empty intent, and closes.
		if (requestCode == NEXT_COSEL) {
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/** ================================top Title===Btn==== ================================ */
	private TextView txthint;

	/**
	 * The parameters shadow the fields of the same names, so the rounding here only changes the
	 * text shown, not g_weight.
	 */
	private void showSelBagInfo(Integer g_piece, Double g_weight, Integer g_cb) {
		g_weight = KDCommon.RoundEx(g_weight, 2); // 四舍五入保留2位小数
		txthint.setText("共" + g_piece + "/" + bags.size() + "件包裹, 重量共: "
						+ g_weight + "/" + g_weightall + "KG");

		// 管家版本需要显示揽件的包裹件数在最开始显示
		if ("1".equals(getResources().getString(R.string.kb_gj))) {
			// The resource text uses the marker pers where values go; replacing each with %s lets
			// String.format fill in selected count, total bag count and collected count in that
			// order.
			String hint_str = String
					.format(getResources().getString(
							R.string.h_cnt_bag_sel_and_cb).replaceAll("pers", "%s"),
							g_piece, bags.size(), g_cb);
			txthint.setText(hint_str);
		}
	}

	/** ===========================evnet============================ */

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// top left back
			if (id == R.id.topLeftBtn){
				setResult(RESULT_CANCELED, new Intent());
				finish();
			}

			// 提交
			if (id == R.id.btnCommit) {
				Order_Two_SelCo();
			}

			// 全选按钮
			if (id == R.id.check_bill) {
			} else if (id == R.id.layout_check_bill) {
				ImageView imgSel = (ImageView) findViewById(R.id.img_chk_sel);
				g_selall = !g_selall;
				Integer b_sel = 1;
				if (g_selall == false) {
					imgSel.setImageResource(R.drawable.chk_empty);
					b_sel = 0;
				} else {
					imgSel.setImageResource(R.drawable.chk_sel);
				}
				SelectAllBills(b_sel);
			}
		}
	};

	// 全选
	public void SelectAllBills(Integer b_sel) {
		// With an empty list there is nothing to select, and the totals are left as they are.
		if (bags.size() == 0)
			return;

		// The reference site is the site of the first selected bag, or the first bag's site when
		// nothing is selected yet.
		String site_one = getCurSiteID();
		if ("".equals(site_one))
			site_one = bags.get(0).getSite_id();
		for (int i = 0; i < bags.size(); i++) {
			Bag m = bags.get(i);
			// With the one-site limit, select-all only selects bags of the current site.
			if (b_jiyun_site_more == 1 && b_sel == 1
					&& !String.valueOf(site_one).equals(String.valueOf(m.getSite_id())))
				continue;
			if (m.getB_sel().intValue() != b_sel.intValue()) {
				m.setB_sel(b_sel);
			}
		}
		// Totals are recounted from scratch rather than adjusted, because several flags may have
		// changed at once.
		calcAllBag();
		itemAdapter.notifyDataSetChanged();
	}

	/**
	 * 重量，件数统计
	 */
	private void calcAllBag() {
		// Only bags with b_sel equal to 1 count; a blank or unparsable weight adds 0. Example:
		// selected weights "1.5", "" and "2.25" give g_piece 3 and g_weight 3.75.
		g_piece = 0;
		g_weight = 0D;
		int cnt = 0;
		Bag m;
		String s = "";
		Double w = 0D;
		for (int i = 0; i < bags.size(); i++) {
			m = bags.get(i);
			if (m.getB_sel() == 1) {
				s = m.getWeight() + "";
				if ("".equals(s))
					s = "0";
				try {
					w = Double.parseDouble(s);
				} catch (Exception e) {
					w = 0D;
				}
				//提交选中包裹过程中，管家揽件标识
				if("1".equals(m.getB_cb()))
					cnt++;
				
				g_piece=g_piece+1;
				g_weight = g_weight + w;
			}
		}
		g_weight = KDCommon.RoundEx(g_weight, 2); // 四舍五入保留2位小数
		g_weightall = g_weight;
		
		showSelBagInfo(g_piece, g_weight, cnt);
	}

	// 与界面包裹选择"√"按钮联动(多选)
	private void SelBag(Integer position) {
		// With the one-site limit, a bag from another site is refused when some bag is already
		// selected; when none is, any bag may start the selection.
		Bag m = bags.get(position);
		// 限制只能选同一网点的包裹，判断
		System.out.println("selbagb_jiyun_site_more:"+b_jiyun_site_more);
		if(b_jiyun_site_more == 1){
			String site_id_cur = getCurSiteID();	
			System.out.println("site_id_cur:"+site_id_cur);
			if(!"".equals(site_id_cur)&&!String.valueOf(site_id_cur).equals(String.valueOf(m.getSite_id()))){
				Toast.makeText(JiyunBagsSelActivity.this, R.string.h_bag_sel_error,Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// ==============================================
		String s = m.getWeight();
		if (s == null)
			s = "";
		if ("".equals(s))
			s = "0.0";
		Integer b_sel = m.getB_sel();
		if (b_sel == null)
			b_sel = 0;

		// 选中与非选中键
		if (b_sel == 0) {
			b_sel = 1;
			g_piece = g_piece + 1;
			g_weight = g_weight + Double.parseDouble(s);
		} else {
			b_sel = 0;
			g_piece = g_piece - 1;
			g_weight = g_weight - Double.parseDouble(s);
		}
		g_weight = KDCommon.RoundEx(g_weight, 2); // 四舍五入保留2位小数
		
		//提交包裹更新显示
		m.setB_sel(b_sel); 
		showSelBagInfo(g_piece, g_weight, 0);	
		RefreshCntCB();//揽件包裹数量
		
		itemAdapter.notifyDataSetChanged();
	}
	//取第一个选中包裹的网点编码
    private String getCurSiteID(){
    	String site_id= "";
    	for (int i = 0; i < bags.size(); i++) {
    		Bag m = bags.get(i);
    		if (m.getB_sel() == 1) {
    			site_id =  m.getSite_id();
    			break;
    		}
    	}
    	return site_id;
    }

	// 刷新揽件包裹数量显示===========================================
	private void RefreshCntCB(){
		//管家版需要显示揽件的包裹件数
		if(!"1".equals(getResources().getString(R.string.kb_gj)))
			return;
		
		int cnt = 0; // 选中且揽件的包裹数量
		Bag m;
		for (int i = 0; i < bags.size(); i++) {
			m = bags.get(i);
			if (m.getB_sel() == 1) {
				if("1".equals(m.getB_cb()))
				cnt=cnt+1;
			}
		}
		
		//替换显示当前选择或者操作的包裹所需的信息
		String hint_str = String.format(getResources()
				.getString(R.string.h_cnt_bag_sel_and_cb).replaceAll("pers", "%s"),
				g_piece, bags.size(), cnt);
		txthint.setText(hint_str);
	}
	
	@Override
	public void click(View v) {
		System.out.println("comming good ................");

		Integer pos = (Integer) v.getTag();

		int id = v.getId();
		if (id == R.id.layout_check_bill)
			SelBag(pos);
		else if (id == R.id.layout_right_switch) {
			btnCBClick(pos);			
		}
	}
	
	/**
	 * The new flag is the opposite of the current one: "1" becomes "0", and any other value, null
	 * included, becomes "1". The reply is handled in the msg_item_cb branch.
	 */
	private void btnCBClick(Integer position){
		Bag m = bags.get(position);

		// 根据状态更改与提交数据，提交一次包裹
		String oldcb = m.getB_cb() + "";
		String cb_newfg = "1";
		if ("1".equals(oldcb))
			cb_newfg = "0";

		// 显示互动框
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.tle_loading));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.85f;
		window.setAttributes(lp);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
		});
		progressDialog.show();

		// Sends the bag id and the new b_cb flag, wrapped with the base parameters like the load
		// request.
		String uq_param = "'id':'" + m.getId() + "','b_cb':'" + cb_newfg + "'";
		final String udata_info = "{" + uparam_base + "," + uq_param + "}";

		new Thread() {
			public void run() {
				ResultDesc r = resultDao.commitBagCb(udata_info);
				handler.obtainMessage(msg_item_cb, r).sendToTarget();
				progressDialog.dismiss();
			}
		}.start();
	}

	// ===================
	private Bag getBag(String cc) {
		Bag m;
		for (int i = 0; i < bags.size(); i++) {
			m = bags.get(i);
			if (cc.equals(m.getCc())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * 选择运单按钮
	 */
	private void Order_Two_SelCo() {
		// 验证
		if (g_piece == 0) {
			Toast.makeText(JiyunBagsSelActivity.this,R.string.b_must_input_piece, Toast.LENGTH_SHORT).show();
			return;
		}

		Bag m;

		Intent intent = new Intent(JiyunBagsSelActivity.this,
				JiyunCoSelActivity.class);
		Bundle data = new Bundle();

		data.putString("g_piece", g_piece + "");
		data.putString("g_weight", g_weight + "");
		// =================包裹选中编码，已经选中包裹最大重量==============================
		g_ccs = "";
		g_site_id = "";
		Integer w_sel = 0;
		Integer w_max = 0;
		Integer wi = 0;
		String site_id_cur = "";
		for (int i = 0; i < bags.size(); i++) {
			m = bags.get(i);
			w_sel = m.getB_sel();
			if (w_sel == null)
				w_sel = 0;

			if (w_sel != 0) {
				g_ccs = g_ccs + "OK" + m.getCc();
				// 选择包裹网点编码
				site_id_cur = m.getSite_id();
				// The site passed on is that of the first selected bag whose site is not null, not
				// empty and not the text "null".
				if ("".equals(g_site_id) && site_id_cur != null && !"".equals(site_id_cur) && !"null".equals(site_id_cur))
					g_site_id = site_id_cur;

				// w_max ends up as the largest whole-number W_max among selected bags; values 3.7
				// and 5.2 become 3 and 5, so w_max is 5.
				wi = KDCommon.getInstance().getDouble(m.getW_max()).intValue();
				if (wi > w_max)
					w_max = wi;
			}
		}
		if (!"".equals(g_ccs))
			g_ccs = g_ccs.substring(2);// 去掉开头的OK

		if ("".equals(g_site_id)) {
			//如果没有网点，默认取员工的网点编码
			g_site_id = employee.getSite_id();
		}
				
		data.putString("g_ccs", g_ccs);
		data.putString("g_site_id", g_site_id);// 当前选择包裹网点编码
		data.putString("g_wmax", w_max + "");
		intent.putExtras(data);
		// The result of JiyunCoSelActivity comes back to onActivityResult under NEXT_COSEL.
		startActivityForResult(intent, NEXT_COSEL);
	}

}
