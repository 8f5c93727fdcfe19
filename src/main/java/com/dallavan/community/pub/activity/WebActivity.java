/*
 * Shows a web page inside the app: the intent extra "title" becomes the action-bar title and "url"
 * is loaded into the WebView. findView has to run before loadUrl because it is what assigns
 * webView and configures it.
 */
package com.dallavan.community.pub.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.activity.base.BaseActivity;

/**
 * 网页：标题为 "title"，在 WebView 里打开 "url"。
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        findView();
        // webView is still null until findView has run, so this load must come after it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getIntent().getStringExtra("title"));
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are both switched on, so pages that depend on JavaScript or
        // local/session storage keep working here.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading the URL ourselves tells the WebView the navigation
                // is handled and must not go anywhere else.
                return true;
            }
        });
    }
}
