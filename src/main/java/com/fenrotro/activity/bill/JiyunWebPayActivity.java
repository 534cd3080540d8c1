/*
 * Shows the freight bill for one order, lets the user apply a coupon and pick a payment channel,
 * and sends the payment request to the server through BillsListDao. Every server call runs on a
 * plain background thread, stores its reply in a field (mostly `result`), and posts a message code
 * to `handler`, which reads that field on the main thread. Pulling the list down calls queryData,
 * whose reply (message 2) loads the coupons, the key/value settings and the order amounts. Picking
 * a coupon comes back through onActivityResult, and the TextWatcher then recomputes the payable
 * amount. The submit button leads to commitwebpay, which sends a zero amount through CommitData
 * and any other amount through a channel-specific call. `dialogMark` is shared by all calls:
 * cancelling a progress dialog sets it false so the next reply is dropped.
 */
package com.fenrotro.activity.bill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.SelCouponActivity;
import com.fenrotro.adapter.NavBankAdapter;
import com.fenrotro.bean.Bill;
import com.fenrotro.bean.Coupon;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.BillsListDao;
import com.teldavio.jyhk88.R;

import java.util.ArrayList;
import java.util.List;

public class JiyunWebPayActivity extends BaseActivity {
    private PullToRefreshListView lv_pull2refresh;//列表
    private TextView topLeftBtn;

    private TextView txt_pay_fee;
    private TextView txt_pay_fee_total;
    private TextView txt_pay_fee_coupon;
    private TextView txt_pay_fee_couponid;

    private Button btnupload;

    /**
     * Payment channel rows shown in the list. initObjs fills it, and the B_sel field of each row
     * (0 or 1) marks the one the user picked.
     */
    private List<NavEntity> lobj = new ArrayList<NavEntity>();
    private NavBankAdapter itemAdapter = null;

    private BillsListDao orderDao = null;

    /**
     * Reply slot shared by queryData, CommitData and CommitPayed. Each worker thread writes it
     * before sending its message, and the handler case for that message reads it.
     */
    private ResultDesc result;
    private ResultDesc result_paypal;

    /**
     * Stays null until the handler processes the first reply to queryData. After a failed reply it
     * is an empty list.
     */
    private List<Coupon> coupons = null;
    /**
     * Server-supplied key/value settings, searched by getKvs. Like coupons, it is only set once
     * the handler has processed message 2.
     */
    private List<WebKv> kvs = null;


    private static final String CONFIG_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";
    /**
     * The value 11 is used twice: as a request code, and as the handler message that carries the
     * CommitData reply.
     */
    private static final int REQUEST_CODE_PAYMENT_PAYPAL = 11;


    /**
     * Raw string reply from commitwebpay. The handler does not read it, because message 15 is
     * ignored.
     */
    private String result_charge = "";

    //当前选中的支付方式
    private NavEntity selEntity = null;
    /**
     * One listener serves the back button, the coupon image and the submit button, and it
     * dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();

            // Back returns RESULT_CANCELED to the caller with an empty Intent.
            if (vid == R.id.topLeftBtn) {
                Intent data = new Intent();
                setResult(RESULT_CANCELED, data);//设置返回码以及返回数据
                finish();
            }

            //优惠券
            if (vid == R.id.img_pay_coupon) {
                selectCoupon();
            }
            //网页付款
            else if (vid == R.id.img_pay) {
                webPay();
            }
            //提交支付
            else if (vid == R.id.btnupload) {
                // commitwebpay may itself fall through to CommitData when the payable amount is
                // zero.
                commitwebpay();//先提交到服务器
            }
            else if (vid == R.id.btnupload)
                CommitData();
        }
    };

    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_UPACP = "upacp";

    //模式true处理(支持返回键)
    private boolean dialogMark = true;

    private static final int REQUEST_CODE_PAYMENT = 1;

    /**
     * Message codes posted by worker threads. 15 acknowledges a web-pay submission; 16 carries the
     * CommitPayed reply.
     */
    public static final int msg_commitwebpay_successful = 15;
    public static final int msg_commitpayed_successful = 16;
    //handler
    private Handler handler = new Handler() {

        // Runs on the main thread because the Handler was created during activity construction.
        // Each reply case except 15 first checks dialogMark: if the user cancelled the dialog, it
        // resets the flag and skips this one reply.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_commitwebpay_successful:
                    // 网页支付提交后不做处理
                    break;

                // Reply to CommitData. On success the activity closes with RESULT_OK; on failure
                // it shows the server's description and stays open.
                case REQUEST_CODE_PAYMENT_PAYPAL:
                    if (dialogMark == false) {
                        dialogMark = true;
                        return;
                    }
                    if (result.isSuccess()) {
                        Toast.makeText(JiyunWebPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();

                        Intent data = new Intent();
                        setResult(RESULT_OK, data);//设置返回码以及返回数据
                        finish();
                    } else {
                        Toast.makeText(JiyunWebPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Reply to CommitPayed, handled the same way as the CommitData reply.
                case msg_commitpayed_successful:
                    if (dialogMark == false) {
                        dialogMark = true;
                        return;
                    }
                    if (result.isSuccess()) {
                        Toast.makeText(JiyunWebPayActivity.this, R.string.hint_commit_order_successful, Toast.LENGTH_SHORT).show();

                        Intent data = new Intent();
                        setResult(RESULT_OK, data);//设置返回码以及返回数据
                        finish();
                    } else {
                        Toast.makeText(JiyunWebPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Reply to queryData. A successful reply carries three payloads: the coupon list,
                // the key/value settings and the Bill used to fill the fee fields.
                case 2://查询优惠券及订单
                    if (dialogMark == false) {
                        dialogMark = true;
                        return;
                    }
                    if (result.isSuccess()) {
                        // These casts rely on the DAO putting these exact types in data, data_two
                        // and data_three.
                        coupons = (List<Coupon>) result.getData();
                        kvs = (List<WebKv>) result.getData_two();
                        //订单
                        Bill order = (Bill) result.getData_three();
                        initOrderInfo(order);
                    } else {
                        // On failure both lists become empty rather than staying null. A coupon
                        // tap then shows the "no coupons" hint instead of doing nothing, and
                        // getKvs searches an empty list.
                        coupons = new ArrayList<Coupon>();
                        kvs = new ArrayList<WebKv>();
                        Toast.makeText(JiyunWebPayActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    // The adapter is bound only on the first reply. Later refreshes reuse it, and
                    // the channel rows in lobj do not change.
                    if (itemAdapter == null) {
                        itemAdapter = new NavBankAdapter(JiyunWebPayActivity.this, lobj,
                                R.layout.layout_list_item_navbank, 0);
                        //适配器绑定内容
                        lv_pull2refresh.setAdapter(itemAdapter);
                    }
                    break;
            }

        }

    };

    /**
     * Recomputes the payable amount as total minus coupon, floored at zero. Both fields must hold
     * text that Double.parseDouble accepts. Example: total "30" and coupon "5" give "25.0"; total
     * "30" and coupon "50" give -20, which becomes "0.0".
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            Double t = Double.parseDouble(txt_pay_fee_total.getText().toString());
            Double c = Double.parseDouble(txt_pay_fee_coupon.getText().toString());
            Double v = t - c;
            if (v.floatValue() < 0)
                v = 0.00;
            txt_pay_fee.setText("" + v);
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

        }

    };

    /**
     * Does no loading. It waits about 100 ms and then ends the pull-to-refresh animation on the
     * main thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                // Interruption is swallowed, so the task still completes and stops the spinner.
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
     * Sets the hint texts for both ends of the list: the pull-down (start) proxy and the pull-up
     * (end) proxy.
     */
    private void initIndicator() {
        ILoadingLayout startLabel = lv_pull2refresh
                .getLoadingLayoutProxy(true, false);
        if (startLabel == null) {
            System.out.println("error");
        }
        startLabel.setPullLabel(getString(R.string.pull_down_to_load)); // 刚下拉时，显示的提示
        startLabel.setRefreshingLabel(getString(R.string.loading)); // 刷新时
        startLabel.setReleaseLabel(getString(R.string.release_to_load));// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = lv_pull2refresh.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel(getString(R.string.pull_up_to_load)); // 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.loading)); // 刷新时
        endLabels.setReleaseLabel(getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
    }

    //列表初始化
    private void initPullToRefreshListView() {
        //设置如何来刷新
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        lv_pull2refresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Stamps the refresh header with the current date and time before
                        // reloading.
                        String label = DateUtils.formatDateTime(
                                getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);

                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                label);

                        // queryData shows its own dialog and reloads the order. GetDataTask stops
                        // the refresh animation after about 100 ms, whether or not the query has
                        // finished.
                        queryData();
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pulling up reloads nothing; it only ends the refresh animation.
                        new GetDataTask().execute();
                    }
                });

        lv_pull2refresh
                .getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {//绑定监听器
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v,
                                            int position, long l) {
                        // Tapping a row that is already selected changes nothing, so a selection
                        // can be switched but never cleared.
                        NavEntity tmp = lobj.get(position - 1);//由于加了头部
                        Integer sel = tmp.getB_sel();
                        if (sel == null)
                            sel = 0;
                        //判断是否是未选中状态
                        if (sel == 0) {
                            Integer zero = 0, one = 1;
                            // Remembered so commitwebpay knows which channel to send.
                            selEntity = tmp;
                            //遍历集合重置为未选中
                            for (NavEntity obj : lobj) {
                                obj.setB_sel(zero);
                            }
                            //设置选中状态
                            tmp.setB_sel(one);
                            //通知适配器更新
                            itemAdapter.notifyDataSetChanged();
                        }

                    }
                });

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is added as non-selectable (last argument false), so tapping it does not
        // reach the item click handler.
        View vfooter = inflater.inflate(R.layout.express_result_footer, null);
        //在LISTVIEW底部添加自定义视图
        lv_pull2refresh.getRefreshableView().addFooterView(vfooter, null, false);
    }


    /**
     * Builds the screen from the inherited fbundle. It uses g_paytype for the back button, g_fee
     * for the starting amounts and, later, g_orderid for queries.
     */
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.jiyun_do_pay_afterbag);
        //返回按钮
        topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
        // "pt_do" and "pt_dogj" hide the back button, "pt_afterbag" shows it, and any other value
        // leaves the layout default.
        if ("pt_do".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.GONE);//隐藏返回按键
        } else if ("pt_dogj".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.GONE);//隐藏返回按键
        } else if ("pt_afterbag".equals(fbundle.getString("g_paytype"))) {
            topLeftBtn.setVisibility(View.VISIBLE);//显示返回按键
        }
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.jiyun_freight_pay);

        TextView topRightBtn = (TextView) findViewById(R.id.topRightBtn);
        topRightBtn.setVisibility(View.GONE);
        // Find our ListView
        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        initPullToRefreshListView();

        txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);
        // Total and payable both start at g_fee; the server reply to queryData replaces them
        // later.
        txt_pay_fee_total.setText(fbundle.getString("g_fee"));
        //原价

        txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
        // The coupon starts at "0" and the watcher is attached only at the end. This setText
        // therefore runs no recalculation, and the payable amount stays g_fee.
        txt_pay_fee_coupon.setText("0");
        txt_pay_fee_coupon.setOnKeyListener(null);

        txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
        txt_pay_fee_couponid.setText("");
        ImageView img = (ImageView) findViewById(R.id.img_pay_coupon);
        //设置监听
        img.setOnClickListener(listener);

        txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
        txt_pay_fee.setText(fbundle.getString("g_fee"));

        //按钮
        btnupload = (Button) findViewById(R.id.btnupload);
        btnupload.setOnClickListener(listener);
        //监听
        txt_pay_fee_coupon.addTextChangedListener(watcher);


    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Appends three unselected channel rows. nav_class is the channel string later sent to the
     * server ("wx", "alipay" or "paypal"). The rows are added to the list, not swapped in, so each
     * call adds three more.
     */
    private void initObjs() {
        // LISTVIEW数据
        NavEntity tmp11 = new NavEntity();
        tmp11.setName("微信客户端支付");
        tmp11.setHint("");
        tmp11.setImg_nav("pay_wx");
        tmp11.setImg_hint("");
        tmp11.setNav_class(CHANNEL_WECHAT);
        tmp11.setNav_group("0");
        Integer ztmp11 = 0;
        tmp11.setB_sel(ztmp11);
        // 添加对象至 LIST
        lobj.add(tmp11);

        NavEntity tmp12 = new NavEntity();
        tmp12.setName("支付宝客户端支付");
        tmp12.setHint("");
        tmp12.setImg_nav("pay_zfb");
        tmp12.setImg_hint("");
        tmp12.setNav_class(CHANNEL_ALIPAY);
        tmp12.setNav_group("0");
        Integer ztmp12 = 0;
        tmp12.setB_sel(ztmp12);

        // 添加对象至 LIST
        lobj.add(tmp12);

        NavEntity tmp13 = new NavEntity();
        tmp13.setName("paypal客户端支付");
        tmp13.setHint("");
        tmp13.setImg_nav("pay_paypal");
        tmp13.setImg_hint("");
        tmp13.setNav_class("paypal");
        tmp13.setNav_group("0");
        Integer ztmp13 = 0;
        tmp13.setB_sel(ztmp13);
        lobj.add(tmp13);
    }

    /**
     * Creates the DAO that every worker thread below uses and builds the channel rows.
     */
    @Override
    protected void getData() {
        super.getData();
        orderDao = new BillsListDao(JiyunWebPayActivity.this);
        initObjs();

    }

    /**
     * Loads coupons, settings and the order amounts for g_orderid. The reply arrives as handler
     * message 2.
     */
    protected void queryData() {
        super.queryData();
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.tle_loading));
        dialog.setIndeterminate(false);
        // Cancelling with back sets dialogMark false. The worker thread still finishes, but the
        // handler drops its reply.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f; // dialog半透明
        window.setAttributes(lp);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialogMark = false;
            }
        });
        dialog.show();

        String orderid = fbundle.getString("g_orderid");

        // The request body is assembled by string concatenation with single quotes. Example: order
        // id 123 yields "{" + uparam_base + ",'order_id':'123'}".
        String m_orderid = "'order_id':'" + orderid + "'";

        String udata_order = "{" + uparam_base + "," + m_orderid + "}";

        // The network call runs off the main thread. The handler then reads `result` once message
        // 2 arrives.
        new Thread() {
            @Override
            public void run() {
                result = orderDao.trackwebpay(udata_order);
                handler.sendEmptyMessage(2);
                dialog.dismiss();
            }
        }.start();


    }

    /**
     * Submits the order with b_pay_cust '1' and empty feeno and rem. cid is the coupon id
     * currently held in the hidden coupon-id text. The reply comes back as message 11 and closes
     * the activity on success.
     */
    protected void CommitData() {
        super.CommitData();

        String m_orderid = "'orderid':'" + fbundle.getString("g_orderid") + "','feeno':'','rem':'','b_pay_cust':'1','cid':'" + txt_pay_fee_couponid.getText().toString() + "'";

        System.out.println(m_orderid);

        String udata_order = "{" + uparam_base + "," + m_orderid + "}";

        try {
            queryDialog = new ProgressDialog(this);
            queryDialog.setMessage(getString(R.string.hint_upload_wait));
            queryDialog.setIndeterminate(false);
            queryDialog.setCancelable(true);
            queryDialog.setCanceledOnTouchOutside(false);
            Window window = queryDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.8f; // dialog半透明
            window.setAttributes(lp);

            queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    dialogMark = false;
                }
            });
            queryDialog.show();

            new Thread() {
                @Override
                public void run() {
                    result = orderDao.commitpay(udata_order);
                    handler.sendEmptyMessage(REQUEST_CODE_PAYMENT_PAYPAL);
                    queryDialog.dismiss();
                }
            }.start();

        } catch (Exception e) {
            Toast.makeText(JiyunWebPayActivity.this, e
                            .getLocalizedMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point of the submit button. It chooses between a direct commit and a channel payment
     * based on the displayed payable amount.
     */
    private void commitwebpay() {

        // Parses the displayed text, so the value is whatever the watcher or initOrderInfo last
        // wrote there.
        Double fd = Double.parseDouble(txt_pay_fee.getText().toString());
        //直接提交
        if (fd.floatValue() == 0) {
            CommitData();
        } else {
            // Any nonzero amount needs a channel row picked first; otherwise the user gets a hint
            // and nothing is sent.
            if (selEntity == null) {
                Toast.makeText(this, "请选择一个支付方式", Toast.LENGTH_SHORT).show();
                return;
            }

            if ("paypal".equals(selEntity.getNav_class())) {
                // The PayPal channel refuses amounts below 1, for example 0.5, and asks the user
                // to pick another channel.
                if (fd.floatValue() < 1) {
                    Toast.makeText(this, "要求付款金额>1元，以便换换成美元，请选择其它付款方式", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Same order fields as CommitData, except b_pay_cust is '0'.
            String m_orderid = "'orderid':'" + fbundle.getString("g_orderid") + "','feeno':'','rem':'','b_pay_cust':'0','cid':'" + txt_pay_fee_couponid.getText().toString() + "'";

            String m_name = fapp_name + "包裹运费";
            String m_fee = fd + "";
            String m_ord = selEntity.getNav_class() + "支付";

            // Example: a payable amount of 25.0 with the alipay row picked sends money '25.0' and
            // channel 'alipay'. in_type is the channel name followed by a fixed suffix, and tye is
            // always '2'.
            String m_payinfo = "'title':'" + m_name + "','money':'" + m_fee + "','in_type':'" + m_ord + "','channel':'" + selEntity.getNav_class() + "','tye':'2'";

            String udata_order = "{" + uparam_base + "," + m_orderid + "," + m_payinfo + "}";
            System.out.println(udata_order);
            try {
                queryDialog = new ProgressDialog(this);
                queryDialog.setMessage(getString(R.string.hint_upload_wait));
                queryDialog.setIndeterminate(false);
                queryDialog.setCancelable(true);
                queryDialog.setCanceledOnTouchOutside(false);
                Window window = queryDialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 0.8f; // dialog半透明
                window.setAttributes(lp);

                queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        dialogMark = false;
                    }
                });
                queryDialog.show();
                // The PayPal channel goes through commitInitPay into result_paypal; the other two
                // go through commitwebpay into result_charge. Both post message 15, which the
                // handler ignores, so the screen stays open once the dialog closes.
                if ("paypal".equals(selEntity.getNav_class())) {

                    new Thread() {
                        @Override
                        public void run() {
                            result_paypal = orderDao.commitInitPay(udata_order);
                            handler.sendEmptyMessage(msg_commitwebpay_successful);
                            queryDialog.dismiss();
                        }
                    }.start();

                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            result_charge = orderDao.commitwebpay(udata_order);
                            handler.sendEmptyMessage(msg_commitwebpay_successful);
                            queryDialog.dismiss();
                        }
                    }.start();

                }

            } catch (Exception e) {
                Toast.makeText(JiyunWebPayActivity.this, e
                                .getLocalizedMessage(),
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Request code 53 matches the one passed in selectCoupon.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 53 && resultCode == RESULT_OK) {
            String couponmoney = data.getExtras().getString("g_couponfee");
            String couponid = data.getExtras().getString("g_couponid");
            // Setting the coupon amount fires the watcher, which recomputes the payable amount
            // from the current total.
            txt_pay_fee_coupon.setText(couponmoney);
            txt_pay_fee_couponid.setText(couponid);
        } else if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String responseStr = data.getExtras().getString("pay_result");
            }
        } else {
            if (requestCode == REQUEST_CODE_PAYMENT_PAYPAL) {


            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("The user canceled.");
            }
        }
    }

    /**
     * Reports a completed payment by pay id and out id. The reply arrives as message 16, and
     * success closes the activity with RESULT_OK.
     */
    protected void CommitPayed(String payID, String out_id) {
        String pay_id = payID;

        String m_orderid = "'pay_id':'" + pay_id + "','out_id':'" + out_id + "'";

        String udata_order = "{" + uparam_base + "," + m_orderid + "}";

        try {
            queryDialog = new ProgressDialog(this);
            queryDialog.setMessage(getString(R.string.hint_upload_wait));
            queryDialog.setIndeterminate(false);
            queryDialog.setCancelable(true);
            queryDialog.setCanceledOnTouchOutside(false);
            Window window = queryDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.8f; // dialog半透明
            window.setAttributes(lp);

            queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    dialogMark = false;
                }
            });
            queryDialog.show();

            new Thread() {
                @Override
                public void run() {
                    result = orderDao.commitpayed(udata_order);
                    handler.sendEmptyMessage(msg_commitpayed_successful);
                    queryDialog.dismiss();
                }
            }.start();
        } catch (Exception e) {
            Toast.makeText(JiyunWebPayActivity.this, e
                            .getLocalizedMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }


    public void onBuyPressed_paypal(String title, String fee) {
    }

    // 选择优惠券
    public void selectCoupon() {
        // coupons is null until the first reply to queryData has been handled; until then a tap
        // does nothing.
        if (coupons == null) {
            return;
        }
        // With no coupons, the hint text has its placeholder "coupon_invite_money_nc" replaced by
        // the matching server setting, and no picker opens.
        if (coupons.size() == 0) {
            String invite_money_nc = getKvs("coupon_invite_money_nc");
            Toast.makeText(JiyunWebPayActivity.this,
                    getResources().getString(R.string.hint_coupons_select_zero).replace("coupon_invite_money_nc", invite_money_nc),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(JiyunWebPayActivity.this, SelCouponActivity.class);
            //传递(序列化) 优惠券列表 到 另外一个Activity
            Gson json = new Gson();
            // 将参数列表转换成 json 字符串
            String parObj2Json = json.toJson(coupons);

            Bundle b = new Bundle();
            b.putString("go_lobj", parObj2Json);
            intent.putExtras(b);
            startActivityForResult(intent, 53);
        }
    }

    // 网页付款
    public void webPay() {

        // Opens the server's "pay_link" setting with ACTION_VIEW, handled by whatever app resolves
        // that URI.
        Uri uri = Uri.parse(getKvs("pay_link"));
        Intent intent = new Intent().setAction("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);

    }

    /**
     * Linear search; the first entry with a matching key wins, and "" is returned when no key
     * matches. Requires kvs to be non-null, which holds only after handler message 2.
     */
    private String getKvs(String k) {
        String rs = "";
        for (WebKv obj : kvs) {
            if (k.equals(obj.getK())) {
                rs = obj.getV();
                break;
            }
        }
        return rs;
    }

    // 初始化
    private void initOrderInfo(Bill order) {

        TextView txt_pay_fee_total = (TextView) findViewById(R.id.txt_pay_fee_total);//原价
        txt_pay_fee_total.setText(order.getFee_bill());

        txt_pay_fee_coupon = (TextView) findViewById(R.id.txt_pay_fee_coupon);
        // Triggers the watcher, which needs both the total and this coupon value to be numeric
        // text.
        txt_pay_fee_coupon.setText(order.getCoupon_money());
        txt_pay_fee_couponid = (TextView) findViewById(R.id.txt_pay_fee_couponid);
        txt_pay_fee_couponid.setText(order.getCoupon_id());

        txt_pay_fee = (TextView) findViewById(R.id.txt_pay_fee);
        // Final value shown. It replaces the amount the watcher just computed.
        txt_pay_fee.setText(order.getFee_last());
    }
}
