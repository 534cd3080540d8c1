/*
 * Registers a new customer account in one of two ways. In the form, the user enters a phone number
 * or email and types a password twice. In the quick path, the device's phone number (or one typed
 * into a pop-up) is used with a generated six-digit password. Both paths call execution, which
 * shows a progress dialog, calls CustomerInfoDao.register on a worker thread and posts NORMAL or
 * FAST to the handler. The handler then runs registerHandler or fastHandle on the main thread,
 * reading the reply from resultDesc and the submitted account from user. On success, result hands
 * the account and password back to the caller before the activity finishes.
 */
package com.fenrotro.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.bean.CustomerInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.CustomerInfoDao;
import com.teldavio.jyhk88.R;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：注册类
 */
public class RegiesterActivity extends Activity {
    /**
     * These are the message codes the worker thread posts. Only NORMAL gets a progress dialog the
     * user can cancel.
     */
    private static final int NORMAL = 0;
    private static final int FAST = 1;
    private EditText etName;
    private EditText etPwd;
    private EditText etPwd2;
    private Button regBtn;
    private ResultDesc resultDesc;
    private CustomerInfo user;
    private TextView topLeftBtn;
    private CustomerInfoDao custInfoDao;
    private Button keyRegBtn;
    protected ProgressDialog queryDialog;
    public static int RESULT_CODE = 2;
    private Dialog fastRegiesterDialog;
    private Display display;
    private View view;
    private EditText edTel;
    /**
     * The progress dialog's cancel listener sets this to false. The handler then drops the next
     * reply once and sets it back to true, so a cancelled request shows no result.
     */
    private boolean dialogMark = true;

    /**
     * One listener serves both the activity's buttons and the buttons inside the
     * quick-registration dialog. The determine, empty and cancel ids only exist after
     * fastRegiester has built that dialog and set edTel.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.reg_btn) {
                submitRegiester();
            } else if (id == R.id.key_reg_btn) {
                fastRegiester();
            } else if (id == R.id.topLeftBtn) {
                onBackPressed();
            } else if (id == R.id.determine) {
                registerDetermine();
            } else if (id == R.id.empty) {
                edTel.setText("");
            } else if (id == R.id.cancel) {
                fastRegiesterDialog.dismiss();
            }
        }
    };
    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views. The worker thread only posts msg.what.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Example: the user cancels a normal request, so dialogMark is false. When the worker
            // later posts NORMAL, this branch swallows the message, resets the flag, and
            // registerHandler is not called.
            if (!dialogMark) {
                dialogMark = true;
                return;
            }
            switch (msg.what) {
                case NORMAL:
                    registerHandler();
                    break;
                case FAST:
                    fastHandle();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regiester);
        display = this.getWindowManager().getDefaultDisplay();
        custInfoDao = new CustomerInfoDao(this);
        topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setText(R.string.back);
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(R.string.register);
        etName = (EditText) findViewById(R.id.et_name);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_pwd2);
        regBtn = (Button) findViewById(R.id.reg_btn);
        regBtn.setOnClickListener(listener);
        keyRegBtn = (Button) findViewById(R.id.key_reg_btn);
        keyRegBtn.setOnClickListener(listener);
    }

    /**
     * 描述：注册提交
     */
    private void submitRegiester() {
        String name = etName.getText().toString();
        if (isEmpty(name)) {
            Toast.makeText(this, R.string.hintUserName, Toast.LENGTH_SHORT).show();
            return;
        }
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        String regex = "^[a-z0-9A-Z\\-\\_\\.\\$]+@[a-z0-9A-z\\-\\_]+\\.[a-zA-Z]+(\\.[a-zA-Z]+)?$";
        Pattern pattern2 = Pattern.compile(regex);
        Matcher m = pattern.matcher(name);
        Matcher m2 = pattern2.matcher(name);
        if (!(m.matches() || m2.matches())) {
            Toast.makeText(this, R.string.userNameError, Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = etPwd.getText().toString();
        if (isEmpty(pwd)) {
            Toast.makeText(this, R.string.hintPwd, Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is checked on the raw text. Five characters are rejected; 6 through 12 pass.
        if (pwd.length() < 6 || pwd.length() > 12) {
            Toast.makeText(this, R.string.hintPwd, Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd2 = etPwd2.getText().toString();
        if (isEmpty(pwd2)) {
            Toast.makeText(this, R.string.againInputPwd, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(pwd2)) {
            Toast.makeText(this, R.string.hintPwd2, Toast.LENGTH_SHORT).show();
            return;
        }
        execution(name, pwd, NORMAL);
    }

    /**
     * 描述：打开等待对话框，调用服务，并对服务的响应信息进行处理
     *
     */
    private void execution(String name, String pwd, int handlerFlag) {
        queryDialog = new ProgressDialog(this);
        queryDialog.setMessage(getString(R.string.regiester_wait));
        queryDialog.setIndeterminate(false);
        // A quick registration cannot be cancelled, so its reply always reaches fastHandle. A
        // normal one can, and its cancel listener makes the handler skip the reply.
        queryDialog.setCancelable(handlerFlag != FAST);
        queryDialog.setCanceledOnTouchOutside(false);
        Window window = queryDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.85f;
        window.setAttributes(lp);
        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 修改等待对话框标识，使取消后不再执行响应处理
                dialogMark = false;
            }
        });
        queryDialog.show();
        // The account is sorted by the same mobile pattern. 13912345678 is stored as the telephone
        // with an empty email; anything else is stored as the email with an empty telephone. The
        // login account is the name either way.
        Pattern pattern1 = Pattern.compile("^1\\d{10}$");
        Matcher m = pattern1.matcher(name);
        user = new CustomerInfo();
        if (m.matches()) {
            user.setEmail("");
            user.setTelephone(name);
        } else {
            user.setEmail(name);
            user.setTelephone("");
        }
        user.setLoginAccount(name);
        user.setCustPass(pwd);
        // register runs off the main thread. The reply is stored in resultDesc before the message
        // is posted, so the handler reads it only after the call has returned.
        new Thread() {

            public void run() {
                resultDesc = custInfoDao.register(user);
                queryDialog.dismiss();
                handler.sendEmptyMessage(handlerFlag);
            }

            ;
        }.start();
    }

    /**
     * 描述：注册信息的后续处理
     */
    private void registerHandler() {
        // On success, a dialog that back cannot dismiss offers only the login button, which hands
        // the credentials to the caller and closes this screen. On failure, the server's
        // description is shown and the form stays open.
        if (resultDesc.isSuccess()) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        RegiesterActivity.this);
                builder.setTitle("");
                builder.setMessage(R.string.register_success);
                builder.setCancelable(false);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setPositiveButton(R.string.goLogin,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                result(user.getLoginAccount(),
                                        user.getCustPass());
                                finish();
                            }
                        });
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, resultDesc.getDesc(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 描述：手机快速注册的后续处理
     */
    private void fastHandle() {
        if (resultDesc.isSuccess()) {
            // 直接读取到手机号时未创建输入对话框
            if (fastRegiesterDialog != null) {
                fastRegiesterDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    RegiesterActivity.this);
            builder.setTitle(R.string.regiest_success);
            builder.setMessage(R.string.regiest_success_desc);
            builder.setCancelable(false);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            // This second setMessage replaces the text set above. It lists the login account and
            // the generated password on separate lines so the user can note them.
            builder.setMessage(getString(R.string.your_account)
                    + user.getLoginAccount() + "\r\n"
                    + getString(R.string.your_pwd) + user.getCustPass()
                    + "\r\n" + getString(R.string.remember_pwd));
            builder.setPositiveButton(R.string.login,
                    new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            result(user.getLoginAccount(), user.getCustPass());
                            finish();
                        }
                    });
            builder.show();
        } else {
            Toast.makeText(this, resultDesc.getDesc(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * 描述：快速注册 1. 读取手机号，把手机号作为新用户名，系统自动生成密码。 2. 若手机号读取失败，则弹出录入手机号和系统自动生成密码
     */
    public void fastRegiester() {
        String phoneNo = getPhoneNo();
        if (phoneNo != null && phoneNo.length() > 0) {
            // A number read from the SIM loses its +86 prefix; for example, +8613912345678 becomes
            // 13912345678, which then matches the mobile pattern in execution.
            execution(phoneNo.replaceAll("\\+86", ""), getPassword(), FAST);
        } else {
            Toast.makeText(this, getString(R.string.get_phone_error),
                    Toast.LENGTH_SHORT).show();
            fastRegiesterDialog = new Dialog(this, R.style.mask_dialog);
            view = LayoutInflater.from(this).inflate(
                    R.layout.self_defining_input_dialog, null);
            // The dialog is 90% of the display width, e.g. 972 px on a screen 1080 px wide.
            fastRegiesterDialog.setContentView(view,
                    new LinearLayout.LayoutParams(
                            (int) (display.getWidth() * 0.9),
                            LinearLayout.LayoutParams.MATCH_PARENT));
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(R.string.phone_register);
            edTel = (EditText) view.findViewById(R.id.input);
            edTel.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Input is limited to digits and at most 11 characters, the length of a mobile number.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            edTel.setFilters(filters);
            edTel.setHint(R.string.inputPhone);
            TextView determine = (TextView) view.findViewById(R.id.determine);
            determine.setOnClickListener(listener);
            TextView empty = (TextView) view.findViewById(R.id.empty);
            empty.setOnClickListener(listener);
            TextView cancel = (TextView) view.findViewById(R.id.cancel);
            cancel.setOnClickListener(listener);
            fastRegiesterDialog.show();
        }
    }

    /**
     * 描述：假如手机号读取失败，则退出软键盘并判断手机格式是否正确
     */
    private void registerDetermine() {
        hideInputMethod();
        String regEx = "^1\\d{10}$";
        String tel = edTel.getText().toString();
        // A field of only spaces counts as empty. Otherwise the text must be a full 11-digit
        // number starting with 1, so 1391234 and 23912345678 are both rejected.
        if (tel == null || tel.replaceAll(" ", "").length() == 0) {
            Toast.makeText(this, R.string.null_phone_free, Toast.LENGTH_SHORT).show();
            return;
        } else if (!tel.matches(regEx)) {
            Toast.makeText(this, R.string.key_register_free, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        execution(tel, getPassword(), FAST);
    }

    /**
     * 描述：生成6为随机密码
     */
    private String getPassword() {
        // nextInt(900000) yields 0 to 899999, so the password is always six digits: from 100000
        // (for 0) to 999999 (for 899999).
        return String.valueOf(100000 + new SecureRandom().nextInt(900000));
    }

    /**
     * Packs the account under "name" and the password under "password" with result code
     * RESULT_CODE, which is 2. The caller must therefore test for 2 rather than RESULT_OK.
     */
    private void result(String name, String pwd) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("password", pwd);
        intent.putExtras(bundle);
        setResult(RESULT_CODE, intent);
    }

    /**
     * 描述：获取手机号码
     */
    public String getPhoneNo() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string when no number is available;
        // fastRegiester treats both as a read failure.
        return mTelephonyMgr.getLine1Number();// 手机号
    }

    /**
     * 描述：退出软键盘
     */
    public void hideInputMethod() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard's visibility. It is called only when the input
            // method manager reports an active view, and any exception is ignored.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            //just incase it fails
        }
    }

    /**
     * 传入的编辑框是否为空
     */
    protected boolean isEmpty(String... input) {
        // Returns true as soon as any argument is null or only whitespace. With no arguments, it
        // returns false.
        for (String text : input) {
            if (text == null || text.trim().length() < 1)
                return true;
        }
        return false;
    }

}
