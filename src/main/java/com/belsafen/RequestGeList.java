package com.belsafen;

import android.os.Handler;
import android.os.Looper;

/**
 * Simulate the network request thread
 *
 */
 class RequestGeList extends Thread {

    /**
     * Tests with 5, 1 and 4 decide which simulated outcome this page gets.
     */
    private int mPage;
    private static final int PAGE_SIZE = 10;
    private RequestCallBackGeList mCallBack;
    private Handler mHandler;

    /**
     * Static, so these flags are shared by every request, not kept per instance.
     */
    private static boolean mFirstPageNoMore;
    private static boolean mFirstError = false;

    public RequestGeList(int page, RequestCallBackGeList callBack) {
        mPage = page;
        mCallBack = callBack;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        try {
            // Sleeps 500 ms to imitate network latency.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

        // Page 5 fails once only while mFirstError holds. It starts false and only a page-1
        // request sets it; load-more asks from page 2 on, so no page fails here.
        if (mPage == 5 && mFirstError) {
            mFirstError = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.fail(new RuntimeException("fail"));
                }
            });
        } else {
            if (mPage == 1) {
                // Loading page 1 re-arms the failure, so page 5 fails again after every refresh.
                mFirstPageNoMore = !mFirstPageNoMore;
                if (!mFirstError) {
                    mFirstError = true;
                }
            } else if (mPage == 4) {
            }
            // Results are posted to the main looper, so the callbacks may touch views.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.sucCesGeList(GeListActivity.getSampleData());
                }
            });
        }
    }
}
