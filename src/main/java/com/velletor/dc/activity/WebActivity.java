/*
 * Loads the page named by the "web_url" extra in a WebView under the title from the "title" extra.
 * The screen closes itself once navigation reaches a success URL. shouldOverrideUrlLoading sets
 * closeOnSuccess and cancels a notification through AppUiManager when a URL holds a success
 * marker. The flag takes effect in onProgressChanged, which finishes the activity the next time
 * progress is below 100. onDestroy detaches and destroys the WebView.
 */
package com.velletor.dc.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletor.dc.R;
import com.velletor.dc.dialog.AppUiManager;

/**
 * WEB活动页面
 *
 */
public class WebActivity extends ExActivity {
    private WebView webView;
    private String webUrl = "";
    private RelativeLayout contentLayout;

    private int sourceAct = -1;
    private String title = "";

    private boolean closeOnSuccess = false;

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy(), and the field is nulled afterwards
        // so this block runs at most once.
        if (webView != null) {
            contentLayout.removeView(webView);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        ImageView btnLeft = (ImageView) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.progress_bar_alpha);
        // 100 matches the 0 to 100 range that onProgressChanged reports.
        mProgressBar.setMax(100);
        contentLayout = (RelativeLayout) findViewById(R.id.lay_web);
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are both turned on so the loaded pages can use scripts and
        // web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true); // 显示放大缩小
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("onConsoleMessage",consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                super.onPermissionRequest(request);
                Log.e("onPermissionRequest",request.toString());
            }
            // 顶部进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar is shown and updated, unless a success URL was seen, in which
                // case the activity closes instead. For example, after a URL containing
                // "returnSuccess" is loaded, the next page's first report at 10 calls finish(). At
                // 100 the bar plays the fade animation and is hidden.
                if (newProgress < 100) {
                    if (closeOnSuccess) {
                        finish();
                    } else {
                        if (mProgressBar.getVisibility() == View.GONE) mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                } else {
                    mProgressBar.setProgress(100);
                    mProgressBar.startAnimation(animation);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("onReceivedError", "errorCode:" + errorCode+ "|description:"+description );
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any TLS certificate error cancels the load instead of going on with it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WebActivity", "shouldOverrideUrlLoading url:" + url);
                // This is a substring test on the whole URL, so the marker may sit anywhere in the
                // path or query.
                if (url.contains("returnSuccess") || url.contains("updateSuccess")) {
                    closeOnSuccess = true;
                    AppUiManager.INSTANCE.cancelPlayingNotification();
                }
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(webUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.web);
        Bundle extras = getIntent().getExtras();
        // Without extras the defaults stay in place: an empty URL and title, and sourceAct at -1.
        if (extras != null) {
            webUrl = extras.getString("web_url");
            if (extras.containsKey("soure_act")) {
                sourceAct = extras.getInt("soure_act");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }
        initViews();
    }
}
