package com.bravano.vvportal.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page of the URL it is given.
 */
public class PureWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TAG = "tag";

    /** Opens url; tag names the page that asked for it. */
    public static void start(Context context, String url, String tag) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity.
        context.startActivity(new Intent(context, PureWebActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_TAG, tag));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Only EXTRA_URL is read here; the page loads in a WebView built for this activity.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
