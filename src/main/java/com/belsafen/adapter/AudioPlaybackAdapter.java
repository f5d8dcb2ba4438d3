/*
 * Lists media entries in the audio_playback_itme layout, tags trial and VIP tracks for non-VIP
 * users, and highlights the row that is playing. Each bind writes the number, title and duration,
 * sets the tags, and attaches a click listener. It then sets the title colour, the
 * number-versus-play-bar swap and the animation state from shared preferences, the static
 * MusicDataUtil.isplaying flag and the adapter's selection map. A click marks that row alone,
 * rebinds all rows through notifyDataSetChanged and passes the position to the CallBack registered
 * through the void AudioPlaybackAdapter method.
 */
package com.belsafen.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.activity.AudioPlaybackActivity;
import com.belsafen.bean.DetailsBean;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioPlaybackAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean, BaseViewHolder> {


    private List<DetailsBean.MsgBean.MediasBean> data = new ArrayList<>();
    /**
     * Maps row position to a selected flag. The map is seeded with false for positions 0 to size
     * minus 1 at construction and is consulted only when the "isplay" preference is false.
     */
    private HashMap<Integer, Boolean> map = new HashMap<>();

    private CallBack mCallBack;
    /**
     * Set by the setter method and passed back unchanged as the first argument of each select
     * call.
     */
    private int mag;
    private boolean first = true;
    private AudioPlaybackActivity audioPlaybackActivity;

    public AudioPlaybackAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        // The data list must be non-null, since its size drives the loop that seeds the selection
        // map. An empty list leaves the map empty.
        super(R.layout.audio_playback_itme, data);
        this.data = data;
        for (int i = 0; i < data.size(); i++) {
            map.put(i, false);
        }
    }

    /**
     * A void method that only looks like a constructor. It has to run before the first row click,
     * because onClick calls mCallBack.select without checking for null.
     */
    public void AudioPlaybackAdapter(CallBack select, int mag) {
        this.mCallBack = select;
        this.mag = mag;
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        TextView textView = helper.getView(R.id.audio_playback_itme_number);
        // The number shown comes from the item's own num field, not from its position in the list.
        textView.setText(item.getNum() + "");
        helper.setText(R.id.audio_playback_itme_title, item.getTitle().toString() + "");
        helper.setText(R.id.audio_playback_itme_duration, item.getMp3_duration() + "");//时长
        helper.addOnClickListener(R.id.audio_playback_itme_ll);


        // Both tags are hidden before the check because rows are recycled, and a tag from a
        // previous item would otherwise stay visible.
        helper.getView(R.id.ordinary_tv).setVisibility(View.GONE);
        helper.getView(R.id.vip_tv).setVisibility(View.GONE);
        // A null VIP value fails the literal comparison and is treated as non-VIP. For VIP users,
        // and for is_try_mp3 values other than 0 or 1, no tag is shown.
        if (!"1".equals(SharedPrefrenceUtils.getIs_vip())) {

            if (item.getIs_try_mp3() == 1) {//试听

                helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);
            } else if (item.getIs_try_mp3() == 0) {//VIP收费
                helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);
            }
        }

        LinearLayout audio_playback_itme_ll = helper.getView(R.id.audio_playback_itme_ll);
        // The holder's position is read when the click happens, so a recycled view reports
        // whichever row it currently displays.
        audio_playback_itme_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.e("点击==111111====" + helper.getPosition());
                // The flip has no lasting effect, because singleSelect resets every flag and then
                // sets this position true, leaving exactly the clicked row marked.
                map.put(helper.getPosition(), !map.get(helper.getPosition()));
                singleSelect(helper.getPosition());
                mCallBack.select(mag, helper.getPosition());
            }
        });

        //正在播放状态
        TextView iv_playbar_image = helper.getView(R.id.iv_playbar_image);
        //当前播放
        if (PreferenceUtil.getBoolean("isplay")) {
            // With playback flagged in preferences, only the row whose id matches the stored int
            // "id" gets the highlight colour and the play bar.
            if (PreferenceUtil.getInt("id") == item.getId()) {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.hs));
                iv_playbar_image.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // The play bar's background has to be an AnimationDrawable for this cast. The
                // animation is started only if it is not running, and it is stopped in the plain
                // branches only if it is running.
                if (!((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).start();
                }
            } else {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
                iv_playbar_image.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).stop();
                }
            }
        } else {
            // Without the playback flag, the selection map picks the highlighted row, which is the
            // row last clicked.
            if (map.get(helper.getPosition())) {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.hs));
                iv_playbar_image.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                if (!((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).start();
                }
            } else {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
                iv_playbar_image.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).stop();
                }
            }
        }
        // The id becomes text through concatenation, for example 7 becomes "7", and is matched
        // against the stored "PLAYID" string.
        String id = item.getId() + "";
        //正在播放和停止切换状态
        if (id.equals(PreferenceUtil.getString("PLAYID"))) {
            if (MusicDataUtil.isplaying) {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.hs));
                iv_playbar_image.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                if (!((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).start();
                }
            } else {
                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
                iv_playbar_image.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if (((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                    ((AnimationDrawable) iv_playbar_image.getBackground()).stop();
                }
            }
        } else {
            helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
            iv_playbar_image.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if (((AnimationDrawable) iv_playbar_image.getBackground()).isRunning()) {
                ((AnimationDrawable) iv_playbar_image.getBackground()).stop();
            }
        }

    }

    /**
     * Sets every existing flag to false, marks the given position true, and refreshes the whole
     * list so only that row can show as selected.
     */
    public void singleSelect(int postion) {
        Set<Map.Entry<Integer, Boolean>> entries = map.entrySet();
        for (Map.Entry<Integer, Boolean> entry : entries) {
            entry.setValue(false);
        }
        map.put(postion, true);
        notifyDataSetChanged();
    }


    /**
     * Reports the stored mag value together with the clicked adapter position.
     */
    public interface CallBack {
        void select(int mag, int position);
    }


}
