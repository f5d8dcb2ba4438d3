package com.belsafen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the web page at the "link" extra under the "title" extra: articles, messages, agreements
 * and the feedback list. Links open inside the page; Back goes back in the page first.
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.web_title_tv)).setText(getPageTitle());
        findViewById(R.id.web_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String link = getPageLink();
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    /** The title shown above the page: the "title" extra. */
    protected String getPageTitle() {
        return getIntent().getStringExtra("title");
    }

    /** The page to load: the "link" extra; none is loaded when it is null. */
    protected String getPageLink() {
        return getIntent().getStringExtra("link");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
