/*
 * Lists bag orders as bills, with a pay action on each row. queryData shows a cancelable progress
 * dialog, calls the bills DAO on a worker thread and posts CHECK. Unless the dialog was cancelled,
 * the handler then installs a fresh list and a new adapter. Row taps open the bill detail screen
 * and the add icon opens bag selection; an OK result from either reloads. The adapter's right-side
 * tap comes back through click and starts web payment, and a top pull re-queries while a short
 * task closes the indicator.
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
import com.fenrotro.adapter.TrackBagsorderAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the adapter's per-row button taps through click, with the row index carried in the view
 * tag.
 */
public class BagsorderListActivity extends BaseActivity implements TrackBagsorderAdapter.OnItemRightCallback {
    /**
     * CHECK also serves as the handler message code for a finished load.
     */
    public static final int CHECK = 1;
    public static final int GUIDE = 2;
    /**
     * Static and shared across instances; getData replaces it on each call.
     */
    private static BillsListDao resultDao;
    private ImageView btn_add;
    LayoutInflater localLayoutInflater;
    /**
     * Replaced wholesale on every accepted load rather than refilled, so each load needs a new
     * adapter.
     */
    private List<Bill> lbill;
    private PullToRefreshListView lv_pull2refresh;
    private ResultDesc result;
    /**
     * Request codes: NEXT_SELBAG and OPEN_DTL reload on RESULT_OK, but a FRM_PAY result matches no
     * case in onActivityResult, so returning from payment does not reload.
     */
    private static final int FRM_PAY = 5;
    private static final int NEXT_SELBAG = 51;
    private static final int OPEN_DTL = 52;

    private void initpull2fresh() {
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
                        // The reload happens in queryData; GetDataTask only closes the indicator
                        // after about 100 ms, whether or not the data has arrived.
                        queryData();
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A bottom pull fetches nothing and just ends the indicator.
                        new GetDataTask().execute();
                    }
                });
        // 点击事件的监听
        lv_pull2refresh.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Offset by one, so tapping position 1 opens lbill.get(0), matching one
                        // row placed ahead of the data rows.
                        Bill b = lbill.get(position - 1);
                        Intent intent = new Intent(BagsorderListActivity.this,
                                BillDtlActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes this activity's toString text as uid along with the bill's
                        // fields; g_acc_rem and g_rem both carry getRem. The detail screen reports
                        // back under OPEN_DTL.
                        bundle.putString("uid", BagsorderListActivity.this
                                .toString());
                        bundle.putString("g_orderid", b.getId());
                        bundle.putString("g_piece", b.getPiece());
                        bundle.putString("g_weight", b.getWeight());
                        bundle.putString("g_weight_bill", b.getWeight_bill());
                        bundle.putString("g_co", b.getCo_name());
                        bundle.putString("g_cc", b.getCc());
                        bundle.putString("g_fee", b.getFee_freight());
                        bundle.putString("g_fee_bill", b.getFee_bill());
                        bundle.putString("g_acc_man", b.getAccept_man());
                        bundle.putString("g_acc_phone", b.getAccept_man_phone());
                        bundle.putString("g_acc_addr",
                                b.getAccept_man_address());
                        bundle.putString("g_acc_rem", b.getRem());
                        bundle.putString("g_acc_at", b.getRec_at());
                        bundle.putString("g_status", b.getBill_status());
                        bundle.putString("g_rem", b.getRem());
                        intent.putExtras(bundle);
                        BagsorderListActivity.this.startActivityForResult(
                                intent, OPEN_DTL);
                    }
                });
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.express_result_footer, null);
        // The final false keeps the footer row from being selectable, so item clicks never land on
        // it.
        lv_pull2refresh.getRefreshableView().addFooterView(footer, null, false);
    }

    /**
     * The start proxy labels the top indicator shown when pulling down, and the end proxy labels
     * the bottom one shown when pulling up.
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

    /**
     * topLeftBtn closes the screen, inquiry_layout reloads, and btn_add opens bag selection;
     * initData attaches this listener only to btn_add.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View clickedView) {
            int id = clickedView.getId();
            if (id == R.id.topLeftBtn) {
                finish();
            } else if (id == R.id.inquiry_layout) { // 按钮
                queryData();
            } else if (id == R.id.btn_add) {
                Order_One_SelBags();
            }
        }
    };

    /**
     * Sets the account icon's background and the title, wires the add icon, and finds the list
     * before initpull2fresh dereferences it.
     */
    protected void initData() {
        super.initData();
        setContentView(R.layout.bags_orderlist);
        ((ImageView) findViewById(R.id.btn_accout)).setBackgroundResource(R.drawable.k_co_logo);

        ((TextView) findViewById(R.id.topTitle)).setText(R.string.tab_bagsdo);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(listener);
        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        initpull2fresh();
    }

    protected void getData() {
        super.getData();
        // Unlike the bag screen, this creates no list; lbill stays null until the handler's first
        // accepted load.
        resultDao = new BillsListDao(this);
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only NEXT_SELBAG and OPEN_DTL with RESULT_OK lead to a reload.
        switch (requestCode) {
            case NEXT_SELBAG:
                if (resultCode == RESULT_OK) {
                    queryData();
                }
                break;
            case OPEN_DTL:
                if (resultCode == RESULT_OK) {
                    queryData();
                }
                break;
        }

    }

    private void Order_One_SelBags() {
        Intent intent = new Intent(this, JiyunBagsSelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid", this.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, NEXT_SELBAG);
    }

    @Override
    protected void queryData() {
        super.queryData();
        // The dialog can be cancelled with back but not by an outside touch; a cancel only sets
        // dialogMark, and the fetch continues.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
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
        // The payload is only the inherited uparam_base fragment in braces, with no uq_type.
        final String udata = "{"+uparam_base+"}";

        new Thread() {
            public void run() {
                // Blocking DAO call off the UI thread; result is set before CHECK is posted, so
                // the handler sees the new value.
                result = resultDao.trackbags(udata);
                handler.sendEmptyMessage(CHECK);
                progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Cleared by the cancel listener in queryData; the next CHECK message is then dropped and the
     * flag set back to true, so one cancel skips one update.
     */
    private boolean dialogMark = true;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK:
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    // On success the DAO's list becomes lbill directly; on failure lbill becomes
                    // an empty list, so the old rows disappear and a toast shows the description.
                    if (result.isSuccess()) {
                        lbill = (List<Bill>) result.getData();
                    } else {
                        lbill = new ArrayList<Bill>();
                        Toast.makeText(BagsorderListActivity.this, result.getDesc(),
                                Toast.LENGTH_SHORT).show();
                    }
                    // A new adapter for each load, with this activity as its right-tap callback;
                    // setAdapter replaces the previous adapter.
                    TrackBagsorderAdapter trackbagsorderadapter = new TrackBagsorderAdapter(
                            BagsorderListActivity.this,
                            lbill,
                            R.layout.layout_bill_list__order, BagsorderListActivity.this);
                    lv_pull2refresh.setAdapter(trackbagsorderadapter);
                    break;
            }
        }
    };

    /**
     * Performs no loading; after a short sleep off the UI thread it closes the refresh indicator
     * on the UI thread.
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

    @Override
    public void click(View view) {
        // The adapter puts the row index in the view tag as an Integer; taps on views other than
        // tv_right are ignored.
        Bill b = lbill.get((Integer) view.getTag());
        if (view.getId() == R.id.tv_right) {
            webPay(b);
        }
    }

    private void webPay(Bill b) {
        // Opens web payment with the bill's fee, remark and id and the pt_afterbag pay type, under
        // request code FRM_PAY.
        Intent intent2 = new Intent(BagsorderListActivity.this, JiyunWebPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("g_fee", b.getFee_bill());
        bundle.putString("g_acc_rem", b.getRem());
        bundle.putString("g_orderid", b.getId());
        bundle.putString("g_paytype", "pt_afterbag");
        intent2.putExtras(bundle);
        startActivityForResult(intent2, FRM_PAY);
    }
}
