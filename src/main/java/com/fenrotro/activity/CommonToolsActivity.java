/*
 * Shows a grid of tool tiles, each of which opens its own activity, plus an update tile that
 * compares the installed version with the server's. The version check runs on a worker thread,
 * stores its result in the resultDesc, bean and ver_server fields, and posts TIP_UPDATE or
 * TIP_UnUPDATE to handler, which acts on the main thread. A failed query posts nothing, so no
 * message appears.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotro.activity.more.ListCoAddrActivity;
import com.fenrotro.activity.more.ListCoFeeActivity;
import com.fenrotro.activity.more.ListCoLinksActivity;
import com.fenrotro.activity.more.ListCoNewsActivity;
import com.fenrotro.activity.more.ListFeeBacksActivity;
import com.fenrotro.activity.more.ListWeightVActivity;
import com.fenrotro.activity.my.ListUserInfoActivity;
import com.fenrotro.activity.my.ListUserPwdActivity;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.bean.UpdateVersion;
import com.fenrotro.dao.UpdateVersionDao;
import com.teldavio.jyhk88.R;

public class CommonToolsActivity extends TabBaseActivity
{
	public final static int WAIT = 1000;
	//定义按键消息
	public final static int TIP_UPDATE 	= 3;
	/**
	 * Codes posted by the update-check thread to handler.
	 */
	public final static int TIP_UnUPDATE 	= 4;

    private TextView topTitle;//标题
    
    private TextView topRightBtn;//右按钮
    
	
	private UpdateVersionDao updateDao =null;
	/**
	 * Starts at 1001; on the no-update path it is set to the local version before the message is
	 * sent, so the toast shows the local code.
	 */
	private Integer ver_server=1001;
	
    private LinearLayout shap_userinfo;
    private LinearLayout shap_changepwd;
    
    private LinearLayout shap_feeback;
    private LinearLayout shap_coaddr;
    private LinearLayout shap_colxfs;
    private LinearLayout shap_calcfee;
    private LinearLayout shap_calcw_v;
    private LinearLayout shap_news;
    
    private LinearLayout shap_update;

    private ResultDesc resultDesc;//结果描述
    private UpdateVersion bean;//升级信息
    
	//所有需要接收的消息
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case TIP_UPDATE:
				tipUpdate();
				break;
			case TIP_UnUPDATE:
				untipUpdate();
				break;
			}
		}
	};
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_tools);
        
        TextView topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setBackgroundResource(R.drawable.k_co_logo);
        
        topRightBtn = (TextView) findViewById( R.id.topRightBtn );
        topRightBtn.setText(R.string.setUp);
        topRightBtn.setBackgroundResource(R.drawable.top_right_btn_selector);
        topRightBtn.setOnClickListener(listener);
        // Wired to SetUpActivity but made invisible, so it receives no clicks while hidden.
        topRightBtn.setVisibility(TextView.INVISIBLE);
        
    	shap_userinfo = (LinearLayout) findViewById( R.id.shap_userinfo );
    	shap_userinfo.setOnClickListener(listener);
    	
    	shap_changepwd = (LinearLayout) findViewById( R.id.shap_changepwd );
    	shap_changepwd.setOnClickListener(listener);
    	
    	shap_feeback = (LinearLayout) findViewById( R.id.shap_feeback );
    	shap_feeback.setOnClickListener(listener);
    	
    	shap_coaddr = (LinearLayout) findViewById( R.id.shap_coaddr );
    	shap_coaddr.setOnClickListener(listener);
    	
    	shap_colxfs = (LinearLayout) findViewById( R.id.shap_colxfs );
    	shap_colxfs.setOnClickListener(listener);
    	
    	shap_calcfee = (LinearLayout) findViewById( R.id.shap_calcfee );
    	shap_calcfee.setOnClickListener(listener);

    	shap_calcw_v = (LinearLayout) findViewById( R.id.shap_calcw_v );
    	shap_calcw_v.setOnClickListener(listener);
    	
    	shap_news = (LinearLayout) findViewById( R.id.shap_news );
    	shap_news.setOnClickListener(listener);
    	
    	shap_update = (LinearLayout) findViewById( R.id.shap_update );
    	shap_update.setOnClickListener(listener);

        //显示当前标题
        topTitle = (TextView) findViewById( R.id.topTitle );
        topTitle.setText(R.string.tab_more);
        
    }
    
	//以下是点事件的监听
	private View.OnClickListener listener = new View.OnClickListener(){
		// Tile ids open their activities; shap_update starts a version check instead of an
		// activity.
		public void onClick(View v) {			
			
			Intent intent;
			switch(v.getId()){
        	    case R.id.topRightBtn://右按钮	
	    		   intent = new Intent(CommonToolsActivity.this, SetUpActivity.class);
	    			startActivity(intent);
	    			
	    	    	break;         	 	
	        	case R.id.shap_userinfo:// 我的资料
	        		intent = new Intent(CommonToolsActivity.this, ListUserInfoActivity.class);
        			startActivity(intent);
	        		
	        		break;
	        	case R.id.shap_changepwd:// 修改密码
	        		intent = new Intent(CommonToolsActivity.this, ListUserPwdActivity.class);
        			startActivity(intent);
	
        			break;
        			
	        	case R.id.shap_feeback:
	        		intent = new Intent(CommonToolsActivity.this, ListFeeBacksActivity.class);
        			startActivity(intent);

        			break;
        	
	        	case R.id.shap_coaddr:// 联系地址
        			intent = new Intent(CommonToolsActivity.this, ListCoAddrActivity.class);
        			startActivity(intent);
	        		
	        		break;
	        	case R.id.shap_colxfs:// 联系方式
	        		intent = new Intent(CommonToolsActivity.this, ListCoLinksActivity.class);
        			startActivity(intent);
	
        			break;
	        	case R.id.shap_calcfee:
	        		intent = new Intent(CommonToolsActivity.this, ListCoFeeActivity.class);
        			startActivity(intent);

        			break;
	        	case R.id.shap_calcw_v:
	        		intent = new Intent(CommonToolsActivity.this, ListWeightVActivity.class);
        			startActivity(intent);
        			
        			break;
	        	case R.id.shap_news: //公司动态
	        		intent = new Intent(CommonToolsActivity.this, ListCoNewsActivity.class);
        			startActivity(intent);
        			
        			break;
	        	case R.id.shap_update:
	        		checkUpdate();

        			break;
        			
	        	case R.id.shap_comes:// 到件
	        		intent = new Intent(CommonToolsActivity.this, ComesActivity.class);
        			startActivity(intent);
	        		
	        		break;
	        	case R.id.shap_sends:// 寄件
	        		intent = new Intent(CommonToolsActivity.this, SendsActivity.class);
        			startActivity(intent);
	
        			break;
	        }
		}
		
	};

	   
    private void checkUpdate(){
    	// A new DAO is made for every check.
    	updateDao = new UpdateVersionDao(CommonToolsActivity.this);
    	
    	//获取当前包版本信息
    	MyApplication myApp= (MyApplication) this.getApplication();
    	final Integer ver_i=myApp.getVersionCode_i();
    	final String ver_s=myApp.getVersionCode_s();
    	// The product number comes from the app_kno string resource; parseInt throws
    	// NumberFormatException if it is not an integer.
    	final Integer k_no=Integer.parseInt(getResources().getString(R.string.app_kno));
    	
		Thread t = new Thread()
		{
			public void run()
			{				
				// resultDesc and bean are fields written on this worker thread; bean stays null
				// until a successful check, and getUpdateInfo reads it.
				resultDesc = updateDao.findMaxUpdateVersion(ver_s,k_no);
				
				//查询失败则不提示
				if(!resultDesc.isSuccess()){
					// A failed query ends the thread silently, so neither message is posted.
					return;
				}
				
				//取增改信息
				bean=(UpdateVersion) resultDesc.getData();
				
				//如果取到版本号大于本地包
				if(bean.getId()>ver_i){
					//跳转提示升级窗口
					handler.sendEmptyMessage(TIP_UPDATE);
					
					ver_server=bean.getId();
				}else{
					ver_server=ver_i;
					
					//跳转提示不升级窗口
					handler.sendEmptyMessage(TIP_UnUPDATE);
				}

			}
		};
		t.start();

    }
    
	private void untipUpdate() {
		// Shows ver_server, which the no-update path has just set to the local version code.
		Toast.makeText(CommonToolsActivity.this, "你当前已经是最新版本("+ver_server+")", Toast.LENGTH_SHORT).show();
	}
	
	public void tipUpdate(){

	}
	
	private String getUpdateInfo(){		
		//获取最新版本号
		String versionName=bean.getVersionName();
		//升级内容
		String updateText=bean.getUpdateText();

		// Builds tle_soft_message, a space and the version name, then a CRLF line break,
		// tle_update_content and the update text.
		return getString(R.string.tle_soft_message)+" "+ versionName + "\r\n" + getString(R.string.tle_update_content)+ updateText;
	}

}
