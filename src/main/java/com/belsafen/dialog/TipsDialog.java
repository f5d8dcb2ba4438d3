package com.belsafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;

import com.belsafen.R;

/**
 * Members-only notice. Callers look up Open_membership_tv, sign_in_tv and cancel_tv after show()
 * and set their own listeners.
 */
public class TipsDialog extends Dialog {

    public TipsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
    }
}
