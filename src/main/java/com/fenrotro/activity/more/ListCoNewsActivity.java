/*
 * Shows a pull-to-refresh list of news items loaded through MgrUInfoDao. initData builds the
 * header and sets the list to pull at both ends, and getData creates the DAO that queryData uses,
 * so queryData needs getData to have run first. queryData shows a cancellable progress dialog and
 * calls trackconews on a worker thread, then posts message 2. The handler builds a new
 * TrackCoNewsAdapter from the result on the UI thread. Pulling down runs queryData again, and a
 * pull at either end also starts GetDataTask, which only ends the refresh animation after a short
 * pause.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.adapter.TrackCoNewsAdapter;
import com.fenrotro.bean.CoNews;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class ListCoNewsActivity extends BaseActivity {
	
	/**
	 * Replaced by a new adapter each time a result is handled, not updated in place.
	 */
	private TrackCoNewsAdapter conewsadapter;
	LayoutInflater localLayoutInflater;
	private List<CoNews> lconews;
	private ResultDesc result;
	/**
	 * Static, so all instances of this activity share one DAO, and each getData call replaces it.
	 */
	private static MgrUInfoDao resultDao;
	AlertDialog mLoading;
	private PullToRefreshListView lv_pull2refresh;

	/**
	 * Only the back button uses this listener, and it closes the screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topLeftBtn:
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.list_conews);

		TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.nav_back);
		topLeftBtn.setOnClickListener(listener);

		TextView title = (TextView) findViewById(R.id.topTitle);
		title.setText(R.string.more_news);
		
		lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
		initPullToRefreshListView();
	}
	
	/**
	 * getLoadingLayoutProxy(true, false) gives the header labels shown when pulling down, and
	 * (false, true) gives the footer labels shown when pulling up.
	 */
	private void initIndicator() {

        ILoadingLayout startLabels = lv_pull2refresh
                .getLoadingLayoutProxy(true, false);
        if(startLabels == null){
        	System.out.println("error");
        }
        // 灰色提示信息
        startLabels.setPullLabel(getString(R.string.pull_down_to_load));// 下拉刷新...
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_load));

        ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel(getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_load));
    }
	
	
	
	private void initPullToRefreshListView() {
        // 默认PullToRefreshListView双向都可以
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        lv_pull2refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The current date and time in abbreviated form, shown in the header as
                        // the last-updated text.
                        String label = DateUtils.formatDateTime(
                                ListCoNewsActivity.this.getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        // 显示上次更新时间
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
						// The reload runs on its own thread, while GetDataTask ends the animation
						// whether or not the query has finished.
						queryData();
						new GetDataTask().execute();
                    }
					@Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling up fetches nothing new; it only ends the refresh after the
                        // pause.
                        new GetDataTask().execute();
                    }

                });

		//添加底部的栏目

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.express_result_footer, null);

		// The footer has no data object and is not selectable, so tapping it does nothing.
		lv_pull2refresh.getRefreshableView().addFooterView(view, null, false);
	}
	
	// 模拟ListView向下获取数据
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
			lv_pull2refresh.onRefreshComplete();
		}
	}

	@Override
	protected void getData() {
		super.getData();
		resultDao = new MgrUInfoDao(this);
	}

	@Override
	protected void queryData() {
		super.queryData();

		// Back can cancel the dialog but a touch outside cannot, and alpha 0.85 makes the window
		// slightly see-through.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.tle_loading));
		progress.setIndeterminate(false);
		progress.setCancelable(true);
		progress.setCanceledOnTouchOutside(false);
		Window dialogWindow = progress.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.alpha = 0.85f;
		dialogWindow.setAttributes(lp);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Marks the result still pending to be dropped when it arrives.
				dialogMark = false;
			}
		});
		progress.show();
		// The request body is uparam_base wrapped in braces, e.g. 'k':'v' becomes {'k':'v'}.
		final String udata = "{" + uparam_base + "}";
		new Thread() {
			@Override
			public void run() {
				// result is written on this worker thread and read by the handler after message 2
				// arrives.
				result = resultDao.trackconews(udata);
				handler.sendEmptyMessage(2);
				progress.dismiss();
			}
		}.start();
	}

	/**
	 * True by default. False means the user cancelled the dialog, so the next message 2 is
	 * ignored.
	 */
	private boolean dialogMark = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// A cancelled load swallows exactly one result, then the flag resets so the next
				// load shows normally.
				if (dialogMark == false) {
					dialogMark = true;
					break;
				}
				// On failure the list shows empty and the server's description appears as a toast.
				if (result.isSuccess()) {
					// 有查询结果
					lconews = (List<CoNews>) result.getData();
				} else {
					lconews = new ArrayList<CoNews>();
					Toast.makeText(ListCoNewsActivity.this, result.getDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// The new adapter fully replaces whatever the list showed before.
				conewsadapter = new TrackCoNewsAdapter(ListCoNewsActivity.this,lconews,R.layout.layout_conews_list_item);
				lv_pull2refresh.setAdapter(conewsadapter);
				break;
			}
		}
	};

}
