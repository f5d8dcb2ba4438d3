/*
 * Shows a privacy consent dialog that the user cannot dismiss by touching outside it or by
 * pressing back. Taps on the two agreement phrases open web pages through ACTION_VIEW, the decline
 * button sends the user to the home screen, and the agree button closes the dialog. The back key
 * is blocked twice: keylistener is set first and then replaced by an anonymous listener.
 */
package com.belsafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belsafen.R;
import com.belsafen.agreement.OnAgreementClickListener;
import com.belsafen.agreement.UrAgreementTextView;

public class UserPrivacyDialog extends Dialog {
    private Context mContext;
    private UrAgreementTextView urAgreementTextView;
    private TextView not_used_tv, agree_tv;

    public UserPrivacyDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_privacy_dialog_main);
        setCanceledOnTouchOutside(false);

        // The second setOnKeyListener below replaces this one, since a Dialog keeps a single key
        // listener.
        setOnKeyListener(keylistener);
        initView();
        initEvent();
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back key event, including repeats and key-up events, so back
                // never closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //表示按返回键时的操作
                    return true;
                }
                return false;   //默认返回 false
            }
        });

    }

    // 屏蔽物理返回键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Only the first back event is consumed; repeated events from a held key fall through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

                return true;
            } else {
                return false; // 默认返回 false
            }
        }
    };

    private void initView() {

        urAgreementTextView = (UrAgreementTextView) findViewById(R.id.tv_agreement);
        urAgreementTextView.setAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void clickListener(String tag, String clickText, boolean isCheck) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Only these two exact phrases open a page; any other clicked text does nothing.
                if (clickText.equals("《火锅知识烩服务协议》")) {
                    Uri content_url = Uri.parse("https://www.app.example/protocol.html");
                    intent.setData(content_url);
                    mContext.startActivity(intent);
                } else if (clickText.equals("《火锅知识烩隐私政策》")) {
                    Uri content_url = Uri.parse("https://www.app.example/agreement.html");
                    intent.setData(content_url);
                    mContext.startActivity(intent);

                }


            }
        });
        not_used_tv = (TextView) findViewById(R.id.not_used_tv);

        not_used_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the home screen with NEW_TASK; the dialog is not dismissed, so it is
                // still showing when the app returns.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                mContext.startActivity(i);

            }
        });
        agree_tv = (TextView) findViewById(R.id.agree_tv);

        agree_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing here records that the user agreed.
                dismiss();

            }
        });
    }


    private void initEvent() {
    }


}
