/*
 * Shows one pushed message: on load it fetches the message body from the server by its id and
 * shows it as HTML under an optional title, and a button sends a read confirmation. Both server
 * calls run on a background thread that stores its reply in the shared resultDesc field and then
 * posts a message code to the handler, 2 for the load and 11 for the confirmation. The handler
 * updates the UI on the main thread. Each call shows a cancelable progress dialog, and cancelling
 * it clears dialogMark so that the next handler message is dropped. queryData needs the invokeDao
 * created in getData.
 */
package com.teldavio.umengpush;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.activity.main.HomeActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.MgrUInfoDao;
import com.fenrotro.util.JsonRNT;
import com.fenrotro.util.KDCommon;
import com.fenrotro.util.SysCache;
import com.teldavio.jyhk88.R;

public class MsgDlgActivity extends BaseActivity {

    /**
     * Written by whichever worker thread ran last and read by the handler after that thread posts
     * its message code.
     */
    private ResultDesc resultDesc = null;
    private MgrUInfoDao invokeDao = null;// 本地/服务器调用数据类

    /**
     * Cleared when a progress dialog is cancelled. The next handler message then returns early and
     * sets it back to true, so one cancel drops exactly one result.
     */
    private boolean dialogMark = true;


    /**
     * Only a click on btnCommit triggers confirmRead; clicks on any other view are ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnCommit)
                confirmRead();

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so the view and toast calls below run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:

                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    if (resultDesc.isSuccess()) {
                        String model_info = (String) resultDesc.getData();
                        JsonRNT rnt = JsonRNT.getInstance();
                        // The server payload is passed through rntDecode before it is displayed.
                        model_info = rnt.rntDecode(model_info);

                        TextView tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);

                        // A non-empty title_src is shown above the body with a space, newline,
                        // space between them; an empty one leaves the body alone, e.g. "" and "Hi"
                        // give "Hi".
                        String title_src = KDCommon.getInstance().getStr(
                                fbundle.getString("title_src"));
                        if (!"".equals(title_src)) {
                            title_src += " \n ";
                            title_src += model_info;
                        } else {
                            title_src = model_info;
                        }

                        CharSequence htmlCharSequence = Html
                                .fromHtml(title_src);
                        tv_msgcontent.setText(htmlCharSequence);
                        tv_msgcontent.setMovementMethod(ScrollingMovementMethod.getInstance());


                    } else {

                        // On failure, the error text is toasted and the content view is cleared to
                        // empty text.
                        Toast.makeText(MsgDlgActivity.this,
                                resultDesc.getDesc(), Toast.LENGTH_SHORT).show();

                        TextView tv_msgcontent = (TextView) findViewById(R.id.tv_msgcontent);
                        CharSequence htmlCharSequence = Html
                                .fromHtml("");
                        tv_msgcontent.setText(htmlCharSequence);
                        tv_msgcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
                    }
                    break;

                // Handles the reply from confirmRead. On success it shows a toast; on failure it
                // toasts the error and returns msg_id to the caller with RESULT_OK. Either way the
                // screen finishes.
                case 11:
                    if (!dialogMark) {
                        dialogMark = true;
                        return;
                    }
                    if (resultDesc.isSuccess()) {
                        Toast.makeText(MsgDlgActivity.this,
                                R.string.hint_read_successful, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(MsgDlgActivity.this,
                                resultDesc.getDesc(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putString("msg_id", fbundle.getString("msg_id"));
                        intent.putExtras(b);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void initb_public() {
        super.initb_public();
        // Runs the base initialisation first, then sets b_public to true, overriding whatever the
        // base left.
        b_public = true;
    }

    @Override
    protected void initData() {
        super.initData();
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_msgdlg);

        TextView topleftBtn = (TextView) this.findViewById(R.id.topLeftBtn);
        topleftBtn.setBackgroundResource(R.drawable.nav_logo);
        TextView toptitleBtn = (TextView) this.findViewById(R.id.topTitle);

        String msg_type = fbundle.getString("msg_tye");
        String title_desc = fbundle.getString("title");
        // A missing or empty title (a push notification sends none) falls back to the default text.
        if (title_desc == null || "".equals(title_desc)) {
            toptitleBtn.setText(getResources().getString(R.string.push_msg));

        } else {
            toptitleBtn.setText(title_desc);
        }

        // 查看(未读状态)或该为只读
        Button btnRead = (Button) findViewById(R.id.btnCommit);
        btnRead.setOnClickListener(listener);

    }

    @Override
    protected void getData() {
        super.getData();
        // Both queryData and confirmRead call this DAO, so this method must run before either of
        // them.
        invokeDao = new MgrUInfoDao(this);
    }

    @Override
    protected void queryData() {
        super.queryData();
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        // The dialog can be cancelled with the back key but not by touching outside it. Cancelling
        // only clears dialogMark; the request itself keeps running.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.85f;
        window.setAttributes((WindowManager.LayoutParams) params);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialogMark = false;

            }
        });
        progressDialog.show();



        // Builds a quoted key/value fragment, e.g. msg_id 42 gives 'data_id':'42', which is then
        // joined with uparam_base inside braces.
        String infodata2 = "'data_id':'" + fbundle.getString("msg_id") + "'";
        System.out.println("infodata2 = " + infodata2);

        final String udata_info = "{" + uparam_base + "," + infodata2 + "}";
        new Thread() {
            public void run() {

                // The blocking server call runs off the main thread. The handler message is posted
                // before the dialog is dismissed.
                resultDesc = invokeDao.phoneGTrackPush(udata_info);
                handler.sendEmptyMessage(2);

                progressDialog.dismiss();

            }
        }.start();

    }

    /**
     * 确认已读
     */
    private void confirmRead() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.tle_loading));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.85f;
        window.setAttributes((WindowManager.LayoutParams) params);

        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                dialogMark = false;

            }
        });
        progressDialog.show();

        // The confirmation carries both the id and the type, e.g. id 42 and type 1 give
        // 'data_id':'42','msg_tye':'1'.
        String infodata2 = "'data_id':'" + fbundle.getString("msg_id")
                + "',";
        infodata2 += "'msg_tye':'" + fbundle.getString("msg_tye") + "'";

        String temp_site_id = "";
        // usite_id stays empty unless employee is non-null and isEmpty returns true for its name.
        if (employee != null && isEmpty(employee.getEmployee_name())) {
            temp_site_id = employee.getSite_id();
        }
        // Starts from the SysCache base parameters and appends usite_id and from_way 'android'
        // before joining them with infodata2 in braces.
        String params_base = SysCache.getInstance().parame_base();
        params_base += ",'usite_id':'" + temp_site_id + "',";
        params_base += "'from_way':'android'";

        final String udata_info = "{" + params_base + "," + infodata2 + "}";

        new Thread() {
            public void run() {

                resultDesc = invokeDao.phoneGCommitPushRead(udata_info);
                handler.sendEmptyMessage(11);

                progressDialog.dismiss();
            }
        }.start();

    }



    /**
     * Opens HomeActivity without finishing this screen. Its (View) signature fits a layout onClick
     * handler.
     */
    public void gotoMainActivity(View view) {
        Intent main_intent = new Intent(MsgDlgActivity.this,
                HomeActivity.class);

        startActivity(main_intent);

    }

    /**
     * Back does nothing, so this screen closes only through the finish() in the confirmation
     * result.
     */
    @Override
    public void onBackPressed() {

    }

}
