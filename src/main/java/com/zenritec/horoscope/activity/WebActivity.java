/*
 * Shows a web page with JavaScript enabled, taking the URL from the extra_url intent extra. The
 * page title fills the title bar, and the left title button goes back. A loading view is hidden
 * once the page commits, finishes or reports an error. start does nothing for an empty URL, and on
 * destroy the web view is detached, stopped, cleared and destroyed.
 */
package com.zenritec.horoscope.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private FrameLayout container;
    private TitleLayout titleLayout;

    private View loadingView;

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            titleLayout.setTitle(title);
        }
    };

    /**
     * Whichever of the three callbacks comes first hides the loading view; the later ones only
     * hide it again.
     */
    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            loadingView.setVisibility(View.GONE);
        }

    };

    private TitleLayout.TitleClickListener titleListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            // Uses the activity's default back handling, which this class does not override.
            onBackPressed();
        }
    };


    public static void start(Context context, String url) {
        // Null or empty URLs are ignored, so no activity starts for them.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("extra_url", url);

            context.startActivity(intent);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af);

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        container = (FrameLayout) findViewById(R.id.h6);

        titleLayout = (TitleLayout) findViewById(R.id.h9);
        titleLayout.setOnTitleClickListener(titleListener);

        webView = (WebView) findViewById(R.id.h7);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);

        loadingView = findViewById(R.id.h8);
        loadUrlFromIntent();
    }

    private void loadUrlFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("extra_url");
        // Checked again here because the activity can also be started by intents that did not come
        // through start.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The web view is removed from the layout first. Loading is then stopped, JavaScript
        // turned off, and history and child views cleared before destroy frees it.
        container.removeView(webView);

        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }
}
