/*
 * Form screen for creating or editing one customer address. initData builds the form and reads
 * g_op from the inherited fbundle, defaulting to "new". getData creates the MgrUInfoDao, and
 * queryData, in edit mode only, loads the address with that addr_id on a worker thread. Commit
 * checks the fields and builds a single-quoted, JSON-like payload from uparam_base plus the field
 * values. It sends this through uCustAddr when g_op is "edit" and through nCustAddr otherwise.
 * Each worker stores its reply in result and posts a code to handler (2 load, 12 update, 13
 * create), which fills the form or reports success with RESULT_OK and closes.
 */
package com.fenrotro.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.AccAddr;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.teldavio.jyhk88.R;

public class CustAddrDtlActivity extends BaseActivity {
    private EditText edtacc_addr;
    private EditText edtacc_city;
    private EditText edtacc_postcode;

    private EditText edtacc_phone;
    private EditText edtacc_man;
    private TextView topLeftBtn;
    /**
     * Last address loaded by queryData; editData takes its b_def from here and stays null when no
     * load succeeded.
     */
    private AccAddr accaddr = null;
    private ResultDesc result;
    /**
     * Chooses the save path on commit: "edit" goes to editData, any other value to newData; the
     * top-right button resets it to "new".
     */
    private String g_op = "";
    private MgrUInfoDao dataDao = null;

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.list_custaddrdtl);
        topLeftBtn = findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.nav_back);
        topLeftBtn.setOnClickListener(listener);
        TextView topTitle = findViewById(R.id.topTitle);
        topTitle.setText(R.string.user_addr);
        TextView topRight = findViewById(R.id.topRightBtn);
        topRight.setBackgroundResource(R.drawable.nav_new);
        topRight.setOnClickListener(listener);

        edtacc_man = findViewById(R.id.edtacc_man);
        edtacc_phone = findViewById(R.id.edtacc_phone);
        edtacc_city = findViewById(R.id.edtacc_city);
        edtacc_addr = findViewById(R.id.edtacc_addr);
        edtacc_postcode = findViewById(R.id.edtacc_postcode);
        Button btnCommit = findViewById(R.id.btnCommit);
        btnCommit.setOnClickListener(listener);

        // Defaults to "new" so a launch without a g_op extra creates an address.
        g_op = "new";
        if (fbundle.containsKey("g_op")) {
            g_op = fbundle.getString("g_op");
        }

        // Unless kb_gj equals "1", the city and postcode rows and two divider lines are removed
        // with GONE; their empty values are still sent in the payload.
        String kbgj = getResources().getString(R.string.kb_gj);
        if (!"1".equals(kbgj)) {
            RelativeLayout layout_item = findViewById(R.id.itemacc_city);
            RelativeLayout itemacc_postcode = findViewById(R.id.itemacc_postcode);
            layout_item.setVisibility(View.GONE);
            itemacc_postcode.setVisibility(View.GONE);
            findViewById(R.id.lineacc_addr).setVisibility(View.GONE);
            findViewById(R.id.lineacc_city).setVisibility(View.GONE);
        }
    }

    @Override
    protected void getData() {
        super.getData();
        dataDao = new MgrUInfoDao(this);

    }

    @Override
    protected void queryData() {
        // Reads the bundle, not the g_op field, so a missing extra (getString gives null) or any
        // value other than "edit" skips the dialog and the request entirely.
        if (!"edit".equals(fbundle.getString("g_op"))) {
            return;
        }
        super.queryData();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        // Back cancels the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        final Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the loading dialog window 85% opaque.
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);

        // Cancelling only sets the flag; the worker keeps running, and handler later drops its
        // code-2 reply.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        progressDialog.show();

        // 参数
        String uparam_1 = "'addr_id':" + "'" + fbundle.getString("addr_id") + "'";

        // The payload wraps the inherited uparam_base and this pair in braces, e.g. addr_id 7 ends
        // the string with ,'addr_id':'7'}.
        final String udata_info = "{" + uparam_base + "," + uparam_1 + "}";
        new Thread() {
            public void run() {
                result = dataDao.gCustAddr(udata_info);
                // Code 2 makes handler fill the form on success or show the server's description
                // on failure.
                handler.sendEmptyMessage(2);
                progressDialog.dismiss();
            }
        }.start();


    }

    /**
     * Back reports RESULT_CANCELED and finishes; because the next check is a separate if, its id
     * test still runs but cannot match the back button.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.topLeftBtn) {
                CustAddrDtlActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }
            if (v.getId() == R.id.topRightBtn) { // 新增
                // Clearing the fields and switching to "new" makes the next commit create a fresh
                // address instead of updating the loaded one.
                g_op = "new";
                edtacc_man.setText("");
                edtacc_phone.setText("");
                edtacc_city.setText("");
                edtacc_addr.setText("");
                edtacc_postcode.setText("");
            } else if (v.getId() == R.id.btnCommit) {
                if ("edit".equals(g_op)) {
                    editData();
                } else {
                    newData();
                }
            }
        }
    };

    private boolean dialogMark = true;
    /**
     * Runs on the thread that created the activity, so the worker threads only store result and
     * post a code, and every view change happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Only the load reply honours the cancel flag; the save replies below are
                    // always handled.
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    if (result.isSuccess()) {
                        // 内容
                        AccAddr bdtl = (AccAddr) result.getData();
                        // Kept so that editData can send the loaded b_def back unchanged.
                        accaddr = bdtl;
                        edtacc_man.setText(bdtl.getLinkman());
                        edtacc_phone.setText(bdtl.getPhone());
                        edtacc_city.setText(bdtl.getCity());
                        edtacc_addr.setText(bdtl.getAddress());
                        edtacc_postcode.setText(bdtl.getPost_code());
                    } else {
                        Toast.makeText(CustAddrDtlActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Cases 11, 12 and 13 are handled the same way: on success a saved toast,
                // RESULT_OK and finish; on failure the server's description is shown and the form
                // stays open.
                case 11: {
                    if (result.isSuccess()) {
                        // 成功后的处理
                        Toast.makeText(CustAddrDtlActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
                        CustAddrDtlActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(CustAddrDtlActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 12: {
                    if (result.isSuccess()) {
                        // 成功后的处理
                        Toast.makeText(CustAddrDtlActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
                        CustAddrDtlActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(CustAddrDtlActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 13: {
                    if (result.isSuccess()) {
                        // 成功后的处理
                        Toast.makeText(CustAddrDtlActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
                        CustAddrDtlActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(CustAddrDtlActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    AlertDialog mLoading;

    /**
     * Save path for a new address; on valid input it posts the form through nCustAddr and reports
     * with code 13.
     */
    private void newData() {

        String phone = edtacc_phone.getText().toString();
        String linkman = edtacc_man.getText().toString();
        String address = edtacc_addr.getText().toString();
        String city = edtacc_city.getText().toString();
        String post_code = edtacc_postcode.getText().toString();

        String kb_gj = getResources().getString(R.string.kb_gj); // 是否国际
        // Checks stop at the first gap: phone, then contact, then city (international only), then
        // address.
        if ("".equals(phone)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(linkman)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
            return;
        } else if ("1".equals(kb_gj) && "".equals(city)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_city, Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(address)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the address goes through rntEncode; the other fields are escaped for the quoted
        // payload.
        String addr = JsonRNT.getInstance().rntEncode(address);


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        final Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        progressDialog.show();

        // 参数
        String uparam_1 = "'k_no':" + "'" + fk_no + "'," + // 客户编号
                "'phone':" + "'" + escapeValue(phone) + "'," + // 手机
                "'linkman':" + "'" + escapeValue(linkman) + "'," + // 联系人
                "'address':" + "'" + addr + "'," + // 用户地址
                "'nation':" + "''," + // 国家
                "'city':" + "'" + escapeValue(city) + "'," + // 城市
                "'post_code':" + "'" + escapeValue(post_code) + "'"; // 邮编

        final String udata_info = "{" + uparam_base + "," + uparam_1 + "}";
        new Thread() {
            public void run() {
                result = dataDao.nCustAddr(udata_info);
                // Code 13 sends the reply to the shared save handling in handler.
                handler.sendEmptyMessage(13);
                progressDialog.dismiss();
            }
        }.start();


    }

    /**
     * Same checks and payload as newData, plus addr_id from the bundle and b_def; sent through
     * uCustAddr and reported with code 12.
     */
    private void editData() {
        String phone = edtacc_phone.getText().toString();
        String linkman = edtacc_man.getText().toString();
        String address = edtacc_addr.getText().toString();
        String city = edtacc_city.getText().toString();
        String post_code = edtacc_postcode.getText().toString();

        String kb_gj = getResources().getString(R.string.kb_gj); // 是否国际
        if ("".equals(phone)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_phone, Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(linkman)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_man, Toast.LENGTH_SHORT).show();
            return;
        } else if ("1".equals(kb_gj) && "".equals(city)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_city, Toast.LENGTH_SHORT).show();
            return;
        } else if ("".equals(address)) {
            Toast.makeText(CustAddrDtlActivity.this, R.string.b_must_input_acc_addr, Toast.LENGTH_SHORT).show();
            return;
        }
        String addr = JsonRNT.getInstance().rntEncode(address);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        final Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        progressDialog.show();
        // b_def comes from the loaded address, or "0" when none was loaded.
        String b_def = "";
        if (accaddr != null) {
            b_def = accaddr.getB_def() + "";
        } else
            b_def = "0";

        // An empty b_def is also sent as "0".
        if ("".equals(b_def)) b_def = "0";

        // 参数
        final String uparam_1 = "'k_no':" + "'" + fk_no + "'," +
                "'phone':" + "'" + escapeValue(phone) + "'," + // 手机
                "'linkman':" + "'" + escapeValue(linkman) + "'," + // 联系人
                "'address':" + "'" + addr + "'," + // 用户地址
                "'nation':" + "''," + // 国家
                "'city':" + "'" + escapeValue(city) + "'," + // 城市
                "'post_code':" + "'" + escapeValue(post_code) + "'," + // 邮编
                "'addr_id':" + "'" + fbundle.getString("addr_id") + "'," + "'b_def':" + "'" + b_def + "'";

        final String udata_info = "{" + uparam_base + "," + uparam_1 + "}";
        new Thread() {
            public void run() {
                result = dataDao.uCustAddr(udata_info);
                // Code 12 sends the reply to the same save handling as creation.
                handler.sendEmptyMessage(12);
                progressDialog.dismiss();
            }
        }.start();
    }

    /**
     * Doubles backslashes first, then puts a backslash before each single quote; the order
     * matters, since escaping quotes first would double their new backslashes. E.g. O'Neil\
     * becomes O\'Neil\\.
     */
    private static String escapeValue(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'");
    }

}
