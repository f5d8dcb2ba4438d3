/*
 * Binds record rows showing paid time, status text and active user, and makes share_tv depend on
 * the status: rows whose status is not 未激活 get a clickable, grey share_tv, and 未激活 rows get an
 * unclickable one in its layout colours.
 */
package com.belsafen.adapter;

import android.content.res.ColorStateList;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.RecordBean;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordBean.MsgBean.ListBean, BaseViewHolder> {

    /**
     * The text colours share_tv had from its layout, captured from the first active row before it
     * is greyed; null until that row is bound.
     */
    private ColorStateList shareTextColors;

    public RecordAdapter(List<RecordBean.MsgBean.ListBean> mData) {
        super(R.layout.record_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean.MsgBean.ListBean item) {
        helper.setText(R.id.time_tv,item.getPayed_time());
        helper.setText(R.id.yes_no_tv,item.getStatus_text());
        helper.setText(R.id.name_tv,item.getActive_user());

        if (!item.getStatus_text().equals("未激活")){
            helper.addOnClickListener(R.id.share_tv);
            TextView cer = helper.getView(R.id.share_tv);
            if (shareTextColors == null) shareTextColors = cer.getTextColors();
            cer.setTextColor(cer.getContext().getColor(R.color.md_grey_500)); //颜色
        } else {
            TextView share = helper.getView(R.id.share_tv);
            // Rows are recycled, so a view that an active row made clickable has its listener and
            // clickable flag cleared here; getStatus_text() must be non-null for the check above.
            share.setOnClickListener(null);
            share.setClickable(false);
            if (shareTextColors != null) share.setTextColor(shareTextColors);
        }

    }


}
