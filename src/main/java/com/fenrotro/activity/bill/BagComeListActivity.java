/*
 * Shows the bag tracking list. queryData shows a cancelable progress dialog, fetches bags through
 * the DAO on a worker thread, and posts message 2 to the handler. The handler then refills the
 * shared list, builds or refreshes the adapter and updates the count line. The result field and
 * dialogMark are shared between the worker thread, the cancel listener and the handler. Pulling
 * down re-queries while a short GetDataTask closes the indicator, and an OK result from the bag
 * editor or the bag selection screen reloads the list.
 */
package com.fenrotro.activity.bill;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.bag.BagsInputActivity;
import com.fenrotro.adapter.TrackBagsAdapter;
import com.fenrotro.bean.Bag;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BagsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BagComeListActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult treats ADD_CODE, EDIT_CODE and
     * NEXT_SELBAG the same way, re-querying only on RESULT_OK.
     */
    private static final int ADD_CODE = 0;
    public static final int DELETEGET_DATA = 13;
    public static final int DELETE_DATA = 14;
    private ImageView btn_add;
    private static final int EDIT_CODE = 1;
    private TextView txtTitle;
    /**
     * Static, so it is shared by every instance of this activity; getData replaces it with a DAO
     * built on the newest instance.
     */
    private static BagsListDao bagDao;
    private TrackBagsAdapter trackbagsadapter = null;
    /**
     * Created once in getData and only mutated afterward; the adapter holds this same list object,
     * which is why the handler refills it with clear and addAll instead of assigning a new list.
     */
    private List<Bag> lbag;
    private PullToRefreshListView lv_pull2refresh;
    private TextView txthint;
    private ResultDesc result;
    private static final int NEXT_SELBAG = 51;
    /**
     * Set to false by the dialog's cancel listener; the next message 2 then discards the fetched
     * result and sets the flag back to true, so one cancel suppresses exactly one update.
     */
    private boolean dialogMark = true;

    /**
     * Routes the bag-selection text to Order_One_SelBags and the account icon to showLeftMenu;
     * clicks from any other view registered here fall through and do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.txtdobag) {
                Order_One_SelBags();
            } else if (id == R.id.btn_accout) {
                showLeftMenu();
            }
        }
    };
    /**
     * Runs on the UI thread, so the worker thread hands over its data through the result field and
     * an empty message 2 instead of touching views itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (!dialogMark){
                        dialogMark = true;
                        return;
                    }
                    // On failure the previous rows stay in lbag and only a toast with the
                    // description appears.
                    if (result.isSuccess()) {
                        lbag.clear();
                        lbag.addAll((List<Bag>) result.getData());
                    } else {
                        Toast.makeText(BagComeListActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    // This runs on both the success and the failure branch, so the third data map
                    // must carry b_jiyun_site_more as integer text; a missing key or non-numeric
                    // text makes parseInt throw.
                    HashMap<String, String> m = (HashMap<String, String>) result.getData_three();
                    Integer iShipCnt = Integer.parseInt(m.get("b_jiyun_site_more"));
                    // The count reaches the adapter only when it is first built; later loads reuse
                    // that adapter with its first count, and notifyDataSetChanged redraws from the
                    // refilled lbag.
                    if (trackbagsadapter == null) {
                        trackbagsadapter = new TrackBagsAdapter(BagComeListActivity.this, lbag, R.layout.layout_bill_list__item2, iShipCnt, null);
                        lv_pull2refresh.setAdapter(trackbagsadapter);
                    } else {
                        trackbagsadapter.notifyDataSetChanged();
                    }
                    // Recomputed after every accepted load, failed ones included, from whatever
                    // lbag holds at that point.
                    refreshTopTitle();
                    break;
            }
        }
    };

    /**
     * getLoadingLayoutProxy(true, false) selects the top indicator used for pulling down and
     * (false, true) the bottom one used for pulling up; each gets its own pull, refreshing and
     * release labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels = lv_pull2refresh
                .getLoadingLayoutProxy(true, false);
        if (startLabels == null)
            System.out.println("error");
        startLabels.setPullLabel(getString(R.string.pull_down_to_load));
        startLabels.setRefreshingLabel(getString(R.string.loading));
        startLabels.setReleaseLabel(getString(R.string.release_to_load));
        ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(
                false, true);
        endLabels.setPullLabel(getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));
        endLabels.setReleaseLabel(getString(R.string.release_to_load));
    }

    private void initPullToRefreshListView() {
        // BOTH enables pulling from the top and the bottom, but only a top pull reloads data.
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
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

                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // queryData does the real reload, while GetDataTask only ends the
                        // indicator after about 100 ms, so the spinner can close before the data
                        // arrives.
                        queryData();
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A bottom pull loads nothing; it only ends the refresh indicator.
                        new GetDataTask().execute();
                    }
                });
        // 点击事件的监听
        lv_pull2refresh.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions are offset by one, so tapping position 1 opens lbag.get(0),
                        // which matches one row placed ahead of the data rows.
                        Bag b = lbag.get(position - 1);
                        Intent intent = new Intent(BagComeListActivity.this,
                                BagsInputActivity.class);
                        Bundle bundle = new Bundle();
                        // The editor opens in edit mode with the bag's identifiers; its RESULT_OK
                        // comes back under EDIT_CODE and triggers a reload.
                        bundle.putString("g_op", "edit");
                        bundle.putString("g_cc", b.getCc());
                        bundle.putString("g_coname", b.getTraffic_co_name());
                        bundle.putString("g_goodstype", b.getGoods_type());
                        bundle.putString("g_ccstatus", b.getCc_status());
                        intent.putExtras(bundle);
                        startActivityForResult(intent, EDIT_CODE);
                    }
                });
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.express_result_footer, null);
        // The final false makes the footer row not selectable, so taps on it never reach the item
        // listener.
        lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
    }

    /**
     * Loads nothing; it waits briefly off the UI thread, then calls onRefreshComplete on the UI
     * thread to close whichever indicator is showing.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // Simulates a background job.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            String mess = "";

            return mess;
        }

        @Override
        protected void onPostExecute(String result) {
            lv_pull2refresh.onRefreshComplete();
        }

    }

    /**
     * Counts bags whose status differs from the literal 未到件 against the total. For five bags with
     * two of that status, the hint reads 共3/5件包裹, and an empty list gives 共0/0件包裹.
     */
    public void refreshTopTitle() {
        Integer iShipCco = 0;
        String sMess = "";
        for (Bag b : lbag) {
            if (!"未到件".equals(b.getCc_status())) {
                iShipCco = iShipCco + 1;
            }
        }
        sMess = "共" + iShipCco + "/" + lbag.size() + "件包裹";
        txthint.setText(sMess);
    }

    /**
     * The add icon gets the listener but is hidden, while the bag-selection text is shown and
     * wired. lv_pull2refresh must be looked up before initPullToRefreshListView, which
     * dereferences it.
     */
    protected void initData() {
        super.initData();
        setContentView(R.layout.bags_list);
        ImageView accBt = (ImageView) findViewById(R.id.btn_accout);
        accBt.setOnClickListener(listener);
        txtTitle = (TextView) findViewById(R.id.topTitle);
        txtTitle.setText(R.string.tab_bagsdo);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(listener);
        btn_add.setVisibility(View.GONE);
        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        // 初始化list控件
        initPullToRefreshListView();
        txthint = (TextView) findViewById(R.id.txthint);
        TextView txtone = (TextView) findViewById(R.id.txtdobag);
        txtone.setVisibility(View.VISIBLE);
        txtone.setOnClickListener(listener);
    }

    protected void getData() {
        super.getData();
        bagDao = new BagsListDao(this);
        // lbag must exist before the handler or an item click runs, since both read it directly.
        lbag = new ArrayList<Bag>();
    }

    @Override
    protected void queryData() {
        super.queryData();
        // The dialog can be cancelled with back but not by touching outside; a cancel only sets
        // dialogMark, and the worker thread keeps running.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog window slightly translucent.
        lp.alpha = 0.85f;
        window.setAttributes(lp);

        // 注册Cancel事件
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        // 显示对话框
        progressDialog.show();

        // The request payload is the inherited uparam_base fragment wrapped in braces, with
        // uq_type set to '1'.
        final String udata_info = "{"+uparam_base+",'uq_type':'1'}";
        new Thread() {
            public void run() {
                // Blocking DAO call off the UI thread; the result is stored in the shared field
                // before message 2 is sent so the handler reads the new value, and the dialog is
                // dismissed after posting.
                result = bagDao.trackbags(udata_info);
                handler.sendEmptyMessage(2);
                progressDialog.dismiss();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes are ignored, and a result other than RESULT_OK reloads nothing.
        switch (requestCode) {
            case ADD_CODE:
                if (resultCode == RESULT_OK) {
                    queryData();
                }
                break;
            case EDIT_CODE:
                if (resultCode == RESULT_OK) {
                    queryData();
                }
                break;
            case NEXT_SELBAG:
                if (resultCode == RESULT_OK) {
                    queryData();
                }
                break;
        }

    }

    private void Order_One_SelBags() {
        Intent intent = new Intent(this, JiyunBagsSelActivity.class);
        Bundle bundle = new Bundle();
        // Passes this activity's toString text as uid; the selection screen's result returns under
        // NEXT_SELBAG.
        bundle.putString("uid", this.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, NEXT_SELBAG);
    }
}
