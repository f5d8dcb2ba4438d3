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
    private static boolean mFirstError = true;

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

        // Page 5 fails exactly once. The retry succeeds because mFirstError is now false.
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
