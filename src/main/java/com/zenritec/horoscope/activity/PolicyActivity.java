/*
 * Shows the web page whose URL arrives in the intent extra, with a title chosen from that URL. On
 * each resume it checks network availability and acts only when that differs from the last known
 * state. When connected, it loads the page with a loading view that onPageFinished dismisses; when
 * not, it hides the web view and shows an offline view. The left title button closes the screen.
 */
package com.zenritec.horoscope.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenritec.horoscope.utils.FeatureFlags;
import com.zenritec.horoscope.widget.LoadingView2;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PolicyActivity extends BaseActivity {
    private static final String EXTRA_KEY_WEB_URL = "intent_key_web_url";
    private WebView webView;
    /**
     * Starts false, so a first resume with a network loads the page, while a first resume without
     * one changes nothing and keeps the initial layout.
     */
    private boolean networkConnected;
    private View offlineView;
    private String url;
    private LoadingView2 progressDialog;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PolicyActivity.class);
        // Starting an activity from a context that is not an activity needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_KEY_WEB_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        readUrlFromIntent();
        initViews();
    }

    private void readUrlFromIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Relies on the intent carrying extras; start always puts the URL extra in, even when the
        // URL is null.
        url = extras.getString(EXTRA_KEY_WEB_URL);
    }

    private void initViews() {
        WebViewClient client = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressDialog.dismiss();
            }
        };
        webView = (WebView)findViewById(R.id.hh);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        offlineView = findViewById(R.id.hi);
        offlineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressDialog = new LoadingView2(this);
        TitleLayout titleLayout = (TitleLayout)findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onLeftClick(View v) {
                finish();
            }
        });
        int titleRes = getTitleRes();
        titleLayout.setTitle(titleRes);
    }

    private int getTitleRes() {
        // Two known terms URLs each map to their own title string; any other URL, including null,
        // gets the third string.
        return "http://resource.cdn.example/terms/privacy.html".equals(url) ? R.string.vd :
                "http://resource.cdn.example/terms/service.html".equals(url) ? R.string.ym :R.string.ry;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean connected = FeatureFlags.isNetworkAvailable(this);
        // Acting only on a change keeps an ordinary resume from reloading the page; e.g. going
        // offline and then back online reloads it once.
        if (networkConnected != connected) {
            networkConnected = connected;
            this.updateViewState(connected);
        }
    }

    private void updateViewState(boolean connected) {
        if (connected) {
            webView.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
            webView.loadUrl(url);
            // Attached right after loadUrl and dismissed by onPageFinished in the client set up in
            // initViews.
            progressDialog.attach();
        } else {
            webView.loadUrl(null);
            webView.setVisibility(View.GONE);
            offlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
