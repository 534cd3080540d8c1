/*
 * Shows a pinyin-sorted, searchable list of sites passed in as a JSON string, and returns the
 * tapped site's name to the caller. initData builds the views and wires the pull-to-refresh list,
 * the letter side bar and the filter box. getData then parses the "go_lobj" extra into lobj, sorts
 * it and attaches TrackPreSiteAdapter. Typing in the filter rebuilds the shown list from lobj, and
 * the side bar scrolls to the first row of a letter. Pulling in either direction only runs
 * GetDataTask, which waits briefly and ends the refresh animation.
 */
package com.fenrotro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackPreSiteAdapter;
import com.fenrotro.bean.PreSite;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.pycomparator.PinyinComparatorPreSite;
import com.fenrotro.pysort.ClearEditText;
import com.fenrotro.pysort.SideBar;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelTrafficCoActivity extends BaseActivity {
	private ClearEditText mClearEditText;
	private SideBar sideBar; 
	private TextView dialog;
	private TrackPreSiteAdapter trackAdapter=null;
	private PinyinComparatorPreSite pinyinComparator;
	private PullToRefreshListView lv_pull2refresh;
	private boolean dialogMark=true;
	private ResultDesc result;
	/**
	 * Full site list, sorted by pinyin; filterData always starts from it, and an empty filter
	 * hands this same list to the adapter.
	 */
	private List<PreSite> lobj;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED);
				finish();
			} 
		}
	};

	/**
	 * getLoadingLayoutProxy(true, false) reaches only the pull-down header and (false, true) only
	 * the pull-up footer, so each end gets its own pull, loading and release text.
	 */
	private void initIndicator() {
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (startLabels == null) {
			System.out.println("error");
		}
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}

	private void initPullToRefreshListView() {
		// Mode.BOTH enables both pull-down and pull-up gestures, which is why both refresh
		// callbacks below exist and why both label sets are filled in.
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
		initIndicator();
		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label gets the current date and time in abbreviated form just
				// before the refresh starts.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				SelTrafficCoActivity.this.queryData();
				// GetDataTask is what calls onRefreshComplete after a short delay, so each pull
				// has to start one for the refreshing state to end.
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});

		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before indexing the adapter, so the first
				// data row is taken to be at position 1 of the inner ListView.
				String g_name=((PreSite) trackAdapter.getItem(position-1)).getName();
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The caller reads the chosen name from the "g_name" extra of the RESULT_OK
				// intent.
				mBundle.putString("g_name", g_name);
				mIntent.putExtras(mBundle);
	            //设置返回数据
	            setResult(RESULT_OK, mIntent);
	            //关闭Activity
	            finish();
			}
		});   

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = inflater.inflate(R.layout.express_result_footer, null);
		// The footer is added as not selectable, so tapping it does not select a row.
		lv_pull2refresh.getRefreshableView().addFooterView(footerView,null,false);
	}
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.presite_list);
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(R.string.bag_co_input);
		
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
		
		// 按拼音排序的比较器
		
		pinyinComparator = new PinyinComparatorPreSite();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听  
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置  
				int position = trackAdapter.getPositionForSection(s.charAt(0));
				
				// getPositionForSection returns -1 when no row falls under the touched letter, and
				// the list then keeps its scroll position.
				if (position != -1) {
					((ListView)lv_pull2refresh.getRefreshableView()).setSelection(position);
				}
			}
		});
		//根据输入框输入值的改变来过滤搜索  
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// Each text change refilters at once; the other two callbacks are left empty.
		mClearEditText.addTextChangedListener(new TextWatcher() {  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表  
				filterData(s.toString());
			}  
			@Override  
			public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
			@Override  
			public void afterTextChanged(Editable s) {  }  
		});
	}
	/**
	 * Keeps rows whose name contains filterStr anywhere or whose pinyin starts with it, both
	 * case-sensitive. For filter "zh", pinyin "zhanqian" matches by prefix, while pinyin with "zh"
	 * only in the middle does not. The result is re-sorted and pushed to the adapter.
	 */
	private  void filterData(String filterStr){
		List<PreSite> filterDateList = new ArrayList<PreSite>();
		if(TextUtils.isEmpty(filterStr)){
			// With an empty filter the adapter gets lobj itself rather than a copy, so the sort
			// below reorders lobj in place.
			filterDateList = lobj;
		}else{
			filterDateList.clear();
			for(PreSite sortModel : lobj){
				String name = sortModel.getName();
				String py   = sortModel.getPy();
				if(name.indexOf(filterStr.toString()) != -1 ||
						py.startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		trackAdapter.updateListView(filterDateList);
	}
	@Override
	protected void getData() {
		super.getData();
		// go_lobj holds the site list as JSON, and the TypeToken supplies the generic
		// List<PreSite> type so that each element is parsed as a PreSite.
		String go_lobj=fbundle.getString("go_lobj");
		Type type = new TypeToken<List<PreSite>>(){}.getType();
		lobj=KDCommon.getInstance().getClassObjs(go_lobj, type);
		Collections.sort(lobj, pinyinComparator);//- 对源集合进行排序，适应索引。 
		
		trackAdapter=new TrackPreSiteAdapter(SelTrafficCoActivity.this,lobj,R.layout.layout_list_item_onepy);
		lv_pull2refresh.setAdapter(trackAdapter);
		lv_pull2refresh.setAdapter(trackAdapter);
	}
	@Override
	protected void queryData() {
		super.queryData();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	/**
	 * The background step only sleeps 100 ms and returns an empty string. onPostExecute then runs
	 * on the UI thread, where the list's refresh state can be ended.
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
			// Call onRefreshComplete when the list has been refreshed.
			lv_pull2refresh.onRefreshComplete();
		}
	}
}
