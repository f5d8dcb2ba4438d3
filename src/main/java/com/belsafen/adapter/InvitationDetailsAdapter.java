/*
 * Binds one row per invitation entry to invitation_details_itme, showing the nickname, the
 * creation time and a membership label chosen from isIs_vip. Both branches apply the same color
 * resource, so only the label text changes.
 */
package com.belsafen.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.InvitationDetailsBean;

import java.util.List;

public class InvitationDetailsAdapter extends BaseQuickAdapter<InvitationDetailsBean.MsgBean, BaseViewHolder> {


    public InvitationDetailsAdapter(List<InvitationDetailsBean.MsgBean> mData) {
        super(R.layout.invitation_details_itme,mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationDetailsBean.MsgBean item) {
        helper.setText(R.id.tv_1,item.getNickname());//昵称
       helper.setText(R.id.tv_2,item.getCreated_at());//创建时间
        TextView  textView = helper.getView(R.id.tv_3);
        boolean is_vip = item.isIs_vip();
        // True shows the joined label and false shows the not-joined label.
        if (is_vip == true){
            textView.setTextColor(textView.getContext().getColor(R.color.hs));
            textView.setText("已入会");
        } else {
            textView.setTextColor(textView.getContext().getColor(R.color.hs));
            textView.setText("未入会");//会员的状态
        }
    }
}
