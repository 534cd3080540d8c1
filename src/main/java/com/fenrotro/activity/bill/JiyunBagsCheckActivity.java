/*
 * Shows the bags of a freight entry so that each bag's goods type can be edited, and drops a bag
 * from the list once its edit succeeds. The bag list arrives as JSON in the launch bundle. A row
 * tap or the adapter's click callback opens BagsInputActivity in "modifygt" mode for that bag. The
 * result handler removes the edited bag by its cc and returns RESULT_OK once no bags remain. The
 * back button returns RESULT_CANCELED, and pull-to-refresh only animates briefly. The handler and
 * SelectAllBills change the same bags list that the adapter shows.
 */
package com.fenrotro.activity.bill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.bag.BagsInputActivity;
import com.fenrotro.adapter.TrackBagsCheckAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.KDCommonData;
import com.teldavio.jyhk88.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 计运录单，包裹明细
public class JiyunBagsCheckActivity extends BaseActivity implements TrackBagsCheckAdapter.DefCallback {

	private PullToRefreshListView lv_pull2refresh;

	private TrackBagsCheckAdapter itemAdapter = null;
	private List<Bag> bags;

	private ResultDesc result;
	private static BagsListDao resultDao;
	private TextView txthint;
	/**
	 * Parsed from the "b_jiyun_site_more" entry of the result map when message 2 carries a
	 * successful result.
	 */
	private Integer b_jiyun_site_more=0;
	private Integer g_piece = 0;

	private Double g_weight = 0.0, g_weightall = 0.0;

	private String g_ccs = "", g_site_id = "";

	private boolean g_selall = true;

	private static final int MODIFY_GT = 0; 	// 修改物品类型

	public static final int msg_item_sel = 31;
	public static final int msg_item_cb = 32;

	/**
	 * Only MODIFY_GT results are handled, and only on RESULT_OK. In that case data must be
	 * non-null and carry "g_cc", because getExtras() is read without a check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MODIFY_GT: {
			if (resultCode == RESULT_OK) {
				String ccs1 = data.getExtras().getString("g_cc");
				Integer iposition = getBag(ccs1);
				if (iposition != -1) {
					// The cast picks List.remove(int index); passing the Integer would call
					// remove(Object) and look for an equal Bag instead.
					bags.remove((int) iposition);
				}

				// Once every bag has been edited and removed, the activity closes with RESULT_OK
				// instead of showing an empty list.
				if (bags.size() > 0) {
					itemAdapter.notifyDataSetChanged();
				} else {
					Intent ibundle = new Intent();
					setResult(RESULT_OK, ibundle);
					finish();
				}
			}
			break;
		}

		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.topLeftBtn) {
				Intent ibundle = new Intent();
				setResult(RESULT_CANCELED, ibundle);
				finish();
			}
		}

	};

	/**
	 * Enables pulling at both ends, wires row taps to the goods-type editor and sets the labels
	 * for both loading layouts.
	 */
	private void initpull2fresh() {
		lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);

		lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新显示上次刷新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 执行刷新数据操作
				queryData();

				// queryData is empty here, so a pull-down only updates the time label and runs the
				// short delay task.
				new GetDataTask().execute();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}

		});

		// 点击事件监听器
		lv_pull2refresh.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The list header takes position 0, so the first bag's row, at position 1,
						// maps to index 0 in bags.
						Integer iposition = position - 1; // 减去下拉刷新的头部
						modifyGoodsType(iposition);
					}
				});

		initIndicator();
	}


	// 下拉刷新数据
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * Waits 100 ms off the UI thread so the refresh spinner is visible before onPostExecute
		 * closes it.
		 */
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
	 * Writes "selected/total pieces, selected/total weight" into the hint. When the kb_gj string
	 * resource is "1", it shows the h_cnt_bag_sel_and_cb template instead.
	 */
	private void showSelBagInfo(Integer selpieces, Double selweight,
			Integer cbpaces) {

        txthint.setText("共" + selpieces + "/" + bags.size() + "件包裹, 重量共: "
                                + selweight + "/" + g_weightall + "KG");

        if ("1".equals(getResources().getString(R.string.kb_gj))) {

            String fmt_sel_info = getResources().getString(
                    R.string.h_cnt_bag_sel_and_cb);
            // The template marks its slots with "pers". For example, "pers/pers cb pers" becomes
            // "%s/%s cb %s", and with 2, 5 and 1 it renders as "2/5 cb 1".
            fmt_sel_info = fmt_sel_info.replaceAll("pers", "%s");

            String info = String.format(fmt_sel_info, selpieces,
                                                bags.size(), cbpaces);

            txthint.setText(info);
        }
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 2) {

				// A false dialogMark swallows exactly one message 2 and re-arms itself, so the
				// next message is processed.
				if (!dialogMark) {
					dialogMark = true;
					return;
				}

				g_piece = 0;
				g_weight = 0.00;

				showSelBagInfo(g_piece, g_weight, 0);

				List<Bag> itemlist;

				if (result.isSuccess()) {

					itemlist = (List<Bag>) result.getData();

					// Integer.parseInt throws NumberFormatException if the entry is missing or not
					// numeric.
					b_jiyun_site_more =  Integer.parseInt(((HashMap<String, String>) result.getData_three()).get("b_jiyun_site_more"));

				} else {
					itemlist = new ArrayList<Bag>();

					Toast.makeText(JiyunBagsCheckActivity.this,
							result.getDesc(), Toast.LENGTH_SHORT).show();

				}

				// The list is refilled in place rather than replaced, so an existing adapter that
				// holds this same list sees the new rows after notifyDataSetChanged.
				bags.clear();
				bags.addAll(0, itemlist);

				calcAllBag();

				if (itemAdapter == null) {
					itemAdapter = new TrackBagsCheckAdapter(JiyunBagsCheckActivity.this, bags,
							R.layout.layout_bag_list_item_choose, JiyunBagsCheckActivity.this);

					lv_pull2refresh.setAdapter(itemAdapter);
				} else {
					itemAdapter.notifyDataSetChanged();

				}

			}

		}

	};

	private void calcAllBag() {

	}

	/**
	 * Finds txthint and lv_pull2refresh. getData uses both, so it must run after this.
	 */
	@Override
	protected void initData() {

		super.initData();

		setContentView(R.layout.jiyun_do_check_bags);
		// 定义顶层导航按钮动作
		TextView taxLeft = (TextView) findViewById(R.id.topLeftBtn);
		taxLeft.setBackgroundResource(R.drawable.nav_back);
		taxLeft.setOnClickListener(listener);

		TextView taxTitle = (TextView) findViewById(R.id.topTitle);
		taxTitle.setText(R.string.func_bill_step_modifygt);

		TextView taxRight = (TextView) findViewById(R.id.topRightBtn);

		taxRight.setVisibility(View.GONE);

		txthint = (TextView) findViewById(R.id.txthint);

		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initpull2fresh();

	}

	private boolean dialogMark = true;

	/**
	 * Parses the bags to edit and attaches the adapter with the bagcheck row layout, passing this
	 * activity as the click callback.
	 */
	@Override
	protected void getData() {
		super.getData();

		resultDao = new BagsListDao(this);
		bags = new ArrayList<Bag>();

		txthint.setText("物品类型不能为空，【】里的内容为禁运词");

		// 获取要修改类型的包裹信息
		String getitems = fbundle.getString("go_bags");
		// The literal "KDCommonData" means the JSON was too large for the bundle and is stored
		// under "go_bags" in the shared KDCommonData store.
		if("KDCommonData".equals(getitems)) {
			getitems =  KDCommonData.getInstance().Kvs_name("go_bags");
		}
		// The anonymous TypeToken subclass keeps the List<Bag> element type, which a plain
		// List.class would lose to erasure.
		Type type = new TypeToken<List<Bag>>() {
		}.getType();
		bags = KDCommon.getInstance().getClassObjs(getitems, type);

		if (itemAdapter == null) {
			itemAdapter = new TrackBagsCheckAdapter(JiyunBagsCheckActivity.this, bags,
					R.layout.layout_bag_list_item_bagcheck,this);

			lv_pull2refresh.setAdapter(itemAdapter);
		} else {
			itemAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void queryData() {

	}


	/**
	 * Gets the header proxy with (true, false) and the footer proxy with (false, true), then gives
	 * each its own pull text. The two share the loading and release texts.
	 */
	private void initIndicator() {

		ILoadingLayout proxy = lv_pull2refresh.getLoadingLayoutProxy(true, false);
		if (proxy == null) {
			System.out.println("error");
		}

		proxy.setPullLabel(getString(R.string.pull_down_to_load));
		proxy.setRefreshingLabel(getString(R.string.loading));
		proxy.setReleaseLabel(getString(R.string.release_to_load));

		// 设置底部加载提示
		ILoadingLayout proxy1 = lv_pull2refresh.getLoadingLayoutProxy(false, true);

		proxy1.setPullLabel(getString(R.string.pull_up_to_load));
		proxy1.setRefreshingLabel(getString(R.string.loading));
		proxy1.setReleaseLabel(getString(R.string.release_to_load));
	}

	/**
	 * Called by the adapter. The tag of the view holds the bag index, and only the layout_right
	 * control opens the editor.
	 */
	@Override
	public void click(View v) {

		System.out.println("comming good ................");
		Integer itag = (Integer) v.getTag();
		int id = v.getId();

		switch (id) {

		case R.id.layout_check_bill: {

		}
		break;
		case R.id.layout_right: {

			modifyGoodsType(itag);

		}
		break;
		}

	}

	/**
	 * Returns the index of the first bag whose cc equals ccs, or -1 if none match. ccs must be
	 * non-null. For example, for bags with cc A, B, B and ccs "B", the result is 1.
	 */
	private int getBag(String ccs) {
		int ibag = -1;
		for (int i = 0; i < bags.size(); i++) {

			if (ccs.equals(bags.get(i).getCc())) {
				ibag = i;
				break;
			}

		}

		return ibag;

	}

	/**
	 * itag must be a valid index into bags, or get throws. The returned "g_cc" is what
	 * onActivityResult uses to find and remove this bag.
	 */
	private void modifyGoodsType(Integer itag) {

		Bag item = bags.get(itag);

		Intent intent = new Intent(JiyunBagsCheckActivity.this, BagsInputActivity.class);
		Bundle b1 = new Bundle();
		b1.putString("g_op", "modifygt");
		b1.putString("g_cc", item.getCc());
		b1.putString("g_coname", item.getTraffic_co_name());
		b1.putString("g_goodstype", item.getGoods_type());
		b1.putString("g_ccstatus", item.getCc_status());
		b1.putString("g_dt", fbundle.getString("g_dt"));
		intent.putExtras(b1);
		startActivityForResult(intent, MODIFY_GT);

	}

	/**
	 * Sets every bag's B_sel to g_otp, for example 1 to select all or 0 to clear, then refreshes
	 * the list. It does nothing when the list is empty.
	 */
	public void SelectAllBills(Integer g_otp) {

		if (bags.size() == 0)
			return;

		for (int i = 0; i < bags.size(); i++) {

			Bag item = bags.get(i);

			// intValue is compared because == on two Integer objects compares references, which
			// can differ for equal values outside the cached range.
			if (item.getB_sel().intValue() != g_otp.intValue()) {
				item.setB_sel(g_otp);
			}

		}
		calcAllBag();

		itemAdapter.notifyDataSetChanged();

	}


}
