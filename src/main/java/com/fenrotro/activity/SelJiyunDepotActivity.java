/*
 * Lists the Dict entries passed in by the caller as depots and returns the tapped entry's id and
 * name. initData sets up the back button, a fixed title, a hint view and the pull-to-refresh list.
 * getData then loads the list named by go_lobj, writes a count into the hint and attaches the
 * adapter, so it relies on txthint and lv_pull2refresh from initData. A tap finishes with
 * RESULT_OK and g_id and g_name, and the back button finishes with RESULT_CANCELED. A pull from
 * either end only runs a short task that ends the refresh animation.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenrotro.adapter.TrackItemAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Type;
import java.util.List;

public class SelJiyunDepotActivity extends BaseActivity 
{
	private PullToRefreshListView lv_pull2refresh;
	private List<Dict> lobj;
	private TrackItemAdapter trackadapter = null;
	
	private TextView txthint;

	private void initIndicator() 
	{
		// The (true, false) proxy covers the top loading layout only, so it gets the pull-down
		// labels; the end proxy below gets the pull-up labels.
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
		// Mode.BOTH allows pulling from both ends, so either callback below can fire.
		lv_pull2refresh.setMode(Mode.BOTH);
		initIndicator();
		// Set a listener to be invoked when the list should be refreshed.
		lv_pull2refresh.setOnRefreshListener(new OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				String label = DateUtils.formatDateTime(SelJiyunDepotActivity.this.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// queryData only defers to the base version here, so a pull does not reload the
				// rows.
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
		
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The position is shifted down by one for the row ahead of the data, so position 1
				// reads lobj index 0. lobj is read directly because the adapter shows it
				// unfiltered and in the same order.
				Dict item=lobj.get(position-1);			

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("g_id", item.getId());
				bundle.putString("g_name",item.getName());
				
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.express_result_footer, null);
        // The footer is not selectable (false), so tapping it never reaches the item click above.
        lv_pull2refresh.getRefreshableView().addFooterView(v,null,false);
	}
	
	/**
	 * Sleeps 100 ms off the UI thread, then ends the list's refresh state on the UI thread; the
	 * empty result string is not used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> 
	{		
		@Override
		protected String doInBackground(Void... params) 
		{
			// Simulates a background job.
			try {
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

	private TextView txtTitle;	
	private View.OnClickListener listener=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Only the back button id is handled; it returns RESULT_CANCELED with no extras.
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
		
		setContentView(R.layout.list_depot);
		TextView btnBack=(TextView)this.findViewById(R.id.topLeftBtn);
		btnBack.setBackgroundResource(R.drawable.nav_back);
		btnBack.setOnClickListener(listener);		
		
		txtTitle=(TextView)findViewById(R.id.topTitle);
		// Unlike the caller-supplied title in the similar list screen, this title is a fixed
		// string resource.
		txtTitle.setText(R.string.caption_coupon);		
		
		txthint=(TextView)findViewById(R.id.txthint);
		
		lv_pull2refresh=(PullToRefreshListView)findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}
	
	@Override
	protected void getData() 
	{
		super.getData();		
		final String action_id = fbundle.getString("go_lobj"); 
		Type listType = new TypeToken<List<Dict>>(){}.getType();
		// The TypeToken keeps the generic List<Dict> type through erasure, so KDCommon can produce
		// typed elements for the id from go_lobj.
		lobj=KDCommon.getInstance().getClassObjs(action_id, listType);
		// The hint wraps the list size in fixed text; with 5 entries it shows 5, and an empty list
		// shows 0.
		txthint.setText("共"+lobj.size()+"个仓库");
		trackadapter = new TrackItemAdapter(SelJiyunDepotActivity.this,lobj,R.layout.layout_list_item);
		lv_pull2refresh.setAdapter(trackadapter);		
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
