package com.belsafen.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的对话框, shown while a request runs and closed by its callback.
 */
public class DialogUtils {
    private ProgressDialog dialog;

    public DialogUtils(Context context, String msg) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
