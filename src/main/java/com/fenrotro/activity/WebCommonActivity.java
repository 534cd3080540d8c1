/*
 * Shows a web page in an embedded WebView, taking its title, URL and two button flags from the
 * activity's bundle. initData builds the header and configures the WebView, then getData loads the
 * URL, so getData relies on initData having already assigned webDesc. One shared click listener
 * closes the screen: the left button just finishes, while the right button first reports RESULT_OK
 * to the caller.
 */
package com.fenrotro.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotro.util.KDCommon;
import com.teldavio.jyhk88.R;

/**
 * WebView
 */
public class WebCommonActivity extends BaseActivity {
    /**
     * Bundle keys the caller fills; the flag keys "b_showright" and "b_hideleft" are read as
     * literals below.
     */
    public final static String TITLE = "title";
    public final static String URL = "url";
    private WebView webDesc;
    private TextView topLeftBtn, topRightBtn;
    private ProgressBar progressBar;

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.webcommon);

        String title = fbundle.getString(TITLE);
        TextView topTitle = (TextView) findViewById(R.id.topTitle);
        topTitle.setText(title);

        topLeftBtn = (TextView) findViewById(R.id.topLeftBtn);
        topLeftBtn.setBackgroundResource(R.drawable.btn_back_normal);
        topLeftBtn.setOnClickListener(listener);

        // Only the exact string "1" enables the close button; otherwise topRightBtn stays null and
        // never gets the listener.
        String b_showRight = KDCommon.getInstance().getStr(fbundle.getString("b_showright"), "0");
        if ("1".equals(b_showRight)) {
            topRightBtn = (TextView) findViewById(R.id.topRightBtn);
            topRightBtn.setText(R.string.btn_close);
            topRightBtn.setOnClickListener(listener);
        }

        String b_hideLeft = KDCommon.getInstance().getStr(fbundle.getString("b_hideleft"), "0");
        // This runs after the listener is attached, so hiding only removes the back button from
        // view.
        if ("1".equals(b_hideLeft)) {
            topLeftBtn.setVisibility(View.GONE);
        }

        webDesc = (WebView) findViewById(R.id.web_desc);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings settings = webDesc.getSettings();
        settings.setSupportZoom(true);// 设置支持缩放
        settings.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
        settings.setJavaScriptEnabled(true);// 设置支持javascript
        settings.setLoadsImagesAutomatically(true);// 设置自动加载图片
        // The value is a percentage, so a page first opens at a quarter of its size, which pairs
        // with the wide viewport below.
        webDesc.setInitialScale(25);// 设置25%比例加载页面
        webDesc.getSettings().setUseWideViewPort(true);// 设置使用webview的宽体模式

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and never made visible again here, so later page loads
                // inside the WebView show no progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // 设置setWebChromeClient对象
        webDesc.setWebChromeClient(wvcc);

        webDesc.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, so a page with a certificate error does
                // not display.
                super.onReceivedSslError(view, handler, error);
            }
        });
    }


    /**
     * 获取数据
     */
    @Override
    protected void getData() {
        super.getData();
        String url = fbundle.getString(URL);
        webDesc.loadUrl(url);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.topLeftBtn) {
                finish();
            } else if (id == R.id.topRightBtn) {
                // The empty Intent carries no extras; leaving through the left button sets no
                // result, so the caller gets the default RESULT_CANCELED.
                WebCommonActivity.this.setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    };

}
