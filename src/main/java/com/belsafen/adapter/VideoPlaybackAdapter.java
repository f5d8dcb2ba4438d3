/*
 * Binds audio track rows like the plain media list but keys the trial tag on is_try_mp3, and
 * reports row taps to a callback together with a tag value set by the caller. A position-to-flag
 * map, filled with false for every item at construction, is flipped on each tap and reset by
 * singleSelect so that only one position is true.
 */
package com.belsafen.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.bean.DetailsBean;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoPlaybackAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean, BaseViewHolder> {
    private AudioPlaybackActivity audioPlaybackActivity;
    private int mag;
    private CallBack mCallBack;
    private List<DetailsBean.MsgBean.MediasBean> data = new ArrayList<>();
    private HashMap<Integer, Boolean> map = new HashMap<>();
    private boolean first = true;

    public VideoPlaybackAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        super(R.layout.audio_playback_itme, data);
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            map.put(i, false);
        }
    }

    /**
     * Has a return type, so it runs only when called by name; the row listener uses mCallBack
     * unchecked, so this call has to come before the first tap.
     */
    public void VideoPlaybackAdapter(CallBack select, int mag) {
        mCallBack = select;
        this.mag = mag;
    }

    @Override
    protected void convert(final BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        helper.setText(R.id.audio_playback_itme_number, item.getNum() + "");
        helper.setText(R.id.audio_playback_itme_title, item.getTitle().toString() + "");
        helper.setText(R.id.audio_playback_itme_duration, item.getMp3_duration() + "");
        helper.addOnClickListener(R.id.audio_playback_itme_ll);
        helper.getView(R.id.ordinary_tv).setVisibility(View.GONE);
        helper.getView(R.id.vip_tv).setVisibility(View.GONE);
        // Same tag rule as the video list, keyed on is_try_mp3: for non-VIP users 1 shows
        // ordinary_tv and 0 shows vip_tv.
        if (!"1".equals(SharedPrefrenceUtils.getIs_vip())) {
            if (item.getIs_try_mp3() == 1) {
                helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);
            } else if (item.getIs_try_mp3() == 0) {
                helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);
            }
        }
        LinearLayout linearLayout = helper.getView(R.id.audio_playback_itme_ll);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("点击==111111====" + helper.getPosition());

                // Flips the flag at the tapped position, for example false to true on the first
                // tap, then passes mag and that position to the callback.
                map.put(helper.getPosition(), !map.get(helper.getPosition()));
                 mCallBack.select(mag,helper.getPosition());
            }
        });

    }

    /**
     * Sets every existing entry to false, then marks only postion true (adding it if absent) and
     * redraws all rows.
     */
    public void singleSelect(int postion) {

        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries){
            entry.setValue(false);
        }

        map.put(postion, true);
        notifyDataSetChanged();
    }

    public interface CallBack {
        void select(int mag, int postion);
    }
}
