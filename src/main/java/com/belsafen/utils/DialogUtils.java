package com.belsafen.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框, shown while a request runs and closed by its callback.
 */
public class DialogUtils {
    private Context context;
    private ProgressDialog dialog;

    public DialogUtils(Context context, String msg) {
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /**
     * The callback may arrive after the screen is gone, so only a showing dialog of a live
     * activity is dismissed.
     */
    public void close() {
        if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
            dialog.dismiss();
        }
    }
}
