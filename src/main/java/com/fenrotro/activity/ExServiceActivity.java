/*
 * Shows a web page in a WebView, with the title and address taken from the launching intent's
 * "title" and "url" extras. The back control finishes the screen. A WebChromeClient hides the
 * progress bar once loading reaches 100 percent. Zoom and wide-viewport settings let pages wider
 * than the screen start zoomed out and be scaled by the user.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavio.jyhk88.R;

public class ExServiceActivity extends BaseActivity {
	/**
	 * Intent extra keys that callers set before starting this activity; a missing extra leaves the
	 * title or URL null.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	private TextView topLeftBtn;
	private WebView webDesc;
	private ProgressBar progressBar;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.topLeftBtn) {
				finish();
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.khan_service);
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE);
		String url = intent.getStringExtra(URL);
		
		TextView topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText(title);
		topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
		topLeftBtn.setText(R.string.back);
		topLeftBtn.setBackgroundResource(R.drawable.back_selector);
		topLeftBtn.setOnClickListener(listener);
		
		webDesc = (WebView) findViewById(R.id.web_desc);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
				
		WebSettings settings = webDesc.getSettings();
		settings.setSupportZoom(true);//支持缩放
		settings.setBuiltInZoomControls(true);//支持手指放大缩小
		// The initial scale is 25 percent; together with the wide viewport, wide pages open zoomed
		// out to fit.
		webDesc.setInitialScale(25);//WebView使用时，当网页宽度大于屏幕宽度
		webDesc.getSettings().setUseWideViewPort(true);
		 
		webDesc.setWebChromeClient(new WebChromeClient(){              
            //监听进度
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {   
            	 // The bar is hidden at 100 and not shown again, so later page loads in this view
            	 // show no progress.
            	 if(newProgress==100){
            		 progressBar.setVisibility(View.GONE);//加载完网页进度条消失  
                 }
            }              
        });
		webDesc.loadUrl(url);
	}
}
