/*
 * Binds each invited user into the shared detail row, showing nickname, creation time and a
 * membership label whose color depends on the is_vip flag.
 */
package com.belsafen.mymodular.adapter;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.mymodular.bean.InvitationDetailsBean;

import java.util.List;

public class InvitationDetailsAdapter extends BaseQuickAdapter<InvitationDetailsBean.MsgBean.DataBean, BaseViewHolder> {

    public InvitationDetailsAdapter(List<InvitationDetailsBean.MsgBean.DataBean> mData) {
        super(R.layout.withdrawa_details_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationDetailsBean.MsgBean.DataBean item) {

        helper.setText(R.id.state_tv, "" + item.getNickname());

        helper.setText(R.id.time_tv, "" + item.getCreated_at());

        TextView tv = (TextView) helper.getView(R.id.money_tv);
        // Rows are recycled, so the layout's original text colors are saved once in a tag keyed by
        // R.id.money_tv; a row that was grey for a non-member and is reused for a member gets that
        // original color back.
        if (tv.getTag(R.id.money_tv) == null) {
            tv.setTag(R.id.money_tv, tv.getTextColors());
        }
        if (item.isIs_vip()) {
            tv.setText("已入会");
            tv.setTextColor((ColorStateList) tv.getTag(R.id.money_tv));
        } else {
            tv.setText("未入会");
            // Non-members are shown in the hs color resource.
            tv.setTextColor(mContext.getResources().getColor(R.color.hs));
        }

    }

}
