/*
 * Binds each withdrawal record into the detail row: status name, add time, and the amount prefixed
 * with "-" to mark money paid out, opposite to the "+" used for commissions.
 */
package com.belsafen.mymodular.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.mymodular.bean.WithdrawaIDetailsBean;

import java.util.List;

public class WithdrawaIDetailsAdapter extends BaseQuickAdapter<WithdrawaIDetailsBean.MsgBean.DataBean,BaseViewHolder>{

    /**
     * Shares R.layout.withdrawa_details_itme with the commission and invitation adapters, so all
     * three fill state_tv, time_tv and money_tv.
     */
    public WithdrawaIDetailsAdapter(List<WithdrawaIDetailsBean.MsgBean.DataBean> mData) {
        super(R.layout.withdrawa_details_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawaIDetailsBean.MsgBean.DataBean item) {

        helper.setText(R.id.state_tv,""+item.getStatus_name());

        helper.setText(R.id.time_tv,""+item.getAdd_time());

        helper.setText(R.id.money_tv,"-"+item.getMember_money());

    }

}
