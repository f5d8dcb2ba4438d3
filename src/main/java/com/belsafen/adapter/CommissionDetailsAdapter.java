/*
 * Shows commission records, one row per referred member. Each row has a line naming the member's
 * nickname as promoted into membership, the time added, and the member money after a plus sign.
 * BaseQuickAdapter owns the given list and calls convert for each row.
 */
package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.CommissionDetailsBean;

import java.util.List;

public class CommissionDetailsAdapter extends BaseQuickAdapter<CommissionDetailsBean.MsgBean.YjListBean.DataBean, BaseViewHolder> {


    public CommissionDetailsAdapter(List<CommissionDetailsBean.MsgBean.YjListBean.DataBean> mData) {
        super(R.layout.commission_details_itme, mData);
    }



    @Override
    protected void convert(BaseViewHolder helper, CommissionDetailsBean.MsgBean.YjListBean.DataBean item) {
        helper.setText(R.id.tv_1, "推广"+item.getNickname()+"入会");
        helper.setText(R.id.tv_2, item.getAdd_time());
        helper.setText(R.id.tv_3,"+"+item.getMember_money());

    }
}
