/*
 * Dialog built with the UpdateDialog style and the dialog_update_it layout. It can never be
 * dismissed by touching outside it or by cancel. When isConstraint is true, the back key is also
 * consumed, so the dialog stays up until code dismisses it.
 */
package com.belsafen.up;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.belsafen.R;

public class UpdateDialog extends Dialog{
    private boolean isConstraint;//是否强制跟新

    public UpdateDialog(@NonNull Context context,boolean isConstraint){
        super(context, R.style.UpdateDialog);
        this.isConstraint = isConstraint;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_it);
        setCanceledOnTouchOutside( false );
        setCancelable(false);
        if(isConstraint)  setOnKeyListener(keylistener); //捕获返回按钮
        initView();
        initEvent();
        // This replaces the keylistener set above. The listener that ends up active consumes every
        // back event, repeats included, and passes other keys on.
        if(isConstraint)  setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
    }
    //返回键处理
    DialogInterface.OnKeyListener keylistener =new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes only the first back event of a press (repeat count 0). Repeated events of a
            // held key return false and go on to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };
    private void initView() {

    }
    private void initEvent()  {



    }





}
