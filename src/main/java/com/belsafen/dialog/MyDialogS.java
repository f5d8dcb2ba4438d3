/*
 * A Dialog base whose title, content and button texts are fixed at construction and applied to a
 * shared layout in onCreate; subclasses pass other texts through the protected constructor. Clicks
 * on the close image and the button go to listeners read from fields at click time. A setter
 * therefore works whether called before or after show(), and a click with no listener does
 * nothing. setWindowAlpa changes the owning activity's window, not the dialog's.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belsafen.R;

/**
 * Told after an activation key was accepted: a close image and a confirm button.
 */
public class MyDialogS extends Dialog {
    /**
     * Kept so setWindowAlpa can reach the owning activity's window; with a non-activity context
     * that method does nothing.
     */
    private Context context;
    private final String title, content, button;
    private onImage_OnclickListener imageOnclickListener;
    private onWyzs_OnclickListener wyzsOnclickListener;

    public MyDialogS(@NonNull Context context) {
        this(context, "激活成功", "激活码使用成功", "确定");
    }

    /** The same dialog with other texts, for the gift and promotion dialogs. */
    protected MyDialogS(@NonNull Context context, String title, String content, String button) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.button = button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before content is set, or the platform throws, so it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        ((TextView) findViewById(R.id.dialog_title_tv)).setText(title);
        ((TextView) findViewById(R.id.dialog_content_tv)).setText(content);
        ((TextView) findViewById(R.id.dialog_btn_tv)).setText(button);
        findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageOnclickListener != null) {
                    imageOnclickListener.image_onClick();
                }
            }
        });
        findViewById(R.id.dialog_btn_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wyzsOnclickListener != null) {
                    wyzsOnclickListener.wyzs_onClick();
                }
            }
        });
    }

    /**
     * Dims the owning activity while the dialog is up (true) and restores it (false).
     */
    public void setWindowAlpa(boolean isopen) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // 0.5 dims the activity behind the dialog and 1 restores it fully, so the calls should
            // come in open/close pairs.
            lp.alpha = isopen ? 0.5f : 1f;
            window.setAttributes(lp);
        }
    }

    public void set_image_OnclickListener(onImage_OnclickListener listener) {
        this.imageOnclickListener = listener;
    }

    public void setWyzs_tv_OnclickListener(onWyzs_OnclickListener listener) {
        this.wyzsOnclickListener = listener;
    }

    public interface onImage_OnclickListener {
        void image_onClick();
    }

    public interface onWyzs_OnclickListener {
        void wyzs_onClick();
    }
}
