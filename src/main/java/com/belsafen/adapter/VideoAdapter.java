/*
 * Binds media rows with number, title and duration, and tags each row as a free trial or VIP-only
 * for users who are not VIP.
 */
package com.belsafen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.DetailsBean;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean, BaseViewHolder> {
    public VideoAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        super(R.layout.audio_frequency_itme, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        helper.setText(R.id.audio_frequency_itme_number, item.getNum() + "");
        helper.setText(R.id.audio_frequency_itme_title, item.getTitle().toString() + "");
        helper.setText(R.id.audio_frequency_itme_duration, item.getMp3_duration() + "");
        // Routes taps on the row layout to the adapter's item child click listener.
        helper.addOnClickListener(R.id.audio_frequency_itme_ll);
        // Both tags are hidden first because recycled rows keep the visibility from their last
        // item.
        helper.getView(R.id.ordinary_tv).setVisibility(View.GONE);
        helper.getView(R.id.vip_tv).setVisibility(View.GONE);
        // VIP users ("1") see neither tag; otherwise is_try_mp4 1 shows ordinary_tv, 0 shows
        // vip_tv, and any other value shows neither.
        if (!"1".equals(SharedPrefrenceUtils.getIs_vip())) {
            if (item.getIs_try_mp4() == 1) {
                helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);
            } else if (item.getIs_try_mp4() == 0) {
                helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);
            }
        }
    }
}
