/*
 * Shows the stored check records as a paged list. A tap on the footer button appends the next
 * page, a long press deletes a record after confirmation, and a tap on a record returns its bill
 * code to the caller. getData fills a Page with the start row and total count and keeps it in
 * thisPage. updateLoadBtn advances that same page, while the delete handler lowers its total and
 * counts removals in delCount, so the next start row moves back by the rows already removed.
 * bistoryRecord must run once after the list view is found, because it creates the adapter and
 * footer that the other methods use.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import com.fenrotro.adapter.HistoryCheckAdapter;
import com.fenrotro.bean.Page;
import com.fenrotro.db.dao.CheckRecordDao;
import com.fenrotro.db.entity.CheckRecord;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryCheckActivity extends Activity {
	private ListView listView;
	private HistoryCheckAdapter historyAdapter;
	/**
	 * Only the footer button is wired to this listener; each tap on it tries to load one more
	 * page.
	 */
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
	 * Created at construction with the activity as its context; every count, fetch and delete on
	 * this screen goes through it.
	 */
	private CheckRecordDao orderDao = new CheckRecordDao(this);
	private int delCount = 0; //当删除记录时

	public static final int RESULT_CODE = 1;
	Display display;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.history_check);

		this.listView = (ListView) findViewById(R.id.history_check_list);

		display = getWindowManager().getDefaultDisplay();

		bistoryRecord();
	}

	/**
	 * Called from onCreate. Rebuilds from page one and resets delCount.
	 */
	public void bistoryRecord() {
		Page page = new Page();
		delCount = 0;

		List<CheckRecord> orderList = getData(page);
		LayoutInflater mInflater = LayoutInflater.from(this);
		btnView = mInflater.inflate(R.layout.load_bt, null);
		this.loadBtn = ((Button) btnView.findViewById(R.id.load_btn));
		this.loadBtn.setOnClickListener(listener);

		this.historyAdapter = new HistoryCheckAdapter(this, orderList,
				R.layout.history_check_item);

		// Footer rule: a total above one page gets a load button, and zero rows get a grey,
		// non-clickable "no data" row. A total that fits on one page gets no footer. Footers are
		// attached before setAdapter, since older ListView releases only accept footers added
		// before the adapter.
		if (page.getTotalCount() > page.getNumPerPage()) {
			this.loadBtn.setText(R.string.tle_click_load);
			this.listView.addFooterView(this.btnView);
		} else if (page.getTotalCount() == 0) {
			loadBtn.setClickable(false);
			loadBtn.setText(R.string.noDeta);
			loadBtn.setBackgroundColor(Color.parseColor("#efefef"));
			this.listView.addFooterView(this.btnView);
		}

		this.listView.setAdapter(this.historyAdapter);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckRecord checkRecord = (CheckRecord) parent
						.getItemAtPosition(position);
				// The footer row carries no data item, so tapping it yields null here and is
				// ignored.
				if (checkRecord == null) {
					return;
				}
				result(checkRecord.getBillcode());
			}

		});
		this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				final CheckRecord order = (CheckRecord) parent
						.getItemAtPosition(position);
				final Dialog dialog = new Dialog(HistoryCheckActivity.this,
						R.style.mask_dialog);
				LayoutInflater inflater = LayoutInflater.from(HistoryCheckActivity.this);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.delete_dialog, null);
				// The dialog spans 90% of the display width, e.g. 972 px on a 1080 px wide screen.
				double width = (double) display.getWidth();
				Double.isNaN(width);
				dialog.setContentView(layout, new LinearLayout.LayoutParams(
						(int) (width * 0.9), LinearLayout.LayoutParams.MATCH_PARENT));
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(R.string.tle_tip);
				((TextView) layout.findViewById(R.id.dialog_news))
						.setText(R.string.tle_del);

				((TextView) layout.findViewById(R.id.determine))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View view) {
								try {
									// Order matters: the row leaves the database, the page total
									// and the adapter, and then delCount grows so getData starts
									// the next page one row earlier. If any step throws, the later
									// steps are skipped but the dialog still closes.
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

				((TextView) layout.findViewById(R.id.cancel))
						.setOnClickListener(new View.OnClickListener() {

							public void onClick(View view) {
								dialog.dismiss();
							}
						});

				dialog.show();
				// Returning true keeps the normal click from also firing after a long press.
				return true;
			}

		});
	}

	private void result(String code) {
		Intent intent = new Intent();

		intent.putExtra("result", code);

		// When this screen runs inside another activity, as HistoryRecordActivity embeds it
		// through LocalActivityManager, the result is set on that parent instead.
		if (getParent() == null) {
			setResult(RESULT_CODE, intent);
		} else {
			this.getParent().setResult(RESULT_CODE, intent);
		}

		finish();
	}

	private List<CheckRecord> getData(Page page) {
		List<CheckRecord> orders = null;
		Map<String, Object> conditions = new HashMap<String, Object>();

		// Worked example: with 10 rows per page, page 2 and 3 deletions, the start is 10 × 1 − 3 =
		// 7. This keeps the three rows that moved up from being skipped.
		int lastrow = page.getNumPerPage() * (page.getCurrentPage() - 1)
				- delCount; // 从LASTROW+1开始 查 下一页 剩余的 条数
		page.setStart(lastrow);

		conditions.put("page", page);

		try {
			// The total is written to the page only when it is positive. With zero rows an empty
			// list is returned. If the DAO throws, the exception is dropped and orders stays null.
			int totalCount = orderDao.count(conditions);
			if (totalCount > 0) {
				orders = orderDao.get(conditions);

				page.setTotalCount(totalCount);
			} else {
				orders = new ArrayList<CheckRecord>();
			}

		} catch (Exception e) {

		}

		// Kept so the load button and the delete handler both work on the same Page object.
		thisPage = page;

		return orders;
	}

	private void updateLoadBtn() {
		// Advance and append, then check again so the footer is removed once the adapter holds the
		// whole total.
		if (isDisplay()) {
			thisPage.setCurrentPage(thisPage.getCurrentPage() + 1);
			this.historyAdapter.add(getData(thisPage));

			if (isDisplay()) {
				loadBtn.setText(R.string.tle_click_load);
			} else {
				this.listView.removeFooterView(btnView);
			}
			this.historyAdapter.notifyDataSetChanged();

		} else {
			loadBtn.setText(R.string.tle_load_all);
			loadBtn.setClickable(false);
			this.listView.removeFooterView(btnView);
		}
	}

	/**
	 * True while the adapter's getSetSize() is below thisPage's total count; this decides both
	 * whether to load and whether the footer stays.
	 */
	private boolean isDisplay() {
		return historyAdapter.getSetSize() < thisPage.getTotalCount();
	}
}
