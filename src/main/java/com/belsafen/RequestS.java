package com.belsafen;

import android.os.Handler;
import android.os.Looper;

/**
 * Load-more thread of the all-books list, in the same shape as RequestGeList and the fragments'
 * RequestS. It is started once AllBooksActivity.getDataS has stored the page reply in
 * SharedPrefrenceUtils DataS; after 500 ms it hands AllBooksActivity.getSampleData(), the list
 * parsed from that cache, to the callback on the main thread. Page 5 fails once only after a
 * page 1 request has armed it; load-more asks from page 2 on, so no page fails here.
 */
class RequestS extends Thread {
    private int mPage;
    private RequestCallBackS mCallBack;
    private Handler mHandler;
    /**
     * Static, so it is shared by every request, not kept per instance.
     */
    private static boolean mFirstError = false;

    public RequestS(int page, RequestCallBackS callBack) {
        mPage = page;
        mCallBack = callBack;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }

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
                mFirstError = true;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.successS(AllBooksActivity.getSampleData());
                }
            });
        }
    }
}
