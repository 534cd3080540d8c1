/*
 * Fetches a list of customer-service entries and lets the user pick one. getData creates the
 * KhanDao and an empty lobj. queryData shows a cancellable progress dialog and calls
 * trackCustService on a worker thread with a query built from uparam_base plus uq_type 1. The
 * worker posts message 2, and the handler copies the reply into lobj and creates or refreshes the
 * adapter. Tapping a row returns its id with RESULT_OK, and back returns RESULT_CANCELED.
 * queryData relies on getData having run, and the handler relies on initData's list view.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.adapter.TrackCustServiceAdapter;
import com.fenrotro.bean.Dict;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.KhanDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择客服的活动类
 */
public class SelCustServiceActivity extends BaseActivity {
    private List<Dict> lobj;
    private TrackCustServiceAdapter trackAdapter = null;
    /**
     * This field is static, so every instance of this activity shares it, and each getData call
     * replaces it.
     */
    private static KhanDao khanDao;
    /**
     * The worker thread writes this, and the handler reads it after message 2 arrives.
     */
    private ResultDesc result;
    private PullToRefreshListView lv_pull2refresh;
    /**
     * Cancelling the progress dialog sets this to false. The next message 2 is then skipped once
     * and the flag restored.
     */
    private boolean dialogMark = true;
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
                case 2: {
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    if (result.isSuccess()) {
                        // The reply is copied into the same list object the adapter was built
                        // with, so notifyDataSetChanged is enough on later loads. On failure, the
                        // previous entries stay and only the description is shown.
                        lobj.clear();
                        lobj.addAll((List<Dict>) result.getData());
                    } else {
                        Toast.makeText(SelCustServiceActivity.this,
                                result.getDesc(), Toast.LENGTH_SHORT).show();
                    }

                    // The adapter is built once, on the first reply, with employee's uname; later
                    // replies only notify it.
                    if (trackAdapter == null) {
                        if (employee != null) {
                            System.out.println(employee.getUname_id());
                            System.out.println(employee.getUname());
                        }
                        String uname = employee.getUname();
                        trackAdapter = new TrackCustServiceAdapter(
                                SelCustServiceActivity.this, lobj,
                                R.layout.layout_list_item_two, uname);
                        lv_pull2refresh.setAdapter(trackAdapter);
                    } else
                        trackAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /** 初始化 */
    private void initIndicator() {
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

                        // A pull-down stamps the last-update time and reloads through queryData,
                        // which opens its own progress dialog. GetDataTask ends the pull indicator
                        // after about 100 ms, regardless of the load. A pull-up does only that
                        // last step.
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
                        // Position 1 is the first data row, so position minus one indexes lobj.
                        // The footer added below is not selectable and never reaches this
                        // listener.
                        Dict dobj = (Dict) lobj.get(position - 1);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("g_custservice_id", dobj.getId());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

        //footer
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.express_result_footer, null);
        lv_pull2refresh.getRefreshableView().addFooterView(footerView, null, false);
    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.custservice_list);

        TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.tab_bagsdo);

        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        initPullToRefreshListView();


    }

    @Override
    protected void getData() {
        super.getData();
        khanDao = new KhanDao(this);
        lobj = new ArrayList<Dict>();
    }

    @Override
    protected void queryData() {
        super.queryData();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        // Back can cancel the dialog, but a touch outside cannot. Cancelling only sets dialogMark;
        // it does not stop the worker.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 修改等待对话框标识，使取消后不再执行响应处理
                dialogMark = false;
            }
        });
        progressDialog.show();


        // 构造入参
        String udata_info = "{" + uparam_base + "," + "'uq_type':'1'" + "}";

        // Example: if uparam_base is 'a':'b', udata_info is {'a':'b','uq_type':'1'}. The worker
        // sends that string to trackCustService.
        new Thread() {
            public void run() {
                result = khanDao.trackCustService(udata_info);
                // The message is posted before the dialog is dismissed, and the dismiss call is
                // made from the worker thread.
                handler.sendEmptyMessage(2);
                progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Sleeps about 100 ms off the main thread and then calls onRefreshComplete. Each pull's
     * indicator therefore closes shortly after it starts, whether or not a load is still running.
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

}
