/*
 * Binds media entries into the audio_playback_itme layout, showing each entry's number, title and
 * duration. The row layout is registered for child-click events handled by whoever listens on the
 * adapter.
 */
package com.belsafen.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.DetailsBean;

import java.util.List;

public class AudioPlayBottomDialogAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean, BaseViewHolder> {

    public AudioPlayBottomDialogAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        super(R.layout.audio_playback_itme, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        helper.setText(R.id.audio_frequency_itme_number, item.getNum() + "");
        helper.setText(R.id.audio_frequency_itme_title, item.getTitle().toString() + "");
        helper.setText(R.id.audio_frequency_itme_duration, item.getMp3_duration() + "");//时长
        helper.addOnClickListener(R.id.audio_frequency_itme_ll);

        // This tag logic runs for every user, with no VIP check: is_try_mp3 1 shows ordinary_tv, 0
        // shows vip_tv, and any other value leaves both views as they are.
        if (item.getIs_try_mp3() == 1) {//试听
            helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);
        } else if (item.getIs_try_mp3() == 0) {//VIP收费
            helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);
        }

    }


}
