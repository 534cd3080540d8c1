/*
 * Records waybill receipts on the device and uploads them in batches. The bill number is typed or
 * scanned through the barcode capture screen, and the destination is typed or picked in a lookup
 * dialog. Saving writes one local scan row tagged with the receive scan type and the signed-in
 * employee. Saving and uploading run on worker threads and report back through a Handler, which
 * refreshes the pending count in the title and shows a toast. Upload sends all pending receive
 * rows of this employee as one text payload, and deletes them locally only when the server reports
 * success.
 */
package com.fenrotro.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.fenrotro.util.KDCommon;
import com.fenrotro.bean.EmployeeInfo;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.InvokeDao;
import com.fenrotro.dao.ScansDao;
import com.fenrotro.db.dao.LocalDestsDao;
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.city.LookupDestDlg;
import com.teldavio.jyhk88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Screen for receive scans; the employee identity fields below are copied once in onCreate and
 * reused for every saved row and every query.
 */
public class RecvsActivity extends TabBaseActivity {
    private Integer k_no;
    private String uid;
    private String site_id;
    private String site_name;
    private String employee_id;
    private String employee_name;
    private String scan_title;
    private EditText edtbill_no;
    private EditText edtdest_name;
    private Button btnsave;
    private Button btnupload;
    private ImageView btncamera;
    private ImageView img_dest_name;
    private TextView topTitle;
    private TextView topRightBtn;

    private LocalScansDao localDao=null;
    private ScansDao scansDao=null;
    private InvokeDao invokeDao=null;
    private LocalDestsDao destDao=null;
    protected EmployeeInfo employee=null;
    /**
     * Reused filter map for local queries. It is cleared before each use, so the count and the
     * upload select the same rows: this receive type and this employee as rec_man.
     */
    private Map<String,Object> maplocal=null;
    /**
     * Default display, read only to size the hotline dialog; the lookup dialog also receives it.
     */
    private Display display;
    private boolean dialogMark=true;
    /**
     * One listener shared by all clickable views, which dispatches on the view id.
     */
    private View.OnClickListener listener=new View.OnClickListener(){
        public void onClick(View v){
            switch(v.getId()){
                case R.id.btnsave:
                    saverecvs();
                    break;
                case R.id.btnupload:
                    uploaddata();
                    break;
                case R.id.btn_camera:
                    scansBarcode();
                    break;
                case R.id.img_dest_name:
                    selectDest_name();
                    break;
                case R.id.serviceHotline:
                    dialogView(SERVICE_HOTLINE);
                    break;
            }
        }
    };
    /**
     * Resets the form after start, a save or an upload. It counts the pending receive rows of this
     * employee, shows them in the title, clears both fields and puts focus back on the bill
     * number.
     */
    private void initCtrlStatus(){
        int len=0;
        maplocal.clear();
        maplocal.put("scan_type", getResources().getString(R.string.scan_type_recvs));
        maplocal.put("rec_man", employee_name);
        try{
            // If counting fails, the exception is printed and the title shows 0.
            len=localDao.count(maplocal);
        }catch (Exception e) {
            e.printStackTrace();
        }
        topTitle=(TextView)findViewById(R.id.topTitle);
        // With a title text T and 5 pending rows, the header reads "T(5)".
        topTitle.setText(scan_title+"("+len+")");
        edtbill_no.setText("");
        edtdest_name.setText("");
        // Focus returns to the bill number so the next waybill can be entered at once.
        edtbill_no.setFocusable(true);
        edtbill_no.setFocusableInTouchMode(true);
        edtbill_no.requestFocus();
        edtbill_no.requestFocusFromTouch();
    }
    /**
     * Setup order matters: initCtrlStatus reads localDao, maplocal and both edit fields, so they
     * must all exist before it is called.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        display = wm.getDefaultDisplay(); 
        setContentView(R.layout.recvs);
        // All identity fields come from this object, so it must be available before anything below
        // runs.
        employee=getEmployeeInfo();
        k_no=employee.getKno();
        uid=employee.getUid();
        site_id=employee.getSite_id();
        site_name=employee.getSite_name();
        employee_id=employee.getEmployee_id();
        employee_name=employee.getEmployee_name();

        scan_title=getResources().getString(R.string.tab_recvs);
        edtbill_no=(EditText)findViewById(R.id.edtbill_no);
        edtdest_name=(EditText)findViewById(R.id.edtdest_name);

        btnsave=(Button)findViewById(R.id.btnsave);
        btnsave.setOnClickListener(listener);

        btnupload=(Button)findViewById(R.id.btnupload);
        btnupload.setOnClickListener(listener);
        btncamera=(ImageView) findViewById(R.id.btn_camera);
        btncamera.setOnClickListener(listener);
        img_dest_name=(ImageView)findViewById(R.id.img_dest_name);
        img_dest_name.setOnClickListener(listener);
        this.localDao=new LocalScansDao(this);
        this.maplocal=new HashMap<String,Object>();
        this.scansDao=new ScansDao(this);
        this.destDao=new LocalDestsDao(this);
        initCtrlStatus();

        topRightBtn=(TextView) this.findViewById(R.id.topRightBtn);
        topRightBtn.setBackgroundResource(R.drawable.download_selector);
        // Wiring of the top-right download button is handed to InvokeDao along with the employee's
        // k_no and uid.
        this.invokeDao= this.GetInvokeDao();
        invokeDao.InitDownloadVarStatus(this,this.k_no, this.uid,topRightBtn);
        invokeDao.initDownloadCtrlstatus(topRightBtn);
    }
    /**
     * Branches on the result code only. The capture screen is the only activity started for a
     * result here, with request code 0.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                String bill_no=data.getExtras().getString("result");
                // True only for letters and digits, including the empty string.
                boolean result=bill_no.matches("^[0-9a-zA-Z]*$");
                boolean isScanError=true;
                // A scan with other characters is accepted only up to the first ';'
                if(result==false){
                    // Other input keeps the part before the first ';'. For example "AB12;xyz"
                    // becomes "AB12", while "AB-12" has no ';' and is rejected with a toast.
                    int i=bill_no.indexOf(";");
                    if(i>-1){
                        bill_no=bill_no.substring(0,i);
                    }else{
                        isScanError=false;
                        Toast.makeText(this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
                    }
                }
                // isScanError is true when the scan was accepted; focus then moves to the
                // destination, because the bill number is already filled.
                if(isScanError){
                    edtbill_no.setText(bill_no);
                    edtdest_name.setText("");
                    edtdest_name.setFocusable(true);
                    edtdest_name.setFocusableInTouchMode(true);
                    edtdest_name.requestFocus();
                    edtdest_name.requestFocusFromTouch();
                }else {
                    edtbill_no.setText("");
                }
                break;
            case RESULT_CANCELED:
                // A cancelled scan leaves the field text as it was and only changes its hint.
                edtbill_no.setHint(R.string.hint_scan_fail);
                break;
        }
    }
    /**
     * Opens the destination lookup and passes the destination field itself and its current text to
     * it.
     */
    private void selectDest_name() {
        new LookupDestDlg(this,this.destDao,this.k_no,this.edtdest_name,this.display,this.edtdest_name.getText().toString());
    }

    private void scansBarcode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 0);
    }
    /**
     * What codes sent from the worker threads to the handler mean; the failure code carries the
     * server's description in obj.
     */
    public final static int msg_save_successful=0;
    public final static int msg_upload_successful=1;
    public final static int msg_upload_failed=2;
    /**
     * Runs on the main thread, so the worker threads can refresh the form and show toasts through
     * it. Both success codes reset the form first, then every code gets its toast.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RecvsActivity.msg_save_successful:
                    initCtrlStatus();
                    break;
                case RecvsActivity.msg_upload_successful:
                    initCtrlStatus();
                    break;
            }
            hintHandler(msg);
        };
    };
    private void hintHandler(Message msg) {
        switch (msg.what) {
            case msg_save_successful:
                Toast.makeText(this, R.string.hint_save_successful,
                        Toast.LENGTH_SHORT).show();
                break;
            case msg_upload_successful:
                Toast.makeText(this, R.string.hint_upload_successful,
                        Toast.LENGTH_SHORT).show();
                break;
            case msg_upload_failed:
                // Expects msg.obj to be the String description put there by uploaddata.
                Toast.makeText(this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
    }
    /**
     * Validates both fields, then saves one receive row in the background. Nothing is written when
     * either field is empty.
     */
    private void saverecvs() {
        String bill_no=this.edtbill_no.getText().toString();
        Integer piece=0;
        if(this.isEmpty(new String[]{bill_no})){
            Toast.makeText(this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
            return;
        }
        String dest_name=edtdest_name.getText().toString();
        if(this.isEmpty(dest_name)){
            Toast.makeText(this, R.string.b_must_input_dest_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // queryDialog is an inherited field; it is replaced on each save or upload. Cancelling it
        // only sets dialogMark and does not stop the worker thread.
        this.queryDialog=new ProgressDialog(this);
        this.queryDialog.setMessage(this.getString(R.string.login_wait));
        this.queryDialog.setIndeterminate(false);
        this.queryDialog.setCancelable(true);
        this.queryDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.queryDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha=0.8f;
        dialogWindow.setAttributes(lp);
        this.queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog) {
                RecvsActivity.this.dialogMark=false;
            }
        });
        this.queryDialog.show();

        try{
            final LocalScans local=new LocalScans();
            // A random UUID with the dashes removed gives a 32-character hex id, which uploaddata
            // later uses to delete the row.
            local.setId(UUID.randomUUID().toString().replaceAll("-",""));
            local.setK_no(this.k_no);
            local.setScan_type(this.getResources().getString(R.string.scan_type_recvs));
            // One Date feeds both scan_at and rec_at, so the two timestamps are equal.
            Date date=new Date();
            local.setScan_at(new Timestamp(date.getTime()));
            local.setSite_id(site_id);
            local.setSite_name(site_name);
            local.setCc(bill_no);
            // Piece and weight are stored as zero, and the unused text fields as empty strings
            // rather than null.
            local.setPiece(piece);
            local.setWeight(0d);
            local.setClass_type("");
            local.setTraffic_type("");
            local.setCc_type("");
            local.setGoods_type("");
            local.setRec_man(this.employee_name);
            local.setRec_at(new Timestamp(date.getTime()));
            // Fixed tag value 3 for every row saved here.
            local.setRec_tag(3);
            local.setRem("");
            local.setEmployee_id(employee_id);
            local.setEmployee_name(employee_name);
            local.setPre_next_site_id("");
            local.setPre_next_site_name("");
            local.setGoods_payment(0d);
            local.setB_back(0);
            local.setDest_name(dest_name);
            local.setSign_man("");

            // The insert runs off the main thread. Its exceptions are not caught by the
            // surrounding try, which covers only building the record.
            new Thread(){     
                public void run() {     
                    localDao.add(local);
                    // The success message is posted even though add returns nothing to check; the
                    // handler then recounts the rows from the database.
                    handler.sendEmptyMessage(msg_save_successful);
                    queryDialog.dismiss();
                }     
            }.start();

        }catch(Exception e){
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Gathers the pending receive rows of this employee, serialises them into one payload and
     * uploads them on a worker thread.
     */
    private void uploaddata() {
        List<LocalScans> list=null;
        maplocal.clear();
        maplocal.put("scan_type", getResources().getString(R.string.scan_type_recvs));
        maplocal.put("rec_man", this.employee_name);
        try{
            list=localDao.get(maplocal);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // An empty result stops here with a toast, so the code below always has at least one row.
        if(list.size()==0){
            Toast.makeText(this, getResources().getString(R.string.no_localdata_need_upload), Toast.LENGTH_SHORT).show();
            return;
        }
        // args holds the row ids in the same order as the payload, so exactly the sent rows can be
        // deleted after success.
        final String[] args=new String[list.size()];
        int row=-1;
        String data="'data':[";
        for (LocalScans store: list) {
            row++;
            args[row]=store.getId();
            // Each row becomes an object quoted with single quotes. Only bill_no, rem and sign_man
            // pass through KDCommon.escapeValue; numbers are written unquoted and timestamps use
            // Timestamp.toString().
            String einfo="{'id':'"+store.getId()+
                    "','k_no':"+store.getK_no()+
                    ",'scan_type':'"+store.getScan_type()+
                    "','scan_at':'"+store.getScan_at().toString()+
                    "','site_id':'"+store.getSite_id()+
                    "','site_name':'"+store.getSite_name()+
                    "','bill_no':'"+KDCommon.escapeValue(store.getCc())+
                    "','piece':"+store.getPiece()+
                    ",'weight': "+store.getWeight()+
                    ",'class_type':'"+store.getClass_type()+
                    "','traffic_type':'"+store.getTraffic_type()+
                    "','cc_type':'"+store.getCc_type()+
                    "','goods_type':'"+store.getGoods_type()+
                    "','rec_man':'"+store.getRec_man()+
                    "','rec_at':'"+store.getRec_at().toString()+
                    "','rec_tag':"+store.getRec_tag()+
                    ",'rem':'"+KDCommon.escapeValue(store.getRem())+
                    "','employee_id':'"+store.getEmployee_id()+
                    "','employee_name':'"+store.getEmployee_name()+
                    "','pre_next_site_id':'"+store.getPre_next_site_id()+
                    "','pre_next_site_name':'"+store.getPre_next_site_name()+
                    "','goods_payment':"+store.getGoods_payment()+
                    ",'b_back':"+store.getB_back()+
                    ",'dest_name':'"+store.getDest_name()+
                    "','sign_man':'"+KDCommon.escapeValue(store.getSign_man())+"'}";
            data+=einfo+",";
        }
        // Strips the trailing comma; with two rows the text becomes "'data':[{...},{...}". Since
        // an empty list returned earlier, the comma is always there.
        data=list.size()>0?data.substring(0,data.length()-1):data;
        data+="]";
        // Wraps the array with the uid and status '0', e.g.
        // "{'uid':'u1','status':'0','data':[...]}".
        final String udata="{'uid':'"+uid+"','status':'0',"+data+"}";
        try{
            this.queryDialog=new ProgressDialog(this);
            this.queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
            this.queryDialog.setIndeterminate(false);
            this.queryDialog.setCancelable(true);
            this.queryDialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = this.queryDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha=0.8f;
            dialogWindow.setAttributes(lp);
            this.queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog) {
                    RecvsActivity.this.dialogMark=false;
                }
            });
            this.queryDialog.show();

            new Thread(){     
                public void run() {     
                    // Blocking network call, which is why it runs on this thread.
                    ResultDesc uploaded = scansDao.uploadscans(udata);
                    if (uploaded.isSuccess()) {
                        // Local rows are deleted only after success, so a failed upload keeps them
                        // for the next try.
                        localDao.del(args);
                        handler.sendEmptyMessage(msg_upload_successful);
                    } else {
                        // On failure the server's description travels in the message and is shown
                        // as a toast; the count is not refreshed.
                        handler.obtainMessage(msg_upload_failed, uploaded.getDesc()).sendToTarget();
                    }
                    // The dialog is dismissed after the result is posted, whichever branch ran.
                    queryDialog.dismiss();
                }     
            }.start();
        }catch(Exception e){
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Phone numbers shown and dialled by dialogView.
     */
    public final static String SERVICE_HOTLINE = "0000-00000001";
    public final static String SALES_HOTLINE = "0000-00000002";
    /**
     * Shows a number with a confirm and a cancel button; confirm opens the dialer with that
     * number.
     */
    private void dialogView(final String tel) {

        final Dialog dialog = new Dialog(this,R.style.mask_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.tel_dialog, null);
        // The dialog takes 90% of the display width, e.g. 972 pixels on a 1080-pixel-wide display.
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.FILL_PARENT));
        TextView dialog_news= (TextView) layout.findViewById(R.id.dialog_news);
        dialog_news.setText(tel);

        TextView btn_queding = (TextView) layout.findViewById(R.id.queding);
        btn_queding.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer pre-filled with the number; the user still
                // places the call.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + tel));
                phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(phoneIntent);
                dialog.dismiss();

            }
        });

        TextView btn_quxiao = (TextView) layout.findViewById(R.id.quxiao);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }
}
