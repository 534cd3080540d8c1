/*
 * Drives the account tab: a pull-to-refresh list of navigation entries, header panels for user
 * management and coupons, and buttons that open other screens or start a version check. getData
 * creates the DAO and the list entries. initData inflates the layout and wires the list and
 * listeners. queryData and getcouponurl each show a progress dialog, call the DAO on a worker
 * thread and post a message code to handler, which reads the shared resultMyInfo on the main
 * thread to update views or show a toast. Cancelling either dialog clears dialogMark, so the next
 * result message is dropped once instead of shown.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoFeeActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.ListCoNewsActivity;
import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.activity.more.ListWeightVActivity;
import com.fenrotro.activity.my.ListAddrActivity;
import com.fenrotro.activity.my.ListCouponActivity;
import com.fenrotro.activity.my.ListUserInfoActivity;
import com.fenrotro.activity.my.ListUserPwdActivity;
import com.fenrotro.adapter.NavAdapter;
import com.fenrotro.bean.NavEntity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.dao.UpdateVersionDao;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.dialog.ShareAlert;
import com.teldavio.jyhk88.R;
import com.teldavio.umengpush.MsgDlgActivity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * employee and uparam_base are inherited from the base activity chain; initData, getData and
 * queryData override its hooks.
 */
public class MyActivity extends TabBaseActivity {
    /**
     * Backs NavAdapter; the list view's header row shifts click positions by one, so item clicks
     * index this list with position - 1.
     */
    private List<NavEntity> lobj = new ArrayList<NavEntity>();
    private NavAdapter itemAdapter = null;
    /**
     * Version number shown in the up-to-date toast; it stays 1001 until checkUpdate gets a
     * successful server answer.
     */
    private Integer ver_server = 1001;
    private UpdateVersionDao updateDao;
    /**
     * resultMyInfo is shared by the info query and the share-link request; worker threads write it
     * and handler reads it after the matching message arrives.
     */
    private ResultDesc resultDesc, resultMyInfo;
    private UpdateVersion bean;
    private static final int EDIT_CODE = 1;
    /**
     * Message codes for handler; the info query's result uses the literal code 2 instead of a
     * named constant.
     */
    public static final int WAIT = 1000;
    public static final int TIP_UPDATE = 3;
    public static final int TIP_UnUPDATE = 4;
    public static final int msg_sharedata_successful = 61;

    private PullToRefreshListView lv_pull2refresh;
    private int mExtarFlag = 0;
    private List<WebKv> kvs = null;

    private RelativeLayout layout_usermgr, layout_coupon;

    private static MgrUInfoDao mgruinfoDao;
    /**
     * Normally true; a progress dialog's cancel listener sets it false, and handler then swallows
     * the next info or share result and resets it to true.
     */
    private boolean dialogMark = true;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it, here the activity's
     * main thread, so worker threads can post results that safely touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIP_UPDATE:
                    tipUpdate();
                    break;
                case TIP_UnUPDATE:
                    untipUpdate();
                    break;
                // Share-link result: only a failure produces feedback, a toast with the server's
                // description.
                case msg_sharedata_successful:
                    if (!dialogMark) { //mark対処
                        dialogMark = true;
                        return;
                    }
                    if (!resultMyInfo.isSuccess())
                        Toast.makeText(MyActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
                    break;
                // Info-query result: on success the coupon and points views are filled, otherwise
                // the description is toasted.
                case 2:
                    if (!dialogMark) { //mark対処
                        dialogMark = true;
                        return;
                    }
                    if (resultMyInfo.isSuccess())
                        initQueryData();
                    else
                        Toast.makeText(MyActivity.this, resultMyInfo.getDesc(), Toast.LENGTH_SHORT).show();
                    // The adapter is attached on the first result that isn't swallowed, whether or
                    // not it succeeded, so the list rows from initObjs appear only after the first
                    // query finishes.
                    if (itemAdapter == null) {
                        itemAdapter = new NavAdapter(MyActivity.this, lobj, R.layout.layout_list_item_nav, R.layout.layout_list_item_nav_divide);
                        lv_pull2refresh.setAdapter(itemAdapter);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dispatches on view id: topLeftBtn closes this screen, shap_update runs checkUpdate, and each
     * other matched id starts one activity; unmatched ids do nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.topLeftBtn) {
                finish();
            } else if (id == R.id.topRightBtn) {
                startActivity(new Intent(MyActivity.this, SetUpActivity.class));
            } else if (id == R.id.layout_usermgr) {
                Intent intent = new Intent(MyActivity.this, MsgDlgActivity.class);
                startActivity(intent);
            } else if (id == R.id.layout_coupon) {
                Intent intent = new Intent(MyActivity.this, ListCouponActivity.class);
                startActivity(intent);
            } else if (id == R.id.shap_userinfo) {//修改個人資料
                Intent intent = new Intent(MyActivity.this, ListUserInfoActivity.class);
                startActivity(intent);
            } else if (id == R.id.shap_changepwd) {//修改修改密碼
                Intent intent = new Intent(MyActivity.this, ListUserPwdActivity.class);
                startActivity(intent);
            } else if (id == R.id.shap_changepwd) {
            }else if (id == R.id.shap_feeback) {//即时反馈
                Intent intent = new Intent(MyActivity.this, ListFeeBacksActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_coaddr) {//物流网点
                Intent intent = new Intent(MyActivity.this, ListCoAddrActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_colxfs) {//营业网点
                Intent intent = new Intent(MyActivity.this, ListCoLinksActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_calcfee) {//即时运费
                Intent intent = new Intent(MyActivity.this, ListCoFeeActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_calcw_v) {//重量体积
                Intent intent = new Intent(MyActivity.this, ListWeightVActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_news) {//即时公告
                Intent intent = new Intent(MyActivity.this, ListCoNewsActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_update) {//應用更新
                checkUpdate();
            }else if (id == R.id.shap_comes) {//集運入倉
                Intent intent = new Intent(MyActivity.this, ComesActivity.class);
                startActivity(intent);
            }else if (id == R.id.shap_sends) {//寄件入倉
                Intent intent = new Intent(MyActivity.this, SendsActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * getLoadingLayoutProxy(true, false) targets the top (pull-down) indicator and (false, true)
     * the bottom (pull-up) indicator, so each gets its own pull and release labels.
     */
    private void initIndicator() {
        ILoadingLayout startLabels1 = lv_pull2refresh.getLoadingLayoutProxy(true, false);
        if (startLabels1 == null) {
            System.out.println("error");
        }
        startLabels1.setPullLabel(getString(R.string.pull_down_to_load));
        startLabels1.setRefreshingLabel(getString(R.string.loading));
        startLabels1.setReleaseLabel(getString(R.string.release_to_load));

        ILoadingLayout startLabels2 = lv_pull2refresh.getLoadingLayoutProxy(false, true);
        startLabels2.setPullLabel(getString(R.string.pull_up_to_load));
        startLabels2.setRefreshingLabel(getString(R.string.loading));
        startLabels2.setReleaseLabel(getString(R.string.release_to_load));
    }

    private void initPullToRefreshListView() {
        // BOTH enables pulling from the top and from the bottom; each direction triggers its own
        // callback below.
        lv_pull2refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initIndicator();
        lv_pull2refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pull-down reloads account info and also runs GetDataTask, which ends the refresh
                // animation after about 100 ms whether or not the query has finished.
                queryData();
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads nothing; GetDataTask only clears the refresh indicator.
                new GetDataTask().execute();
            }
        });
        lv_pull2refresh.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                NavEntity obj = lobj.get(position - 1);
                // The entry's nav_class picks the target; initObjs only creates "UserInfoVC", and
                // unknown class strings do nothing.
                if ("UserInfoVC".equals(obj.getNav_class())) {
                    Intent intent = new Intent(MyActivity.this, ListUserInfoActivity.class);
                    startActivity(intent);
                }else if ("ChangePwdPC".equals(obj.getNav_class())) {
                    Intent intent = new Intent(MyActivity.this, ListUserPwdActivity.class);
                    startActivity(intent);
                }else if ("AccAddrVC".equals(obj.getNav_class())) {
                    Intent intent = new Intent(MyActivity.this, ListAddrActivity.class);
                    startActivity(intent);
                }else if ("OPShare".equals(obj.getNav_class())) {
                    share_coupon();
                }
            }
        });

        // 页脚
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.express_result_footer, null);
        // isSelectable false keeps the footer from firing the item listener, so position - 1 never
        // indexes past lobj for it.
        lv_pull2refresh.getRefreshableView().addFooterView(footerView, null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout must be set before any findViewById; lv_pull2refresh must be assigned before
        // initPullToRefreshListView uses it.
        setContentView(R.layout.my);
        TextView tvTopLeft = (TextView) this.findViewById(R.id.topLeftBtn);
        tvTopLeft.setBackgroundResource(R.drawable.back_selector);
        tvTopLeft.setOnClickListener(listener);

        TextView tvTitle = (TextView) this.findViewById(R.id.topTitle);
        tvTitle.setText(R.string.tab_my);

        lv_pull2refresh = (PullToRefreshListView) findViewById(R.id.lv_pull2refresh);
        initPullToRefreshListView();

        layout_usermgr = (RelativeLayout) findViewById(R.id.layout_usermgr);
        layout_usermgr.setOnClickListener(listener);
        layout_coupon = (RelativeLayout) findViewById(R.id.layout_coupon);
        layout_coupon.setOnClickListener(listener);
        TextView tvuname = (TextView) findViewById(R.id.tvuname);
        tvuname.setText(employee.getUname());
        String kid_wx = this.getResources().getString(R.string.kid_wx);
    }

    /**
     * Each call appends one more entry, so a second getData call would produce a duplicate row.
     */
    private void initObjs() {
        NavEntity obj = new NavEntity();
        obj.setName("中转站地址");
        obj.setHint("专属收货地");
        obj.setImg_nav("");
        obj.setImg_hint("");
        obj.setNav_class("UserInfoVC");
        obj.setNav_group("0");
        lobj.add(obj);
    }

    @Override
    protected void getData() {
        super.getData();
        // mgruinfoDao must exist before queryData or getcouponurl start their worker threads,
        // which call it.
        mgruinfoDao = new MgrUInfoDao(this);
        initObjs();
    }

    @Override
    protected void queryData() {
        super.queryData();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.tle_loading));
        pd.setIndeterminate(false);
        // Back cancels the dialog but touches outside do not; cancelling only flags dialogMark and
        // never stops the worker thread.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        Window window = pd.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 0.85 makes the dialog window slightly translucent.
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false; //mark対処
            }
        });
        pd.show();
        // Wraps the inherited parameter text in braces, so if uparam_base were "'a':'b'" the
        // request would be "{'a':'b'}".
        final String udata_info = "{" + uparam_base + "}";
        new Thread() {
            @Override
            public void run() {
                resultMyInfo = mgruinfoDao.trackMyInfo(udata_info);
                // The result is posted before the dialog is dismissed; handler checks dialogMark
                // to tell whether this dialog was cancelled.
                handler.sendEmptyMessage(2);
                pd.dismiss();
            }
        }.start();
    }

    /**
     * Reads the installed version code and name from MyApplication and parses app_kno as an
     * integer; a non-numeric resource throws NumberFormatException on the main thread before any
     * request starts.
     */
    private void checkUpdate() {
        updateDao = new UpdateVersionDao(this);
        MyApplication ma = (MyApplication) getApplication();
        final int ver_i = ma.getVersionCode_i();
        final String ver_s = ma.getVersionCode_s();
        final Integer k_no = Integer.parseInt(this.getResources().getString(R.string.app_kno));
        new Thread() {
            @Override
            public void run() {
                resultDesc = updateDao.findMaxUpdateVersion(ver_s, k_no);
                // A failed lookup returns silently: no message is sent and the user sees no
                // feedback.
                if (!resultDesc.isSuccess())
                    return;
                bean = (UpdateVersion) resultDesc.getData();
                final int version = bean.getId();
                // With server id 1005 and installed code 1003, TIP_UPDATE is sent and ver_server
                // becomes 1005; with equal or lower ids, ver_server is set to the installed code
                // before TIP_UnUPDATE, so the toast shows that code.
                if (version > ver_i) {
                    handler.sendEmptyMessage(TIP_UPDATE);
                    ver_server = version;
                } else {
                    ver_server = ver_i;
                    handler.sendEmptyMessage(TIP_UnUPDATE);
                }
            }
        }.start();
    }

    public void tipUpdate() {
    }

    private void untipUpdate() {
        Toast.makeText(this, "你当前已经是最新版本(" + ver_server + ")",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects resultMyInfo's data to be a JSONObject holding a "data" array and reads only its
     * first element; a missing key throws JSONException, which stops the view updates after
     * printing a stack trace.
     */
    private void initQueryData() {
        if (resultMyInfo == null)
            return;
        try {
            final JSONObject oj = (JSONObject) resultMyInfo.getData();
            if (oj.getJSONArray("data").length() == 0)
                return;
            JSONObject jo = (JSONObject) oj.getJSONArray("data").get(0);
            String id = jo.getString("id");
            Integer k_no = jo.getInt("k_no");
            String uname = jo.getString("uname");
            String ucode = jo.getString("ucode").replaceAll("会员", "");
            Double jqb = KDCommon.parseDouble(jo.getString("uscore"));
            // An empty count is shown as "0" so the coupon text never starts with a bare unit.
            String uc_cnt = jo.getString("uc_cnt") + "";
            if ("".equals(uc_cnt))
                uc_cnt = "0";

            Double uc_money = KDCommon.parseDouble(jo.getString("uc_money"));
            String unew_money = jo.getString("unew_money");

            TextView tvcoupon_value = (TextView) this.findViewById(R.id.tvcoupon_value);
            // With uc_cnt "3" and uc_money 25.8 the text is "3张共25元"; intValue truncates the
            // fractional amount.
            tvcoupon_value.setText(uc_cnt + "张共" + uc_money.intValue() + "元");

            TextView tvvantages_value = (TextView) this.findViewById(R.id.tvvantages_value);
            // Points are truncated the same way, e.g. uscore 120.9 shows as "120".
            tvvantages_value.setText(jqb.intValue() + "");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds update text as the version label, version name and CRLF, then the content label and
     * update text; bean must have been set by a successful checkUpdate first.
     */
    private String getUpdateInfo() {
        String curr_version = bean.getVersionName();
        String desc = bean.getUpdateText();
        return getString(R.string.tle_soft_message) + " " + curr_version + "\r\n"
                + getString(R.string.tle_update_content) + desc;
    }

    /**
     * Linear search that returns the first matching value, or "" when no key matches.
     */
    private String getKvs(String k) {
        String v = "";
        for (WebKv obj : kvs) {
            if (k.equals(obj.getK())) {
                v = obj.getV();
                break;
            }
        }
        return v;
    }

    /**
     * Uses the same cancelable translucent dialog and dialogMark handshake as queryData, but calls
     * the share-link endpoint and posts msg_sharedata_successful.
     */
    private void getcouponurl(final String uchannel) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.tle_loading));
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        Window window = pd.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false; //mark対処
            }
        });
        pd.show();
        String paras = "'uchannel':'" + uchannel + "'";
        // For uchannel "qq" the body is "{" + uparam_base + ",'uchannel':'qq'}".
        final String udata_info = "{" + uparam_base + "," + paras + "}";
        new Thread() {
            @Override
            public void run() {
                resultMyInfo = mgruinfoDao.trackMyShareLink(udata_info);
                handler.sendEmptyMessage(msg_sharedata_successful);
                pd.dismiss();
            }
        }.start();
    }

    /**
     * ShareAlert's callback maps the tapped channel view's id to a fixed channel string and
     * requests a share link for it.
     */
    private void share_coupon() {
        ShareAlert.showAlert(MyActivity.this, "http://www.baidu.com", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.layout_public_webchat) {//公众号
                    getcouponurl("public_webchat");
                } else if (id == R.id.layout_public_qq) {//公众号QQ
                    getcouponurl("public_qq");
                }
                // Two separate if-chains check the ids; a tap runs whichever branches match its
                // id.
                if (id == R.id.layout_webchat) {
                    getcouponurl("webchat");
                } else if (id == R.id.layout_qq) {
                    getcouponurl("qq");
                } else if (id == R.id.layout_whatsapp) {
                    getcouponurl("whatsapp");
                } else if (id == R.id.layout_line) {
                    getcouponurl("line");
                } else if (id == R.id.layout_facebook) {
                    getcouponurl("facebook");
                } else if (id == R.id.layout_twitter) {
                    getcouponurl("twitter");
                }
            }
        });
    }

    /**
     * Returns the current milliseconds, prefixed by type when given: type "img" at 12345 ms gives
     * "img12345", and null gives "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System
                .currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Treats null and "" as empty; whitespace-only strings count as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * GET_UNINSTALLED_PACKAGES also finds packages removed while their data was kept; a missing
     * package raises NameNotFoundException, which falls through to false.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null)
                return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Delays on a background thread and then, back on the main thread, ends the pull-to-refresh
     * animation; the returned string is ignored.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                // An interrupted sleep is ignored and the task still completes, so the refresh
                // indicator is always cleared.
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
