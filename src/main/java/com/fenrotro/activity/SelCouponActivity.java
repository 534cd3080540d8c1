/*
 * Lets the user pick one coupon from a list handed in by the caller. getData reads a JSON array
 * from fbundle under "go_lobj" and decodes it with Gson into Coupon objects. It then shows the
 * count in txthint and binds the list to the pull-to-refresh view. Tapping a row returns that
 * coupon's id and amount with RESULT_OK, while the back button returns RESULT_CANCELED. Pulls in
 * either direction end after GetDataTask's short delay, and getData relies on the views that
 * initData looks up.
 */
package com.fenrotro.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackCouponAdapter;
import com.fenrotro.bean.Coupon;
import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 描述：选择优惠券
 */
public class SelCouponActivity extends BaseActivity {
	private TextView txtTitle;
	private TextView txthint;
	
	private List<Coupon> lobj ;
	private TrackCouponAdapter trackadapter = null;
	
	private PullToRefreshListView lv_pull2refresh;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.topLeftBtn) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/** 初始化 */
	 private void initIndicator() {
			// The first proxy (start true, end false) sets the labels of the pull-down header; the
			// second sets those of the pull-up footer.
			ILoadingLayout startLabes = lv_pull2refresh
					.getLoadingLayoutProxy(true, false);
			if (startLabes == null) {
				System.out.println("error");
			}
			startLabes.setPullLabel(getString(R.string.pull_down_to_load));// 刚下拉时，显示的提示
			startLabes.setRefreshingLabel(getString(R.string.loading));// 刷新时
			startLabes.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
			
			ILoadingLayout endLabes = lv_pull2refresh.getLoadingLayoutProxy(
					false, true);
			endLabes.setPullLabel(getString(R.string.pull_up_to_load));// 刚下拉时，显示的提示
			endLabes.setRefreshingLabel(getString(R.string.loading));// 刷新时
			endLabes.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示
		}
	
	 /**
	  * Mode BOTH allows pulls from the top and the bottom; the OnRefreshListener2 below handles
	  * both.
	  */
	 private void initPullToRefreshListView() {
		// 加上下拉刷新下拉加载更多功能
			lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
			
			initIndicator();// 初始化
			
			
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
							// 显示最后更新的时间
							refreshView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							
							// A pull-down stamps the header with the current date and time and
							// calls queryData. It then starts GetDataTask to close the refresh
							// indicator.
							queryData();
							new GetDataTask().execute();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							new GetDataTask().execute();
							
						}
					});

			lv_pull2refresh.getRefreshableView()
			.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// One row comes ahead of the data rows in the list's positions, so position 1
					// maps to lobj index 0.
					Coupon cobj = (Coupon) lobj.get(position - 1);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The coupon's id and money are returned under "g_couponid" and "g_couponfee".
					bundle.putString("g_couponid", cobj.getId());
					bundle.putString("g_couponfee", cobj.getMoney());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			//footer
	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View footerView = inflater.inflate(R.layout.express_result_footer, null);
	        // Passing false for isSelectable keeps the footer from reaching the item click
	        // listener.
	        lv_pull2refresh.getRefreshableView().addFooterView(footerView, null, false);
	 }
	 
	 /**
	  * Only sleeps and then calls onRefreshComplete on the main thread about 100 ms after a pull,
	  * so the indicator stays visible briefly. An interrupt just ends the sleep early.
	  */
	 private class GetDataTask extends AsyncTask<Void, Void, String> {
			@Override
			protected String doInBackground(Void... arg0) {
				// Simulates a background job.
				try {
					// 延时100ms执行，为了让延迟没那么快回到初始状态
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
	
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_coupon);
		
		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);
		txtTitle = (TextView) findViewById(R.id.topTitle);
		txtTitle.setText(R.string.caption_coupon);
		
		txthint = (TextView) findViewById(R.id.txthint);
		
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}

	@Override
	protected void getData() {
		super.getData();
		String lobjJson = fbundle.getString("go_lobj");
		Type type = new TypeToken<List<Coupon>>() {}.getType();
		// lobj is used for its size right away, so the JSON must decode to a list. With 3 coupons,
		// the hint reads 共3张有效优惠券.
		lobj = KDCommon.getInstance().getClassObjs(lobjJson, type);
		
		//页面显示
		txthint.setText("共"+lobj.size()+"张有效优惠券");
		
		trackadapter = new TrackCouponAdapter(this,lobj,R.layout.layout_list_item_coupon);
		lv_pull2refresh.setAdapter(trackadapter);
	}

	@Override
	protected void queryData() {
		super.queryData();
	}
	
}
