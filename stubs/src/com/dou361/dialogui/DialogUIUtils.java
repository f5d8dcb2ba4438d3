// Stand-in for dialogui (com.dou361.dialogui), not served by any registry: the custom-view alert, as a plain dialog.
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public final class DialogUIUtils {

    private DialogUIUtils() {
    }

    /** A dialog showing contentView, closed by back or a touch outside; the caller shows it. */
    public static Dialog showCustomAlert(Context context, View contentView) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
