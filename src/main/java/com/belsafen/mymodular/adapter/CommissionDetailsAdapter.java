/*
 * Binds each commission record into the shared detail row: member type as the state text, add time
 * as the time, and the amount prefixed with "+" to mark income.
 */
package com.belsafen.mymodular.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.mymodular.bean.CommissionDetailsBean;

import java.util.List;

public class CommissionDetailsAdapter extends BaseQuickAdapter<CommissionDetailsBean.MsgBean.DataBean, BaseViewHolder>{

    public CommissionDetailsAdapter(List<CommissionDetailsBean.MsgBean.DataBean> mData) {
        super(R.layout.withdrawa_details_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionDetailsBean.MsgBean.DataBean item) {

        // Concatenating with "" shows the text "null" when a getter returns null.
        helper.setText(R.id.state_tv,""+item.getMember_type());

        helper.setText(R.id.time_tv,""+item.getAdd_time());

        helper.setText(R.id.money_tv,"+"+item.getMember_money());

    }

}
