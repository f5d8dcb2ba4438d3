/*
 * Fills each audio_frequency_itme row from a media entry with its number, title and duration, and
 * marks the row as a trial or VIP track only for users who are not VIP. Taps on the row layout are
 * registered with the base adapter's child-click mechanism, so whoever listens on the adapter
 * handles them.
 */
package com.belsafen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.DetailsBean;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.List;

public class AudioFrequencyAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean, BaseViewHolder> {





    public AudioFrequencyAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        super(R.layout.audio_frequency_itme, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        helper.setText(R.id.audio_frequency_itme_number, item.getNum() + "");
        helper.setText(R.id.audio_frequency_itme_title, item.getTitle().toString() + "");
        helper.setText(R.id.audio_frequency_itme_duration, item.getMp3_duration() + "");//时长
        helper.addOnClickListener(R.id.audio_frequency_itme_ll);

        // Both tags are hidden first because row views are reused, and a tag left visible by an
        // earlier item must not carry over.
        helper.getView(R.id.ordinary_tv).setVisibility(View.GONE);
        helper.getView(R.id.vip_tv).setVisibility(View.GONE);
        // Comparing from the literal makes a null VIP value count as non-VIP. VIP users see
        // neither tag, and is_try_mp3 values other than 0 or 1 also show none.
        if(!"1".equals(SharedPrefrenceUtils.getIs_vip())){

            if (item.getIs_try_mp3() == 1) {//试听
                helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);
            } else if (item.getIs_try_mp3() == 0) {//VIP收费
                helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);
            }

        }

    }


}
