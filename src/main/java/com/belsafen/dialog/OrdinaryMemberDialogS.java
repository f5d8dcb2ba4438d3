package com.belsafen.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Ordinary-member level (leavel_id 4) dialog of the promotion screen: a close image and a button that
 * shares the poster.
 */
public class OrdinaryMemberDialogS extends HeadmasterDialogS {

    public OrdinaryMemberDialogS(@NonNull Context context) {
        super(context, "普通会员", "分享推广海报，邀请好友一起学习");
    }
}
