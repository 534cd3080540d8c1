/*
 * Lists the order records of the customer from the inherited getCustomerInfo() a page at a time. A
 * footer button appends the next page, and a long-press dialog deletes a record after
 * confirmation. getData builds each query from the Page and keeps that Page in thisPage for later
 * loads. Deletions lower the page total and raise delCount, so the next page's start row moves
 * back by the rows removed. Tapping an item does nothing.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotro.adapter.HistoryOrderAdapter;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.OrderRecordDao;
import com.fenrotro.db.entity.OrderRecord;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderActivity extends BaseActivity {
	private ListView listView;
	private HistoryOrderAdapter historyAdapter;
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.load_btn:
				updateLoadBtn();
				break;

			default:
				break;
			}
		}
	};
	private Page thisPage;
	private View btnView;
	private Button loadBtn;
	/**
	 * Rows deleted since the list was built; it starts at the default of zero and bistoryRecord
	 * resets it again.
	 */
	private int delCount;
	/**
	 * Created at construction with the activity as its context.
	 */
	private OrderRecordDao orderDao = new OrderRecordDao(this);
	private Display display;

	public static final int RESULT_CODE = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_order);
		display = getWindowManager().getDefaultDisplay();
		listView = (ListView) findViewById(R.id.history_order_list);

		bistoryRecord();
	}

	public void bistoryRecord() {
		Page page = new Page();
		delCount = 0;

		List<OrderRecord> orderList = getData(page);
		LayoutInflater mInflater = LayoutInflater.from(this);
		this.btnView = mInflater.inflate(R.layout.load_bt, null);
		this.loadBtn = ((Button) this.btnView.findViewById(R.id.load_btn));
		this.loadBtn.setOnClickListener(this.listener);

		this.historyAdapter = new HistoryOrderAdapter(this, orderList,
				R.layout.history_order_item);

		// Same footer rule as the check history: a load button when there is more than one page,
		// and a grey inert "no data" row when there are no rows. Otherwise there is no footer. It
		// is added before setAdapter.
		if (page.getTotalCount() > page.getNumPerPage()) {
			this.loadBtn.setText(R.string.tle_click_load);
			this.listView.addFooterView(this.btnView);
		} else if (page.getTotalCount() == 0) {
			loadBtn.setClickable(false);
			loadBtn.setText(R.string.noDeta);
			loadBtn.setBackgroundColor(Color.parseColor("#efefef"));
			this.listView.addFooterView(this.btnView);
		}

		listView.setAdapter(this.historyAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final OrderRecord order = (OrderRecord) parent.getItemAtPosition(position);
				final Dialog dialog = new Dialog(HistoryOrderActivity.this, R.style.mask_dialog);
				LayoutInflater inflater = LayoutInflater.from(HistoryOrderActivity.this);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.delete_dialog, null);
				
				// The dialog width is 90% of the display, e.g. 648 px on a 720 px wide screen.
				double width = (double) display.getWidth();
				Double.isNaN(width);
				dialog.setContentView(layout,
						new LinearLayout.LayoutParams((int) (width * 0.9),LinearLayout.LayoutParams.MATCH_PARENT));
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(R.string.tle_tip);
				((TextView) layout.findViewById(R.id.dialog_news))
						.setText(R.string.tle_del);

				((TextView) layout.findViewById(R.id.determine)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								try {
									// The database, the page total and the adapter are updated in
									// that order, then delCount. An exception skips the remaining
									// steps but still dismisses the dialog.
									orderDao.del(order.getId());
									thisPage.setTotalCount(thisPage
											.getTotalCount() - 1);
									historyAdapter.del(order);
									historyAdapter.notifyDataSetChanged();
									delCount++;
								} catch (Exception e) {
								}
								dialog.dismiss();
							}
						});
				((TextView) layout.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								dialog.dismiss();
							}
						});
				dialog.show();
				// Returning false leaves the long press unconsumed, so the empty item-click
				// handler may also run.
				return false;
			}
		});
	}

	private List<OrderRecord> getData(Page page) {
		List<OrderRecord> orders = null;

		Map<String, Object> conditions = new HashMap<String, Object>();

		// Worked example: with 10 per page, page 3 and 2 deletions, 10 × 2 − 2 = 18 rows are
		// skipped before this page.
		int lastrow = page.getNumPerPage() * (page.getCurrentPage() - 1)
				- delCount;
		page.setStart(lastrow);

		conditions.put("page", page);
		// Both the count and the fetch are limited to records of the customer returned by
		// getCustomerInfo().
		conditions.put("customerID", getCustomerInfo().getCustId());

		try {
			// With zero rows an empty list is returned and the page total is left unset. A DAO
			// exception is dropped and null is returned.
			int totalCount = this.orderDao.count(conditions);
			if (totalCount > 0) {
				orders = this.orderDao.get(conditions);

				page.setTotalCount(totalCount);
			} else {
				orders = new ArrayList<OrderRecord>();
			}
		} catch (Exception ex) {
		}

		this.thisPage = page;

		return orders;
	}

	private void updateLoadBtn() {
		if (isDisplay()) {
			// The next page is appended only while rows remain; the second check removes the
			// footer once the adapter reaches the total.
			this.thisPage.setCurrentPage(this.thisPage.getCurrentPage() + 1);
			this.historyAdapter.add(getData(this.thisPage));

			if (isDisplay())
				this.loadBtn.setText(R.string.tle_click_load);
			else {
				this.listView.removeFooterView(this.btnView);
			}
			this.historyAdapter.notifyDataSetChanged();
		} else {
			loadBtn.setText(R.string.tle_load_all);
			loadBtn.setClickable(false);
			this.listView.removeFooterView(this.btnView);
		}
	}

	/**
	 * True while the adapter's getSetSize() is below the page total.
	 */
	private boolean isDisplay() {
		return this.historyAdapter.getSetSize() < this.thisPage.getTotalCount();
	}
}
