/*
 * Shows a pinyin-sorted, searchable list of DestInfo entries and returns the tapped entry's name
 * to the caller. initData builds the views: the pull-to-refresh list, the letter side bar and the
 * filter box. getData then loads the list named in the incoming bundle, sorts it and attaches the
 * adapter, so it needs lv_pull2refresh and pinyinComparator from initData first. Typing in the
 * filter box replaces the adapter's list through filterData. Item clicks and side-bar jumps both
 * read from the adapter, so they act on the filtered rows. A tap finishes with RESULT_OK and the
 * name under g_name, and the back button finishes with RESULT_CANCELED.
 */
package com.fenrotro.activity;

import android.app.Activity;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackDestInfoAdapter;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.db.entity.DestInfo;
import com.fenrotro.pycomparator.PinyinComparatorDestInfo;
import com.fenrotro.pysort.ClearEditText;
import com.fenrotro.pysort.SideBar;
import com.fenrotro.pysort.SideBar.OnTouchingLetterChangedListener;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelDestInfoActivity extends BaseActivity 
{
	private PullToRefreshListView lv_pull2refresh;
	private List<DestInfo> lobj;
	private TrackDestInfoAdapter trackAdapter = null;
	private ResultDesc result;
	private ClearEditText mClearEditText;
	private PinyinComparatorDestInfo pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;

	private void initIndicator() 
	{
		// The (true, false) proxy covers only the top loading layout, so it gets the pull-down
		// labels; the (false, true) proxy below covers the bottom one and gets the pull-up labels.
		ILoadingLayout startLabels = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (startLabels == null)
			System.out.println("error");
		startLabels.setPullLabel(getString(R.string.pull_down_to_load));
		startLabels.setRefreshingLabel(getString(R.string.loading));
		startLabels.setReleaseLabel(getString(R.string.release_to_load));

		ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getString(R.string.loading));
		endLabels.setReleaseLabel(getString(R.string.release_to_load));
	}
	private void initPullToRefreshListView() 
	{
		// Mode.BOTH allows pulling from both ends, so either of the two callbacks below can fire.
		lv_pull2refresh.setMode(Mode.BOTH);
		initIndicator();
		// Set a listener to be invoked when the list should be refreshed.
		lv_pull2refresh.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				String label = DateUtils.formatDateTime(SelDestInfoActivity.this.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// queryData only calls the base version here, so the rows are not reloaded;
				// GetDataTask just ends the refresh animation after a short wait.
				queryData();
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				// Do work to refresh the list here.
				new GetDataTask().execute();
			}
		});
		
		// The row is read from the adapter rather than from lobj, so after filtering a tap returns
		// the filtered row that is actually shown.
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The list has one row ahead of the data rows, so the position is shifted down by
				// one: a tap on position 1 reads adapter item 0.
				String name = ((DestInfo)trackAdapter.getItem(position-1)).getName();	

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("g_name",name);
				
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.express_result_footer, null);
        // The footer is added as not selectable (false), so tapping it does not trigger the item
        // click above.
        lv_pull2refresh.getRefreshableView().addFooterView(v,null,false);

	}
	
	/**
	 * Waits 100 ms off the UI thread and then, back on the UI thread, tells the list its refresh
	 * is over; no data is fetched and the returned string is ignored.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> 
	{		
		@Override
		protected String doInBackground(Void... params) 
		{
			// Simulates a background job.
			try {
				// An interruption only cuts the wait short; onPostExecute still runs and ends the
				// refresh.
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			lv_pull2refresh.onRefreshComplete();
		}
		
	}

	
	private boolean dialogMark = true;	
	/**
	 * Only the top-left back button is handled: it finishes with RESULT_CANCELED and no result
	 * intent.
	 */
	private View.OnClickListener listener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == R.id.topLeftBtn)
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	};

	@Override
	protected void initData() 
	{
		super.initData();
		
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.presite_list);
		TextView btnBack=(TextView)this.findViewById(R.id.topLeftBtn);
		btnBack.setBackgroundResource(R.drawable.back_selector);
		btnBack.setOnClickListener(listener);		
		
		TextView txtTitle=(TextView)findViewById(R.id.topTitle);
		txtTitle.setText(R.string.bag_co_input);	
		
		lv_pull2refresh=(PullToRefreshListView)findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
		
		pinyinComparator = new PinyinComparatorDestInfo();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);	
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() 
		{
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置 
				int position = trackAdapter.getPositionForSection(s.charAt(0));
				if(position != -1){
                    ListView ref = lv_pull2refresh.getRefreshableView();
                    ref.setSelection(position);
				}
				
			}
		});
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() 
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, including clearing the box; an empty filter restores the
				// full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param fil
	 */
	private void filterData(String fil)
	{
		// With an empty filter, filterDatas becomes lobj itself, so the sort below reorders the
		// source list in place. Otherwise a new list collects the matches.
		List<DestInfo> filterDatas = new ArrayList<DestInfo>();		
		if(TextUtils.isEmpty(fil))
		{
			filterDatas = lobj;
		}
		else
		{
			filterDatas.clear();
			for(DestInfo sortModel : lobj)
			{
				String name = sortModel.getName();
				String py = sortModel.getPy();
				// A row matches when the filter appears anywhere in the name or is a prefix of the
				// pinyin, both case-sensitive. For example, filter "bj" keeps a row with pinyin
				// "bjing" but drops one with pinyin "xbj" unless its name contains "bj".
				if(name.indexOf(fil.toString()) != -1 || py.startsWith(fil.toString()))
				{
					filterDatas.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDatas, pinyinComparator);
		// The adapter now holds the filtered, sorted list, which later item clicks and side-bar
		// jumps read from.
		trackAdapter.updateListView(filterDatas);
	}


	@Override
	protected void getData() 
	{
		super.getData();		
		// go_lobj names the list to load. The TypeToken keeps the generic List<DestInfo> type,
		// which erasure would otherwise drop, so KDCommon can build typed elements.
		final String action_id = fbundle.getString("go_lobj"); 
		Type listType = new TypeToken<List<DestInfo>>(){}.getType();
		lobj=KDCommon.getInstance().getClassObjs(action_id, listType);
		
		// 根据a-z进行排序源数据
		Collections.sort(lobj, pinyinComparator);
		// Because the source list is sorted before the adapter is built, the first, unfiltered
		// view has the same order that filterData produces.
		trackAdapter = new TrackDestInfoAdapter(SelDestInfoActivity.this, lobj,R.layout.layout_list_item_onepy);
		lv_pull2refresh.setAdapter(trackAdapter);	
	}

	@Override
	protected void queryData() 
	{
		super.queryData();
	}
	
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			int type = msg.what;
		}
	};
}
