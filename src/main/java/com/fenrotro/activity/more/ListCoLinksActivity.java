/*
 * Shows the company's contact details as read-only fields and copies a field's text to the
 * clipboard when it is tapped. queryData fetches key/value pairs on a worker thread with 'uq_type'
 * set to '2' and stores them in the shared result field. The GET_DATA message then fills each
 * field by key and hides the Facebook, WhatsApp and WeChat rows left empty. Cancelling the
 * progress dialog makes the handler drop the next reply.
 */
package com.fenrotro.activity.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.BaseActivity;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.WebKv;
import com.fenrotro.dao.MgrUInfoDao;
import com.teldavio.jyhk88.R;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.List;

public class ListCoLinksActivity extends BaseActivity {
    /**
     * Each field is filled from the pair with the matching "link_" key.
     */
    private EditText edtco_wx,edtco_phone,edtco_qq,edtco_ww,edtco_shop,edtco_facebook,edtco_whatsapp;
    private static MgrUInfoDao mgruinfoDao;

    /**
     * Rows hidden when their field stays empty after a load. The other fields are always shown.
     */
    private PercentRelativeLayout layout_facebook,layout_whatsapp,layout_wx;

    /**
     * Handler message codes. GET_DATA is the reply to queryData. UPDATA_DATA shows the saved
     * message and closes the screen.
     */
    public static final int GET_DATA=1;
    public static final int UPDATA_DATA = 2;
    protected EmployeeInfo employee=null;
    AlertDialog mLoading;
    private String uid;
    /**
     * Cleared by the progress dialog's cancel listener. The next GET_DATA reply is then ignored
     * and the flag is set back to true.
     */
    private boolean dialogMark=true;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA:
                    if(dialogMark){
                            if(result.isSuccess()){
                                List<WebKv> links=(List<WebKv>)result.getData();
                                // Keys that match no field are skipped. If a key repeats, the
                                // later value overwrites the earlier one.
                                for(WebKv wkv:links){
                                    if("link_phone".equals(wkv.getK())){
                                        edtco_phone.setText(wkv.getV());
                                    }else if("link_qq".equals(wkv.getK())){
                                        edtco_qq.setText(wkv.getV());
                                    }else if("link_ww".equals(wkv.getK())){
                                        edtco_ww.setText(wkv.getV());
                                    }else if("link_shop".equals(wkv.getK())){
                                        edtco_shop.setText(wkv.getV());
                                    }else if("link_facebook".equals(wkv.getK())){
                                        edtco_facebook.setText(wkv.getV());
                                    }else if("link_whatsapp".equals(wkv.getK())){
                                        edtco_whatsapp.setText(wkv.getV());
                                    }else if("link_wx".equals(wkv.getK())){
                                        edtco_wx.setText(wkv.getV());
                                    }
                                }
                                // Checked after the loop, so a row is hidden only when no pair
                                // gave that field any text.
                                if("".equals(edtco_facebook.getText().toString())){
                                    layout_facebook.setVisibility(View.GONE);
                                }
                                if("".equals(edtco_whatsapp.getText().toString())){
                                    layout_whatsapp.setVisibility(View.GONE);
                                }
                                if("".equals(edtco_wx.getText().toString())){
                                    layout_wx.setVisibility(View.GONE);
                                }
                            }else{
                                Toast.makeText(ListCoLinksActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                    }else{
                        dialogMark=true;
                    }
                break;
                case UPDATA_DATA:
                    Toast.makeText(ListCoLinksActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Written by the worker thread before it posts GET_DATA, and read only in the handler.
     */
    private ResultDesc result;
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.list_colinks);
        TextView tlb_back = (TextView) findViewById(R.id.topLeftBtn);
        tlb_back.setBackgroundResource(R.drawable.nav_back);
        tlb_back.setOnClickListener(listener);
        TextView tops = (TextView) findViewById(R.id.topTitle);
        tops.setText(R.string.more_lxfs);
        edtco_wx = (EditText)findViewById(R.id.edt_co_wx);
        // Each field gets a null key listener so it cannot be typed in but still receives clicks
        // for copying.
        edtco_wx.setKeyListener(null);
        edtco_wx.setOnClickListener(listener);
        edtco_phone = (EditText)findViewById(R.id.edt_co_phone);
        edtco_phone.setOnClickListener(listener);
        edtco_phone.setKeyListener(null);
        edtco_qq = (EditText)findViewById(R.id.edt_co_qq);
        edtco_qq.setOnClickListener(listener);
        edtco_qq.setKeyListener(null);
        edtco_ww = (EditText)findViewById(R.id.edt_co_ww);
        edtco_ww.setOnClickListener(listener);
        edtco_ww.setKeyListener(null);
        edtco_shop = (EditText)findViewById(R.id.edt_co_shop);
        edtco_shop.setOnClickListener(listener);
        edtco_shop.setKeyListener(null);
        edtco_facebook = (EditText)findViewById(R.id.edt_co_facebook);
        edtco_facebook.setOnClickListener(listener);
        edtco_facebook.setKeyListener(null);
        edtco_whatsapp = (EditText)findViewById(R.id.edt_co_whatsapp);
        edtco_whatsapp.setOnClickListener(listener);
        edtco_whatsapp.setKeyListener(null);

        layout_facebook = (PercentRelativeLayout)findViewById(R.id.layout_item_co_facebook);
        layout_whatsapp = (PercentRelativeLayout)findViewById(R.id.layout_item_co_whatsapp);
        layout_wx = (PercentRelativeLayout)findViewById(R.id.layout_item_co_wx);
    }
    @Override
    protected void getData() {
        super.getData();
        mgruinfoDao=new MgrUInfoDao(this);
    }
    @Override
    protected void queryData() {
        super.queryData();
        ProgressDialog weixindialog = new ProgressDialog(ListCoLinksActivity.this);
        weixindialog.setMessage(getString(R.string.tle_loading));
        weixindialog.setIndeterminate(false);
        weixindialog.setCancelable(true);
        weixindialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = weixindialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.85f;
        dialogWindow.setAttributes(lp);
        weixindialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogMark = false;
            }
        });
        weixindialog.show();
        // Selects which group of key/value pairs the server returns for this screen.
        String otherinfo = "'uq_type':'2'";
        final String udata_info = "{"+uparam_base+","+otherinfo+"}";
        new Thread() {
            @Override
            public void run() {
                result = mgruinfoDao.trackwebkvs(udata_info);
                handler.sendEmptyMessage(GET_DATA);
                weixindialog.dismiss();
            }
        }.start();
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid){
                case R.id.topLeftBtn:
                    // The back button returns RESULT_CANCELED with an Intent whose action is the
                    // uid field.
                    setResult(RESULT_CANCELED,new Intent().setAction(uid));
                    finish();
                    break;
                default:
                    // Every view other than the back button that is an EditText copies its text.
                    // Clicks on anything else are ignored.
                    if(v instanceof EditText){
                        EditText ytv = (EditText)findViewById(vid);
                        String tmp=ytv.getText().toString();
                        ClipboardManager mClipboard2 = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                        // Puts the field's whole text, possibly empty, on the system clipboard
                        // before confirming with a toast.
                        mClipboard2.setText(tmp);
                        Toast.makeText(ListCoLinksActivity.this, R.string.hint_copy_one_successful, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
