/*
 * Back navigation first walks the WebView's own history. Only at its start does the activity set
 * its result and close, and onDestroy then releases the WebView.
 */
package com.bu.melredor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ao.aoboo.R;
import com.bu.melredor.base.BaseActivity;

/**
 * In-app web page: third-party pay pages, banner and FAQ links. Started with the extras "urlPath"
 * (page to load), "orderNo" (the order the page pays, "" when none) and "mResultPage" (the screen
 * that opened it). Closing the page returns RESULT_OK with the orderNo, so the caller can ask the
 * server for the order status; the page itself marks nothing paid.
 */
public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public String urlPath;
    public String orderNo;
    public String mResultPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        urlPath = getIntent().getStringExtra("urlPath");
        orderNo = getIntent().getStringExtra("orderNo");
        mResultPage = getIntent().getStringExtra("mResultPage");

        ImageView back = findViewById(R.id.web_back);
        back.setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are enabled for the loaded pages. The plain WebViewClient
        // keeps link navigation inside this WebView instead of passing it to an external browser.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // With no urlPath nothing loads, but back still returns the result.
        if (urlPath != null) {
            webView.loadUrl(urlPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the result is set only once there is nothing left to
        // go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent data = new Intent();
        // Both values are echoed unchanged, and are null when the starting intent lacked them.
        data.putExtra("orderNo", orderNo);
        data.putExtra("mResultPage", mResultPage);
        // setResult must come before super.onBackPressed, which finishes the activity and delivers
        // the result.
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Released before super.onDestroy, so the WebView does not outlive its activity.
            webView.destroy();
        }
        super.onDestroy();
    }
}
