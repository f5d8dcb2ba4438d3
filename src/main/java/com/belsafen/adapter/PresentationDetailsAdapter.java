package com.belsafen.adapter;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.CommissionDetailsBean;

import java.util.List;

public class PresentationDetailsAdapter extends BaseQuickAdapter<CommissionDetailsBean.MsgBean.TxListBean.DataBeanX, BaseViewHolder> {

    public PresentationDetailsAdapter(List<CommissionDetailsBean.MsgBean.TxListBean.DataBeanX> mData) {
        super(R.layout.presentation_details_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionDetailsBean.MsgBean.TxListBean.DataBeanX item) {
        helper.setText(R.id.tv_2, item.getAdd_time());
        // Every amount is shown with a leading minus sign.
        helper.setText(R.id.tv_3, "-"+item.getMember_money());
        TextView tv4=helper.getView(R.id.tv_4);
        if (tv4.getTag(R.id.tv_4) == null) tv4.setTag(R.id.tv_4, tv4.getTextColors());
        tv4.setText(item.getStatus_name());
        // getStatus_name() must be non-null here. Only the 提现拒绝 status sets colour hs; other
        // statuses get back the text colour the view had from its layout.
        if (item.getStatus_name().equals("提现拒绝")){
            tv4.setTextColor(tv4.getContext().getColor(R.color.hs)); //颜色
        } else {
            tv4.setTextColor((ColorStateList) tv4.getTag(R.id.tv_4));
        }

    }
}
