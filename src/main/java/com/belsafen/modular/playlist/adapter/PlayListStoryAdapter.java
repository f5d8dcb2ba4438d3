/*
 * Binds story items to playlist rows, numbering each row from its adapter position and showing its
 * title and duration. The row whose id equals the stored "PLAY_STORYID" preference gets the
 * highlight colour while MusicDataUtil.isplaying is true, and a running bar animation replaces its
 * number. Every other case restores the idle look, which matters because row views are recycled.
 */
package com.belsafen.modular.playlist.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.StoryBean;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListStoryAdapter extends BaseQuickAdapter<StoryBean.MsgBean.StorysBean,BaseViewHolder> {

    /**
     * Holds the same list reference that the constructor passes to the base adapter.
     */
    private List<StoryBean.MsgBean.StorysBean> data = new ArrayList<>();
    private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private int mag;
    private boolean first = true;

    public PlayListStoryAdapter(List<StoryBean.MsgBean.StorysBean> data) {
        super(R.layout.audio_playback_itme,data);
        this.data=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryBean.MsgBean.StorysBean item) {
        // The displayed number comes from the row position rather than the item, so position 0
        // shows 1 and the numbers follow the current list order.
        int i =helper.getPosition();

        int Numeber =i+1;
        final TextView textView=(TextView) helper.getView(R.id.audio_playback_itme_number);
        textView.setText(""+Numeber);
        helper.setText(R.id.audio_playback_itme_title,""+item.getTitle().toString());
        helper.setText(R.id.audio_playback_itme_duration,""+item.getMp3_duration());
        helper.addOnClickListener(R.id.audio_playback_itme_ll);
        TextView ivPlaybarImage = (TextView) helper.getView(R.id.iv_playbar_image);
        String id =""+item.getId();

        // The string form of the id is matched against the stored story id, a key separate from
        // the one the media playlist adapter reads.
        if(id.equals(PreferenceUtil.getString("PLAY_STORYID"))){

            if(MusicDataUtil.isplaying){
                helper.setTextColor(R.id.audio_playback_itme_title,mContext.getResources().getColor(R.color.hs));
                ivPlaybarImage.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // Starting only when not running keeps repeated rebinds of the playing row from
                // disturbing its animation.
                if(!((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                    ((AnimationDrawable)ivPlaybarImage.getBackground()).start();
                }
            }else{

                helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
                ivPlaybarImage.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if(((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                    ((AnimationDrawable)ivPlaybarImage.getBackground()).stop();
                }
            }

        }else{

            // Any non-playing row stops a leftover animation, which covers a view recycled from
            // the row that was playing.
            helper.setTextColor(R.id.audio_playback_itme_title, mContext.getResources().getColor(R.color.black));
            ivPlaybarImage.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if(((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                ((AnimationDrawable)ivPlaybarImage.getBackground()).stop();
            }

        }

    }




}
