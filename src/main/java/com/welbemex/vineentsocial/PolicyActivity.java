/*
 * Shows one of three policy pages in a WebView, picking the page from the integer extra
 * policy_type sent by the launching screen. onCreate sets up the toolbar with an up arrow, turns
 * on JavaScript and turns off caching, then loads AppUtils.baseUrl joined with a path read from
 * string resources; the up arrow closes the screen.
 */
package com.welbemex.vineentsocial;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.sync.VersionSyncActivity;
import app.ui.AppUtils;

public class PolicyActivity extends VersionSyncActivity {

    public int policyType = 0;

    public Toolbar toolbar;
    public TextView titleText;

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        policyType = getIntent().getIntExtra("policy_type", 0);
        titleText = findViewById(R.id.toolbar_title);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);

        // LOAD_NO_CACHE together with clearCache(true) below makes each opening fetch the page
        // from the network instead of showing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Without a WebViewClient, link navigation would be handed to an outside browser app;
        // setting one keeps it inside this WebView.
        webView.setWebViewClient(new WebViewClient());

        webView.clearCache(true);

        // Values 1, 2 and 3 each pick a title and a path; any other value, including the default
        // 0, leaves the title as it is and loads no page.
        switch (policyType) {
            case 1:
                titleText.setText(getString(R.string.term_2_title));
                webView.loadUrl(AppUtils.baseUrl + getResources().getString(R.string.term_2));
                break;
            case 2:
                titleText.setText(getString(R.string.term_4_title));
                webView.loadUrl(AppUtils.baseUrl + getResources().getString(R.string.term_4));
                break;
            case 3:
                titleText.setText(getString(R.string.main_bottom_7));
                webView.loadUrl(AppUtils.baseUrl + getResources().getString(R.string.term_6));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
