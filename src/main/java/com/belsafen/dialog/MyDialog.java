package com.belsafen.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.utils.SharedPrefrenceUtils;

/**
 * Shown after a gift purchase: the gift key kept in SharedPrefrenceUtils, a close image and the
 * "我要赠送" button that shares it.
 */
public class MyDialog extends MyDialogS {

    public MyDialog(@NonNull Context context) {
        super(context, "赠送成功", "", "我要赠送");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The key is stored just before each show, so it is read on every show.
        ((TextView) findViewById(R.id.dialog_content_tv)).setText("密钥：" + SharedPrefrenceUtils.getSecretKey());
    }
}
