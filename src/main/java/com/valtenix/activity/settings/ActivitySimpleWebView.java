/*
 * Displays one web page. The static goSimpleWebview packs a title and a URL into the intent, and
 * initViews sets the toolbar title from it. An empty URL gives a toast and closes the screen;
 * otherwise the page loads in a transparent WebView with JavaScript on, which onDestroy stops and
 * destroys.
 */
package com.valtenix.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;

public class ActivitySimpleWebView extends RoofBaseActivity{

    /**
     * Intent extra keys that goSimpleWebview writes and initViews reads; both sides must use the
     * same names.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";

    public static void goSimpleWebview(Context context, String title, String url) {
        Intent intent = new Intent(context, ActivitySimpleWebView.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        // A plain BaseMvpPresenter; this screen makes no presenter calls.
        return new BaseMvpPresenter();
    }

    private WebView webView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        getToolBar().setTitle(getIntent().getStringExtra(KEY_TITLE));
        String url = getIntent().getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)){
            showToast("ERROR URL");
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        // Colour 0 is fully transparent, and the background drawable's alpha is zeroed as well, so
        // the activity background shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView stays null when the activity finished early on an empty URL
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_webview;
    }
}
