package com.belsafen.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Headmaster level (leavel_id 1) dialog of the promotion screen: a close image and a button that
 * shares the poster.
 */
public class HeadmasterDialogS extends MyDialogS {

    public HeadmasterDialogS(@NonNull Context context) {
        this(context, "店长", "店长专属推广海报，分享给好友一起学习");
    }

    protected HeadmasterDialogS(@NonNull Context context, String title, String content) {
        super(context, title, content, "分享海报");
    }

    public void set_paizhao_OnclickListener(final onPaizhao_OnclickListener listener) {
        setWyzs_tv_OnclickListener(new onWyzs_OnclickListener() {
            @Override
            public void wyzs_onClick() {
                listener.paizhao_onClick();
            }
        });
    }

    public interface onPaizhao_OnclickListener {
        void paizhao_onClick();
    }
}
