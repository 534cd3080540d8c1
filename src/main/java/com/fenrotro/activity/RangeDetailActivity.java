/*
 * Shows one site's details: onCreate reads the site code, name and keyword from the intent, then
 * fetches the details on a worker thread behind a cancellable progress dialog. The worker stores
 * the reply in resultDesc and signals the Handler, which runs lateStage on the main thread.
 * lateStage parses the JSON into RangeDetail, fills the fields, and highlights each occurrence of
 * the keyword in red inside the range texts. Cancelling the dialog closes the screen and arms
 * dialogMark so that a late reply is ignored.
 */
package com.fenrotro.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrotro.bean.RangeBean;
import com.fenrotro.bean.RangeDetail;
import com.fenrotro.bean.ResultDesc;
import com.fenrotro.dao.RangeDao;
import com.teldavio.jyhk88.R;

public class RangeDetailActivity extends BaseActivity {
	public static final int RESULT = 0;
	private TextView topLeftBtn,etTel,etFox,etWebAddr,etNoRange,etRange
	                ,etSiteName;
	private ImageView etPayment,etBackSingle;
	private RangeDao rangeDao;
	private ResultDesc resultDesc;
	private String keyWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.range_detail);		
		rangeDao  = new RangeDao(RangeDetailActivity.this);
		topLeftBtn = (TextView)findViewById(R.id.topLeftBtn);
        topLeftBtn.setText(R.string.back);
        topLeftBtn.setBackgroundResource(R.drawable.back_selector);
        topLeftBtn.setOnClickListener(listener);
		TextView topTitle  = (TextView)findViewById(R.id.topTitle);
		topTitle.setText(R.string.site_info);
		etTel          = (TextView)findViewById(R.id.et_tel);
		etFox          = (TextView)findViewById(R.id.et_fox);
		etWebAddr      = (TextView)findViewById(R.id.et_webAddr);
		etNoRange      = (TextView)findViewById(R.id.et_noRange);
		etRange        = (TextView)findViewById(R.id.et_range);
		etSiteName     = (TextView)findViewById(R.id.et_siteName);
		etPayment      = (ImageView)findViewById(R.id.et_payment);
		etBackSingle   = (ImageView)findViewById(R.id.et_backSingle);
		/*可直接获取对应的网点信息*/
		Intent intent = getIntent();
		// Extras keyed by RangeActivity's constants; only the site code goes into the query, the
		// name is shown at once, and the keyword is kept for highlighting.
		final String siteCode = intent.getStringExtra(RangeActivity.SITECODE); 
		String siteName = intent.getStringExtra(RangeActivity.SITENAME); 
		etSiteName.setText(siteName);
		keyWord = intent.getStringExtra(RangeActivity.KEYWORD);		
		queryDialog = new ProgressDialog(this);
		queryDialog.setMessage(getString(R.string.retrieving_data_wait));
		queryDialog.setIndeterminate(false);
		queryDialog.setCancelable(true);
    	queryDialog.setCanceledOnTouchOutside(false);
    	Window window = queryDialog.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
    	lp.alpha = 0.85f;
    	window.setAttributes(lp);
		// Cancelling finishes the screen; dialogMark makes lateStage skip a reply that arrives
		// afterwards.
		queryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogMark = false;
				RangeDetailActivity.this.finish();
			}
			
		});
		queryDialog.show();
		final RangeBean rb =new RangeBean();
		rb.setSiteCode(siteCode);
		/*开启一个线程获取相关的网点信息*/
		new Thread(){   
			public void run(){
				resultDesc = rangeDao.findRangeDetail(rb);
				queryDialog.dismiss();
			    handler.sendEmptyMessage(RESULT);		
		      }
		   }.start();				
	}
	
	/*事件的监听*/
	private View.OnClickListener listener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) { 
			switch(v.getId()){
			case R.id.topLeftBtn:
				onBackPressed();
				break;
			}
		}
	};
	
	/*判断该线程是否有效*/
	private boolean dialogMark = true;
	
	/*通过handler进行处理*/
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RESULT){
				lateStage();
			}
		}     
    };
    
	private void lateStage() {
		// A cancelled load's reply is discarded once, and the flag is restored.
		if(!dialogMark){
			dialogMark =true;
			return;
		}
		if(resultDesc.isSuccess()){
			try {
				// The data must be a JSON string; a cast or parse failure is swallowed and leaves
				// the fields blank.
				String json = (String)resultDesc.getData(); 
				Gson gson = new Gson();
				RangeDetail  rangeDetail = gson.fromJson(json, RangeDetail.class);
				etTel.setText(rangeDetail.getTel());
				etFox.setText(rangeDetail.getFax());
				etWebAddr.setText(rangeDetail.getUnitAddr());
			/*用SpannableStringBuilder将关键字显示红色*/
				if(keyWord == null || "".equals(keyWord)){
					// Empty or missing range texts leave the view's existing text untouched.
					if(rangeDetail.getNoRange()!=null && !"".equals(rangeDetail.getNoRange()))
					    etNoRange.setText(rangeDetail.getNoRange());
					if(rangeDetail.getRange()!=null && !"".equals(rangeDetail.getRange()))
					    etRange.setText(rangeDetail.getRange());				
				}else{
					// Highlighting is applied only for a non-empty keyword, which setKeyWord needs
					// to make progress.
					if(rangeDetail.getNoRange()!=null && !"".equals(rangeDetail.getNoRange()))
					   etNoRange.setText(setKeyWord(rangeDetail.getNoRange()));
				    if(rangeDetail.getRange()!=null && !"".equals(rangeDetail.getRange()))
					   etRange.setText(setKeyWord(rangeDetail.getRange()));				
				}
				// The marker drawable is set only for the value "1"; any other value leaves the
				// image as laid out.
				if(rangeDetail.getPayment()!=null && "1".equals(rangeDetail.getPayment())){
					etPayment.setBackgroundResource(R.drawable.be);
				}
				if(rangeDetail.getBackSingle()!=null && "1".equals(rangeDetail.getBackSingle())){
					etBackSingle.setBackgroundResource(R.drawable.be);
				}
			} catch (Exception e) {}
		}else{
			Toast.makeText(this, resultDesc.getDesc(), Toast.LENGTH_SHORT).show();
		}
			
	}
    
    /**
	 * 查询语句变红
	 */
	private SpannableStringBuilder setKeyWord(String s){
		// keyWord must be non-empty: each match advances the search index by its length, and an
		// empty keyword would never move it forward.
		SpannableStringBuilder style = new SpannableStringBuilder(s);
		int index = 0;
		int tag = 0;
		do {
		   // The search resumes right after each match, so occurrences never overlap. For example,
		   // "abcab" with "ab" colours positions 0–2 and 3–5.
		   tag = s.indexOf(keyWord, index);
		   if(tag!=-1){
			style.setSpan(new ForegroundColorSpan(Color.RED), tag, tag+keyWord.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			index = tag + keyWord.length();
		    }
		}while(tag!=-1);
		return style;
	}	
}
