package com.belsafen;

/**
 * Sign-up (报名) page of a home banner: shows the web page at the "url" extra.
 */
public class BaoMingActivity extends WebViewActivity {

    @Override
    protected String getPageTitle() {
        return "报名";
    }

    @Override
    protected String getPageLink() {
        return getIntent().getStringExtra("url");
    }
}
