/*
 * Shows an ad landing page in a WebView. The ad id arrives as an intent extra,
 * TuiaAPIRequest.tuiaActivityUrl turns it into the page URL, and a progress bar follows loading
 * until the page finishes. When the activity is destroyed it sends a local broadcast carrying the
 * same ad id, which TuiAAdView listens for to learn that the landing page has closed.
 */
package com.lordavia.ad.service.tuiaad;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 *
 * 展示打开推啊网页的Activiyt
 */

public class AdWebActivity extends AppCompatActivity {


    private WebView webView;
    private String adUrl;
    private String adId;

    public static final String EXTRA_AD_ID = "EXTRA_AD_ID";
    private ProgressBar progressBar;
    /**
     * Appended to the package name to form the broadcast action, so the action is scoped to the
     * host app; TuiAAdView builds its filter the same way.
     */
    public static final String ACTION_ADWEBACTIVITY_DESTORY = ".ADWEBACTIVITY_DESTORY";

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);
        getSupportActionBar().setTitle(R.string.webAdTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        // Null if the launching intent lacks the extra; the same value is sent back in the destroy
        // broadcast.
        adId = getIntent().getStringExtra(EXTRA_AD_ID);

        adUrl = TuiaAPIRequest.tuiaActivityUrl(this, adId);

        WebSettings settings = webView.getSettings();
        // Cached content is used whenever present, even if stale, and the network only otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the page is reloaded each time the activity
        // comes back to the foreground.
        webView.loadUrl(adUrl);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // finish() does not consume the event; it still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction(getPackageName() + ACTION_ADWEBACTIVITY_DESTORY);
        intent.putExtra(EXTRA_AD_ID, adId);
        // Receivers compare this ad id with their own to decide whether the event belongs to them.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }



}
