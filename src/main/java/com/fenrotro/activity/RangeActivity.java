/*
 * Searches for sites: the user fills a province and city (by picking from lists, or by typing a
 * code that a lookup turns into them), picks a key type and keyword, and gets a paged list of
 * matches. Listeners start worker threads that call AreaCodeDao or RangeDao, and the results come
 * back through one Handler, which runs findByCode or onLoadList on the main thread. The search
 * worker leaves its result in resultDesc, thisPage and thisRange. The load-more button later
 * reuses those same objects, so a search has to finish before further pages can be fetched.
 * Tapping a row opens RangeDetailActivity with the keyword and the site's code and name.
 */
package com.fenrotro.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.adapter.RangeAdapter;
import com.fenrotro.bean.AreaCode;
import com.fenrotro.bean.Page;
import com.fenrotro.bean.RangeBean;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.AreaCodeDao;
import com.fenrotro.dao.RangeDao;
import com.fenrotro.util.city.Alertdialog;
import com.teldavio.jyhk88.R;

import java.util.List;

import org.codehaus.jettison.json.JSONObject;

public class RangeActivity extends TabBaseActivity {
    /**
     * Message codes for the handler: FINDBYCODE carries an AreaCode lookup result in msg.obj,
     * while FINDBYPAGE is empty and tells the handler to read resultDesc.
     */
    private static final int FINDBYCODE = 0,FINDBYPAGE = 1;
    public static final String KEYWORD = "keyWord",SITECODE = "siteCode",SITENAME = "siteName";
    private EditText etCityCode,et_keyWord;
    private TextView tv_province,tv_city,tv_keyType;
    private RelativeLayout layout_province,layout_city,layout_keyType;
    private LinearLayout reset_layout,inquiry_layout;
    private ListView listView;
    private LinearLayout rangeResult;
    private RangeAdapter rangeAdapter;
	private RangeDao rangeDao;
	private AreaCodeDao areaCodeDao;
	private ResultDesc resultDesc;
	private Button loadBtn;
	private Page thisPage;
	private RangeBean thisRange;
	private View btnView;
	/**
	 * Subtracted from each page's start offset; nothing in this class assigns it, so it stays 0
	 * and pages start at plain multiples of the page size.
	 */
	private int delCount;
	/*提示对话框的资源数组*/
	String[] currency, citys, county;
	/*资源对话框使用*/
	Resources res;
	/*判断当前选中项*/
	int province = 0, province_id=0, county_id = 0;
	/*关键字类型的资源数组*/
	private String[] rangeArea;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.range);	
		areaCodeDao = new AreaCodeDao(this);
		rangeDao = new RangeDao(this);
		TextView topTitle    = (TextView)findViewById(R.id.topTitle);
		topTitle.setText(R.string.tab_range);
		layout_province  = (RelativeLayout)findViewById(R.id.layout_province);
   	    layout_province.setOnClickListener(listener);
   	    tv_province      = (TextView)findViewById(R.id.tv_province);
   	    /*根据省查询对应城市*/
   	    layout_city      = (RelativeLayout)findViewById(R.id.layout_city);
   	    layout_city.setOnClickListener(listener);
   	    tv_city          = (TextView)findViewById(R.id.tv_city);
   	    etCityCode       = (EditText)findViewById(R.id.et_cityCode);
   	    etCityCode.addTextChangedListener(watcher);
   	    layout_keyType   = (RelativeLayout)findViewById(R.id.layout_keyWord);
   	    layout_keyType.setOnClickListener(listener);
   	    tv_keyType       = (TextView)findViewById(R.id.tv_keyType);
   	    tv_keyType.setText(R.string.sender_area);
   	    et_keyWord       = (EditText)findViewById(R.id.et_keyWord);
   	    reset_layout     = (LinearLayout)findViewById(R.id.reset_layout);
   	    reset_layout.setOnClickListener(listener);
   	    inquiry_layout   = (LinearLayout)findViewById(R.id.inquiry_layout);
   	    inquiry_layout.setOnClickListener(listener);
   	    rangeResult      = (LinearLayout)findViewById(R.id.rangeResult);
   	    listView         = (ListView)findViewById(R.id.lv_rang);
   	    listView.setOnItemClickListener(itemListener);
   	    /*获得资源文件对象*/
		res          = getResources();
		// The province picker lists currency, and tv_province starts empty, which keeps the city
		// picker closed until a province is filled in.
		currency     = res.getStringArray(R.array.province_item); 
		tv_province.setText("");
		citys        = res.getStringArray(Alertdialog.city[0]);
		tv_city.setText("");
	}

	/*
	 * 省、市、区选择事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.layout_province:
					AlertDialog.Builder builder = new AlertDialog.Builder(RangeActivity.this);
					builder.setTitle(R.string.tle_tip_province);
					/**
					 * Items -- 对应项目（资源）
					 * 0	   -- 默认被选中项
					 * */
					builder.setSingleChoiceItems(currency, 0, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The chosen province index selects the resource id of that province's
							// city array, and the city label is preset to that array's first
							// entry.
							Alertdialog.province = which;
							tv_province.setText(currency[which]);
							citys = res.getStringArray(Alertdialog.city[which]);
							tv_city.setText(citys[0]);
							dialog.dismiss();
						}
					});
					builder.create().show();
					break;
				case R.id.layout_city:
					String text = tv_province.getText().toString();
					// A blank province means no city list applies, so the tap is ignored.
					if(text != null && text.trim().length()>0){
						AlertDialog.Builder build = new AlertDialog.Builder(RangeActivity.this);
						build.setTitle(R.string.tle_tip_city);
						/**
						 * Items -- 对应项目（资源）
						 * 0	   -- 默认被选中项
						 * */
						build.setSingleChoiceItems(citys, 0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tv_city.setText(citys[which]);
								dialog.dismiss();
							}
						});
						build.create().show();
					}
					break;	
				case R.id.layout_keyWord:
					changeRangeArea();//关键字类型选择
					break;				
				case R.id.reset_layout:
					reset();
					break;
				case R.id.inquiry_layout:
					hideInputMethod(RangeActivity.this);
					submitSearch();
					break;
				case R.id.load_btn:
					updateLoadBtn();
					break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
    		RangeBean rb = (RangeBean) parent.getItemAtPosition(position);
   			// The keyword is read from the edit box at tap time, so it may differ from the one
   			// that produced the list; the detail screen uses it for highlighting.
   			String keyWord = et_keyWord.getText().toString();            		
        	String siteCode = rb.getSiteCode();
        	String siteName = rb.getSiteName();
         	Intent intent = new Intent(RangeActivity.this,RangeDetailActivity.class);
        	intent.putExtra(RangeActivity.KEYWORD, keyWord);
        	intent.putExtra(RangeActivity.SITECODE, siteCode);
        	intent.putExtra(RangeActivity.SITENAME, siteName);
       		startActivity(intent);
        }
    };
	
	/*
	 * 网点编号输入框改变查询网点所在的区域
	 */
	private TextWatcher watcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String cityCode = etCityCode.getText().toString();
			final AreaCode code = new AreaCode();
			code.setCode(cityCode);
			// Every non-blank edit starts its own lookup thread, so several replies can be in
			// flight and the last one to reach the handler sets the labels; clearing the box (as
			// reset() does) starts none.
			if(cityCode != null && cityCode.trim().length()>0){
				/*开启一个线程查询*/
				new Thread(){
					public void run(){
						// The lookup's result travels in its own message, apart from the page search's.
						handler.sendMessage(handler.obtainMessage(FINDBYCODE, areaCodeDao.findCityByCode(code)));
					}
				}.start();
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/*
	 * 关键字
	 */
	private void changeRangeArea(){
		rangeArea = getResources().getStringArray(R.array.areaCode_item);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.key_type);
		// The positions 0, 1 and 2 set the three labels whose text searchRange later maps back to
		// key types "0", "1" and "2".
		builder.setSingleChoiceItems(rangeArea,0,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
				case 0:
					tv_keyType.setText(R.string.sender_area);
					break;
				case 1:
					tv_keyType.setText(R.string.site_name);
					break;
				case 2:
					tv_keyType.setText(R.string.site_code);
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/*
	 * 匹配网点所在的省、市
	 */ 
	private void findByCode(ResultDesc resultDesc){
		// On success the data is parsed as JSON with "province" and "city" strings; any parse
		// error is swallowed and the labels stay as they were, while an unsuccessful lookup clears
		// both.
		if(resultDesc.isSuccess()){
			 try {
				JSONObject jsonObject = new JSONObject(resultDesc.getData().toString());
				String province = jsonObject.getString("province");
				String city		= jsonObject.getString("city");
				tv_province.setText(province);
				tv_city.setText(city);
			} catch (Exception e) {}
		}else{
			tv_province.setText("");
			tv_city.setText("");
		}
	}
	
	/*
	 * 模糊查询
	 */
	private void onLoadList(){
		 // dialogMark is false only after the progress dialog was cancelled; that search's result
		 // is then dropped once and the flag is re-armed for the next search.
		 if(!dialogMark){
		      dialogMark = true;
		      return;
    	}
		if(resultDesc.isSuccess()){
		  rangeList = (List<RangeBean>)resultDesc.getData();	  
	      rangeResult.setVisibility(View.VISIBLE);
	      // A new footer button is inflated on every search; submitSearch removes the previous one
	      // from the list before the next search starts.
	      if(thisPage.getTotalCount()>0){
		  btnView       = getLayoutInflater().inflate(R.layout.load_bt, null);
		  loadBtn       = (Button)btnView.findViewById(R.id.load_btn);
		  loadBtn.setOnClickListener(listener);
		  rangeAdapter  = new RangeAdapter(this, rangeList, R.layout.range_list);
		 // A single page holds everything, so the button shows "all loaded" and is not attached.
		 // For example, 120 records at 50 per page add the footer, but 30 do not.
		 if(thisPage.getTotalCount() <= thisPage.getNumPerPage()){
			loadBtn.setClickable(false);
			loadBtn.setText(R.string.tle_load_all);
		 }else{
			loadBtn.setText(R.string.tle_click_load);
			listView.addFooterView(btnView);
		 }
		 listView.setAdapter(rangeAdapter);
		 }else{
			// The screen itself is the toast context: no tab host holds it, so getParent() is null.
			Toast.makeText(this, R.string.no_record, Toast.LENGTH_SHORT).show();
		 }
		}else{
			Toast.makeText(this, R.string.no_record, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Runs on the main thread, so all view updates from the worker threads pass through here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case FINDBYCODE:
				findByCode((ResultDesc) msg.obj);
				break;
			case FINDBYPAGE:
				onLoadList();
				break;
			}
		};
	};
	
	/*
	 * 重置查询条件
	 */
	private void reset(){
		// The key type label is left unchanged, and the hidden result area keeps its old adapter
		// until the next search.
		etCityCode.setText("");
		tv_province.setText("");
		tv_city.setText("");
		et_keyWord.setText("");
		rangeResult.setVisibility(View.INVISIBLE);
	}
	
	/*
	 * 提交模糊查询的提交信息
	 */
	private void submitSearch() {
		// The old list and footer are cleared before validation, so a search that fails validation
		// still empties the screen.
		listView.setAdapter(null);
		listView.removeFooterView(btnView);
		String keyWord = et_keyWord.getText().toString();
		String province = tv_province.getText().toString();
		String type = tv_keyType.getText().toString();
		if((keyWord == null || keyWord.trim().length() == 0) && (province == null || province.trim().length() == 0)){
			Toast.makeText(this, R.string.tle_null_search, Toast.LENGTH_SHORT).show();
		} else if(keyWord !=null && keyWord.trim().length()>0 && (type == null || type.trim().length() == 0)){
			// A keyword needs a key type; the label starts set to sender_area, so this fires only
			// if that text is blank.
			Toast.makeText(this, R.string.key_type, Toast.LENGTH_SHORT).show();	
		} else {
		  searchRange();
		}
	}
	
	/*
	 * 查询
	 */
	private void searchRange(){
		final Page page = new Page();
		// Fixed page size of 50; isDisplay and onLoadList compare the total count against this
		// value.
		page.setNumPerPage(50);
    	String keyWord = et_keyWord.getText().toString();
    	String province = tv_province.getText().toString();
    	String city = tv_city.getText().toString();
    	String tle_type = tv_keyType.getText().toString();
    	final RangeBean rb = new RangeBean();
        rb.setProvince(province);
    	rb.setCity(city);
        // keyType is set only when the label text equals one of these literals exactly; if it
        // matches none, keyType is left unset.
        if("派送区域".equals(tle_type)){
    		rb.setKeyType("0");
    	  }
    	if("网点名称".equals(tle_type)){
    		rb.setKeyType("1");
    	  }
    	if("网点编号".equals(tle_type)){
    		rb.setKeyType("2");
    	  } 
    	if(keyWord == null || "".equals(keyWord)){   		
    		rb.setKeyWord("");
    	  }
    	else{
    		rb.setKeyWord(keyWord);
    	  }
    	
        // Offset = pageSize × (currentPage − 1) − delCount. For example, currentPage 2 gives 50 ×
        // 1 − 0 = 50.
        page.setStart(page.getNumPerPage()*(page.getCurrentPage()-1)-delCount);
    	rb.setPage(page);
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.tle_loading));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
		queryDialog.setCanceledOnTouchOutside(false);
		Window window = queryDialog.getWindow();
    	  WindowManager.LayoutParams lp = window.getAttributes();
    	  lp.alpha = 0.85f;
    	  window.setAttributes(lp);
		// Cancelling only flags the result to be ignored; the worker thread keeps running and
		// still posts FINDBYPAGE.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
			}
			
		});
		queryDialog.show();
		new Thread(){   
			public void run(){
				try {
					// A count query runs first, and the list query runs only when the count is
					// positive. Otherwise resultDesc keeps the count reply, and onLoadList shows
					// the no-record toast.
					resultDesc = rangeDao.findCountRange(rb);
					int count = 0;
					if(resultDesc.isSuccess()){
						count = Integer.parseInt(resultDesc.getData().toString());
					}
					if(count > 0){
						resultDesc = rangeDao.findRange(rb);
					}
					// page is the same object passed to rb.setPage, so thisPage and thisRange
					// share it, and updateLoadBtn's later changes to thisPage change the next
					// request too.
					page.setTotalCount(count);
					thisPage = page;
					thisRange = rb;
			    } catch (Exception e) {
			    	// A reply that can't be read ends the search as one that found nothing.
			    	resultDesc = new ResultDesc();
			    } finally {
					// The finally block always closes the dialog and wakes the handler, even when
					// a query throws.
					queryDialog.dismiss();
					handler.sendEmptyMessage(FINDBYPAGE);
			     }
		      }
		   }.start();
		}
    /**
	 * 分页查询列表
	 */
	private void updateLoadBtn(){
		// More pages exist while the adapter holds fewer rows than the total count, e.g. 50 shown
		// of 120.
		if(isDisplay()){
			final Page curentPage = thisPage;
			// Mutating thisPage in place changes the page that thisRange carries, which is what
			// findRange is sent. Going from page 1 to page 2 moves the start to 50.
			curentPage.setCurrentPage(curentPage.getCurrentPage()+1);
			// The search is sent again for the next page; a page that fails to come is asked
			// for again on the next tap.
			curentPage.setStart(curentPage.getNumPerPage()*(curentPage.getCurrentPage()-1)-delCount);
			new Thread(){
				public void run(){
					// findRange runs on a worker thread, and its result is applied on the main
					// thread via handler.post, so the adapter is touched only from the UI thread.
					final ResultDesc next = rangeDao.findRange(thisRange);
					handler.post(new Runnable(){
						public void run(){
							if(next.isSuccess()){
								rangeAdapter.add((List<RangeBean>)next.getData());
							}else{
								// Stepping the page back means the next tap increments it to the
								// same number and recomputes the same start.
								curentPage.setCurrentPage(curentPage.getCurrentPage()-1);
							}
							// Once the adapter holds the total count, the footer is removed so no
							// further loads can be triggered.
							if(isDisplay()){
							   loadBtn.setText(R.string.tle_click_load);
							}else{
							   listView.removeFooterView(btnView);			
							}
						   rangeAdapter.notifyDataSetChanged();
						}
					});
				}
			}.start();
		}else{
			loadBtn.setText(R.string.tle_load_all);
			loadBtn.setClickable(false);
			listView.removeFooterView(btnView);
		}
	}
	     
	List<RangeBean> rangeList = null;	
	private boolean dialogMark = true;	
	private boolean isDisplay(){
		// getSetSize is the adapter's row count; rangeAdapter and thisPage must both be set, which
		// holds only after a search with results.
		return rangeAdapter.getSetSize()<thisPage.getTotalCount();
	}	
}
