/*
 * Shows the page whose URL arrives in the "data" extra, in a WebView with JavaScript enabled and
 * navigation routed through a TranslateWebViewClient; callMe builds that intent.
 */
package com.norbera.voa.app;

import com.norbera.voa.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.norbera.voa.component.actionbarcompat.ActionBarActivity;

import unnamed.TranslateWebViewClient;

public class TranslateActivity extends ActionBarActivity {

    String url = "";

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        Intent intent = getIntent();

        // A missing extra leaves url null.
        url = intent.getStringExtra("data");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new TranslateWebViewClient(this));
        webView.loadUrl(url);
    }

    public static void callMe(Context context, String url) {

        Intent intent = new Intent(context, TranslateActivity.class);
        intent.putExtra("data", url);
        context.startActivity(intent);

        return;
    }
}
