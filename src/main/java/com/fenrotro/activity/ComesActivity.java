/*
 * Records arriving waybills for the logged-in employee: a bill number, typed or scanned with the
 * barcode capture screen, and a previous or next site name are saved as a LocalScans row in local
 * storage, then uploaded together in one request. Identity values are copied once from
 * EmployeeInfo in onCreate and stamped on every saved row. maplocal is reused as the filter (scan
 * type plus rec_man) for both the title count and the upload query, so the rows counted are the
 * rows uploaded. Saving and uploading each run on a new worker thread behind a progress dialog and
 * report back through handler, which resets the form and count and then shows a toast.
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
import com.fenrotro.db.dao.LocalScansDao;
import com.fenrotro.db.dao.LocalSitesDao;
import com.fenrotro.db.entity.LocalScans;
import com.fenrotro.util.city.LookupSiteDlg;
import com.teldavio.jyhk88.R;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 到件
 */
public class ComesActivity extends BaseActivity
{
	//定义按键消息
	public final static int msg_save_successful = 0;
	/**
	 * Codes posted from the worker threads to handler; msg_upload_failed carries the server's
	 * description String in msg.obj.
	 */
	public final static int msg_upload_successful = 1;
	public final static int msg_upload_failed = 2;

	/**
	 * Numbers handed to dialogView, which shows the number and opens the dialer with it on
	 * confirm.
	 */
	public final static String SALES_HOTLINE 	= "0000-00000001";
	public final static String SERVICE_HOTLINE 	= "0000-00000002";

	/**
	 * Created in onCreate: localDao stores and deletes scans, scansDao sends the upload, invokeDao
	 * drives the download button, siteDao resolves site names.
	 */
	private LocalScansDao localDao=null;
	private ScansDao scansDao=null;
	private InvokeDao invokeDao=null;
	private LocalSitesDao siteDao=null;

	
    private TextView topLeftBtn;//左按钮
    private TextView topTitle;//标题
    private Display display;  //屏幕的宽、高
   
    private TextView topRightBtn;//右按钮
    
    private ImageView img_pre_next_site_name;
    private EditText edtbill_no;
    private EditText edtpre_next_site_name;
    private Button btnsave;
    private Button btnupload;
    private ImageView btncamera;
    
    /**
     * Copied from EmployeeInfo in onCreate; k_no scopes site lookups and every saved row, and
     * employee_name is both stored as rec_man and used as the filter for counting and uploading.
     */
    private Integer k_no;
    private String uid;
    private String site_id;
    private String site_name;
    private String employee_id;
    private String employee_name;
    private String scan_title;
    /**
     * Text the site field is reset to after each save, upload and successful scan; onCreate sets
     * it to the empty string.
     */
    private String def_pre_next_site_name;

    /**
     * Shared filter map, cleared and refilled by initCtrlStatus and uploaddata; both run on the
     * main thread, initCtrlStatus through handler.
     */
    private Map<String, Object> maplocal =null;
    
    private ResultDesc resultDesc;//结果描述
    protected EmployeeInfo employee = null;  //用户登录信息
    
    /**
     * One listener shared by the views registered in onCreate, dispatching on the clicked view's
     * id.
     */
    private View.OnClickListener listener = new View.OnClickListener()
    {
    public void onClick(View v){
    	switch(v.getId()){
    	    case R.id.topLeftBtn://左按钮	
    	    	onBackPressed();
    	    	
    	    	break;
    	    case R.id.btnsave:
    	    	savedata();
    	    	
    	    	break;
    	    case R.id.btnupload:
    	    	uploaddata();
    	    	
    	    	break;	
    	    case R.id.btn_camera:
    	    	scansBarcode();
    	    	
    	    	break;    
    	    case R.id.img_pre_next_site_name:
    	    	selectpre_next_site_name();
    	    	
    	    	break;
    	    case R.id.serviceHotline:
    	    	dialogView(SERVICE_HOTLINE);	
    	    	
    	    	break; 
    	    	
    	}
    	
    }
    };
 
    //所有需要接收的消息
	private Handler handler = new Handler()
	{
		// Runs on the main thread, so worker threads post here instead of touching views; success
		// codes reset the form first, while a failure leaves the entered values in place and only
		// toasts.
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case msg_save_successful:
				initCtrlStatus();
				break;
			case msg_upload_successful:
				initCtrlStatus();
				break;
			}
			hintHandler(msg);
		}
	};
    
	//初始化按钮的状态
	private void initCtrlStatus(){
		// Stays 0 when count throws, so the title then reads scan_title followed by "(0)".
		int countItem=0;
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_comes));
		maplocal.put("rec_man", employee_name);
		
		try {
			countItem=localDao.count(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		topTitle = (TextView) findViewById(R.id.topTitle);
		// With three saved arrival rows for this employee the title becomes scan_title + "(3)".
		topTitle.setText(scan_title+"("+countItem + ")");
		
		//clean all inputbox
		edtbill_no.setText("");
		// Restores the default site so the next entry starts from it rather than the previous
		// value.
		edtpre_next_site_name.setText(def_pre_next_site_name);
		
    	//send Cursor to bill_no
    	edtbill_no.setFocusable(true);
    	// Focus goes back to the bill number so the next typed or scanned value lands there.
    	edtbill_no.setFocusableInTouchMode(true);
    	edtbill_no.requestFocus();
    	edtbill_no.requestFocusFromTouch();
   		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters below: employee values, localDao, maplocal and def_pre_next_site_name must
        // all be set before initCtrlStatus, which reads each of them.
        super.onCreate(savedInstanceState);
        
        //屏幕的宽、高
		WindowManager wm = this.getWindowManager();
        display = wm.getDefaultDisplay(); 
        
    	setContentView(R.layout.comes);
    	
        topLeftBtn = (TextView) findViewById( R.id.topLeftBtn );
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
        
        // All identity fields below are read from this single object once; later changes to it are
        // not picked up.
        employee = getEmployeeInfo();
        
        k_no = employee.getKno();
        uid = employee.getUid();
        site_id=employee.getSite_id();
        site_name=employee.getSite_name();
        employee_id=employee.getEmployee_id();
        employee_name=employee.getEmployee_name();
        
        scan_title = this.getResources().getString(R.string.tab_comes);
        
        edtbill_no=(EditText)findViewById( R.id.edtbill_no );
        
    	edtpre_next_site_name=(EditText)findViewById( R.id.edtpre_next_site_name );
    	
    	btnsave  = (Button) findViewById(R.id.btnsave);
    	btnsave.setOnClickListener(listener); 
    	
    	btnupload = (Button) findViewById(R.id.btnupload);
    	btnupload.setOnClickListener(listener);   
    	
    	btncamera = (ImageView)findViewById(R.id.btn_camera);
    	btncamera.setOnClickListener(listener); 
    	
    	img_pre_next_site_name = (ImageView)findViewById(R.id.img_pre_next_site_name);
    	img_pre_next_site_name.setOnClickListener(listener); 
   	
    
    	// Must exist before initCtrlStatus, which calls maplocal.clear and localDao.count.
    	localDao=new LocalScansDao(this);
    	maplocal=new HashMap<String, Object>();

    	scansDao = new ScansDao(this);
    	siteDao = new LocalSitesDao(this);
    	// Set before initCtrlStatus so the first reset copies it into the site field.
    	def_pre_next_site_name = "";// 上报前到城市名称
    	initCtrlStatus();
    	
		//下载数据控制状态
        topRightBtn = (TextView) findViewById( R.id.topRightBtn );
        // The right button becomes the download control; invokeDao then sets its state from k_no
        // and uid.
        topRightBtn.setBackgroundResource(R.drawable.download_selector);
        
    	//下载API接口对象化
    	invokeDao=GetInvokeDao();
    	//初始化下载按钮状态
    	invokeDao.InitDownloadVarStatus(this,k_no,uid,topRightBtn);
		//初始化下载按钮状态
    	invokeDao.initDownloadCtrlstatus(topRightBtn);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
       super.onActivityResult(requestCode, resultCode, intent);
       // Stays empty unless the scan returns RESULT_OK.
       String contents="";
       //处理扫描结果（在界面上显示）
       switch (resultCode)
       {
           case RESULT_OK:
           {
        	   // The capture screen returns the decoded text under the "result" extra.
        	   Bundle bundle = intent.getExtras();
        	   contents = bundle.getString("result");                //解析到的结果
        	   boolean valid=true;
        	   
        	   // Example: "AB123456" is all letters and digits and is kept whole; "AB123;x" is cut
        	   // to "AB123"; "AB-12" has no ';' and is rejected with the field cleared. An empty
        	   // result matches the * pattern and is accepted, and save then refuses it.
        	   boolean isNumberOrWord=contents.matches("^[0-9a-zA-Z]*$");
        	   if(!isNumberOrWord){
             	  	//只取[;]之前的部分
             	  	String strChar=";";
             	  	int loc=contents.indexOf(strChar);
             	  	if(loc>-1){
             	  		contents=contents.substring(0, loc);
             	  	}else{
       	  			Toast.makeText(ComesActivity.this, R.string.wrong_waybill_number, Toast.LENGTH_SHORT).show();
       	  			
       	  			valid=false;
             	  	}
        	   }
        	   
			   if(valid){
    	  		   edtbill_no.setText(contents);
    	  		   // Each accepted scan also resets the site field to the default.
    	  		   edtpre_next_site_name.setText(def_pre_next_site_name);
    	  	   }else{
    	  		   edtbill_no.setText("");
    	  	   }

               break;
           }
           // A cancelled scan shows the failure hint as the bill number field's hint, so a save
           // does not store it as the bill number.
           case RESULT_CANCELED:
           {
        	  String hint=this.getString(R.string.hint_scan_fail);
        	  
  	  		  edtbill_no.setHint(hint);
               
               break;
           }
       }
    }
    
	//查找并选择前/下一站城市
	private void selectpre_next_site_name(){
	  	// The dialog receives the site field and its current text, so an existing entry serves as
	  	// the starting value of the lookup.
	  	new LookupSiteDlg(ComesActivity.this, siteDao,k_no,edtpre_next_site_name,display,edtpre_next_site_name.getText().toString());
	}
	
	//条码扫描
	private void scansBarcode(){
		Intent intent0 = new Intent();
		intent0.setClass(ComesActivity.this, CaptureActivity.class);
		// Request code 0; onActivityResult branches only on resultCode, not on this code.
		ComesActivity.this.startActivityForResult(intent0, 0); 
	}
	
	//winodws弹出提示信息
	private void hintHandler(Message msg){
		switch(msg.what){
        case msg_save_successful: 
        	Toast.makeText(ComesActivity.this, R.string.hint_save_successful, Toast.LENGTH_SHORT).show();
 				
            break;
        case msg_upload_successful: 
        	Toast.makeText(ComesActivity.this, R.string.hint_upload_successful, Toast.LENGTH_SHORT).show();
 				
            break;
        case msg_upload_failed:
        	// The failure message is sent as a String, so this cast relies on uploaddata posting
        	// getDesc as the object.
        	Toast.makeText(ComesActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
            break;
    		
		}
		
	}
	
	/**
	 * Resolves a site name to its id within this k_no through the field_name "id"; returns the
	 * empty string when the lookup throws.
	 */
	private String findSiteInfoid(String name){
  		String result="";
  		
  		Map<String, Object> map =new HashMap<String, Object>();
		map.put("k_no",k_no);
  		map.put("name", name);
  		map.put("field_name", "id");
  		
  		try {
			result=siteDao.findInfoObjId(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
  		
  		return result;
  	}

	private boolean dialogMark = true;
	private void savedata(){
		// Bill number is checked before the site name; either failure toasts and returns before
		// any dialog or thread starts.
		String bill_no=edtbill_no.getText().toString();
		//校检运单单号
		if(this.isEmpty(bill_no)){
			Toast.makeText(ComesActivity.this, R.string.b_must_input_bill_no, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String pre_next_site_name=edtpre_next_site_name.getText().toString();
		//校检上报前/下一站城市
		if(this.isEmpty(pre_next_site_name)){
			Toast.makeText(ComesActivity.this, R.string.b_must_input_pre_site_name, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The id is resolved on the main thread and stored beside the name; the row is saved even
		// when the lookup returned the empty string.
		String pre_next_site_id=this.findSiteInfoid(pre_next_site_name);
		
		queryDialog = new ProgressDialog(this);
        queryDialog.setMessage(this.getString(R.string.login_wait));
        queryDialog.setIndeterminate(false);
        // Cancelling only sets dialogMark; the worker thread keeps running and the row is still
        // saved.
        queryDialog.setCancelable(true);
        queryDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = queryDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.8f;   // transparent
        dialogWindow.setAttributes(lp);
        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
        	public void onCancel(DialogInterface dialog){
        		dialogMark = false;
        	}
        });
        queryDialog.show();
		
		try{
			final LocalScans scans = new LocalScans();
			// A 32-character hex key with the hyphens removed; uploaddata later deletes rows by
			// this id.
			String id = java.util.UUID.randomUUID().toString().replaceAll("-", "");
			scans.setId(id);
			scans.setK_no(k_no);
			scans.setScan_type(this.getResources().getString(R.string.scan_type_comes));
			// One Date feeds both scan_at and rec_at, so the two timestamps are identical.
			Date date = new Date();
			scans.setScan_at(new Timestamp(date.getTime()));
			scans.setSite_id(site_id);
			scans.setSite_name(site_name);
			// The bill number is kept in the cc field and sent as 'bill_no' on upload.
			scans.setCc(bill_no);
			// Fixed values: piece 0, weight 0, rec_tag 3, empty text fields, and empty employee
			// fields while rec_man holds the name.
			int piece = 0;
			scans.setPiece(piece);
			double weight=0;
			scans.setWeight(weight);
			scans.setClass_type("");
			scans.setTraffic_type("");
			scans.setCc_type("");
			scans.setGoods_type("");
			scans.setRec_man(employee_name);
			scans.setRec_at(new Timestamp(date.getTime()));
			int rec_tag=3;
			scans.setRec_tag(rec_tag);
			String rem="";
			scans.setRem(rem);
			scans.setEmployee_id("");
			scans.setEmployee_name("");
			scans.setPre_next_site_id(pre_next_site_id);
			scans.setPre_next_site_name(pre_next_site_name);
			double goods_payment=0;
			scans.setGoods_payment(goods_payment);
			scans.setB_back(0);
			scans.setDest_name("");
			scans.setSign_man("");
			
			Thread t = new Thread()
			{
				public void run()
				{
					// Runs off the main thread; the success message is only sent after add
					// returns.
					localDao.add(scans);   
					
					handler.sendEmptyMessage(msg_save_successful);
					
					queryDialog.dismiss();
				}
			};
			t.start();

		}catch(Exception ex){
			Toast.makeText(ComesActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void uploaddata(){
		// Same filter as initCtrlStatus, so exactly the rows shown in the title count are sent.
		maplocal.clear();
		maplocal.put("scan_type", this.getResources().getString(R.string.scan_type_comes));
		maplocal.put("rec_man", employee_name);
		
		List<LocalScans> locallist =null;
		try {
			locallist=localDao.get(maplocal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// locallist is null when get throws, which is treated like having nothing to upload.
		if (locallist == null || locallist.size() == 0){
			Toast.makeText(ComesActivity.this, R.string.no_localdata_need_upload, Toast.LENGTH_SHORT).show();
			
			return;
		}
		
		// Ids in list order; after a successful upload these exact rows are deleted, so rows saved
		// meanwhile stay.
		String[] args = new String[locallist.size()];
		int i=-1;
		//往服务器传数据
		String data="'data':[";
		String parm="";
		
		LocalScans scan=null;
		String k_no="";
		String scan_type="";
		String scan_at="";
		String site_id="";
		String site_name="";
		String bill_no="";
		String piece="";
		String weight="";
		String class_type="";
		String traffic_type="";
		String cc_type="";
		String goods_type="";
		String rec_man="";
		String rec_at="";
		String rec_tag="";
		String rem="";
		String employee_id="";
		String employee_name="";
		String pre_next_site_id="";
		String pre_next_site_name="";
		String goods_payment="";
		String b_back="";
		String dest_name="";
		String sign_man="";
		
		String string="";
		String udata="";
		
		for (LocalScans users : locallist) {
			i++;
			scan=users;
			
			args[i]=scan.getId();
			
			k_no=String.valueOf(scan.getK_no());
			scan_type=scan.getScan_type();
			scan_at=scan.getScan_at().toString();
			site_id=scan.getSite_id();
			site_name=scan.getSite_name();
			bill_no=scan.getCc();
			piece=String.valueOf(scan.getPiece());
			weight=String.valueOf(scan.getWeight());
			class_type=scan.getClass_type();
			traffic_type=scan.getTraffic_type();
			cc_type=scan.getCc_type();
			goods_type=scan.getGoods_type();
			rec_man=scan.getRec_man();
			rec_at=scan.getRec_at().toString();
			rec_tag=String.valueOf(scan.getRec_tag());
			rem=scan.getRem();
			employee_id=scan.getEmployee_id();
			employee_name=scan.getEmployee_name();
			pre_next_site_id=scan.getPre_next_site_id();
			pre_next_site_name=scan.getPre_next_site_name();
			goods_payment=String.valueOf(scan.getGoods_payment());
			b_back=String.valueOf(scan.getB_back());
			dest_name=scan.getDest_name();
			sign_man=scan.getSign_man();
			
			string="";
			// Each record is built by string concatenation with single quotes, not by a JSON
			// library. Quotes and backslashes in the bill number, remark and signer are escaped;
			// other values are inserted as they are.
			string="{'id':'"+args[i]+"','k_no':"+k_no+",'scan_type':'"+scan_type+"','scan_at':'"+scan_at+"',";
			string=string+"'site_id':'"+site_id+"','site_name':'"+site_name+"','bill_no':'"+KDCommon.escapeValue(bill_no)+"','piece':"+piece+",";
			string=string+"'weight': "+weight+",'class_type':'"+class_type+"','traffic_type':'"+traffic_type+"',";
			string=string+"'cc_type':'"+cc_type+"','goods_type':'"+goods_type+"','rec_man':'"+rec_man+"','rec_at':'"+rec_at+"',";
			string=string+"'rec_tag':"+rec_tag+",'rem':'"+KDCommon.escapeValue(rem)+"','employee_id':'"+employee_id+"','employee_name':'"+employee_name+"',";
			string=string+"'pre_next_site_id':'"+pre_next_site_id+"','pre_next_site_name':'"+pre_next_site_name+"',";
			string=string+"'goods_payment':"+goods_payment+",'b_back':"+b_back+",'dest_name':'"+dest_name+"',";
			string=string+"'sign_man':'"+KDCommon.escapeValue(sign_man)+"'}";
			
			// Every record is followed by a comma, including the last.
			parm=parm+string+",";
		}
		
		// Always true here because an empty list returned earlier; it removes the final comma, so
		// "{a},{b}," becomes "{a},{b}".
		if(locallist.size() > 0){
			int  endcount=parm.length()-1;
			parm=parm.substring( 0, endcount ); 
		}
		
		//拼凑json参数
		data=data+parm+"]";
		
		// Produces {'uid':'...','status':'0','data':[{...},{...}]} with single quotes throughout.
		udata=udata+"{'uid':'"+uid+"','status':'0',"+data+"}";
		
		try
		{
			queryDialog = new ProgressDialog(this);
	        queryDialog.setMessage(this.getString(R.string.hint_upload_wait));
	        queryDialog.setIndeterminate(false);
	        queryDialog.setCancelable(true);
	        queryDialog.setCanceledOnTouchOutside(false);
	        Window dialogWindow = queryDialog.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        lp.alpha = 0.8f;   // transparent
	        dialogWindow.setAttributes(lp);
	        queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
	        	public void onCancel(DialogInterface dialog){
	        		dialogMark = false;
	        	}
	        });
	        queryDialog.show();

			// Final copies so the anonymous thread can read the payload and id list.
			final String arg=udata;
			final String[] argss = args;

			Thread t = new Thread()
			{
				// The upload runs before the delete on a worker thread. The local rows go only
				// after uploadscans reports success; a failure keeps them and shows its message.
				public void run()
				{
					ResultDesc uploaded = scansDao.uploadscans(arg);
					if (uploaded.isSuccess()) {
					
						localDao.del(argss);
					
						handler.sendEmptyMessage(msg_upload_successful);
					} else {
						// The description is attached as the message object for hintHandler to
						// toast.
						handler.obtainMessage(msg_upload_failed, uploaded.getDesc()).sendToTarget();
					}
					
					queryDialog.dismiss();
				}
			};
			t.start();
			
		} catch (Exception ex) {
			Toast.makeText(ComesActivity.this, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	
	// 拨打电话-复用
	private void dialogView(final String tel) {

		// The content is sized to 90 percent of the display width, for example 972 pixels on a
		// 1080-pixel display.
		final Dialog dialog= new Dialog(ComesActivity.this,R.style.mask_dialog);
		
		LayoutInflater inflater = LayoutInflater.from(ComesActivity.this);
		// 引入窗口配置文件
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tel_dialog, null);
		// 创建自定义样式dialog
		
		dialog.setContentView(layout,new LinearLayout.LayoutParams(
				(int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.MATCH_PARENT)); 
		
		TextView phoneNum = (TextView) layout.findViewById(R.id.dialog_news);
		phoneNum.setText(tel);
		TextView contant = (TextView) layout.findViewById(R.id.queding);

		contant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; the user still places
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				dialog.dismiss();
			}
		});

		((TextView) (layout.findViewById(R.id.quxiao))).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
        dialog.show();
	}
    
}
