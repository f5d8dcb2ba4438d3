/*
 * Binds each media item to a list row that shows its number, title and duration. When the stored
 * VIP flag is not "1", the row is also marked as a free trial or a VIP-only track, based on the
 * item's trial flag. The row whose id matches the stored "PLAYID" preference is highlighted while
 * MusicDataUtil.isplaying is true, and it shows a running bar animation in place of its number.
 * Every branch resets colour, visibility and animation, because the base adapter reuses row views
 * for other items.
 */
package com.belsafen.modular.playlist.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.DetailsBean;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.PreferenceUtil;
import com.belsafen.utils.SharedPrefrenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayListAdapter extends BaseQuickAdapter<DetailsBean.MsgBean.MediasBean,BaseViewHolder> {

    List<HashMap<String, String>> data = new ArrayList<>();


    /**
     * The given list becomes the base adapter's backing data, and every row inflates the
     * audio_frequency_itme layout.
     */
    public PlayListAdapter(List<DetailsBean.MsgBean.MediasBean> data) {
        super(R.layout.audio_frequency_itme,data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DetailsBean.MsgBean.MediasBean item) {
        final TextView textView=(TextView) helper.getView(R.id.audio_frequency_itme_number);
        helper.setText(R.id.audio_frequency_itme_number,""+item.getNum());
        helper.setText(R.id.audio_frequency_itme_title,""+item.getTitle().toString());
        helper.setText(R.id.audio_frequency_itme_duration,""+item.getMp3_duration());

        helper.addOnClickListener(R.id.audio_frequency_itme_ll);
        // Both labels are hidden first so a recycled row never keeps the label of its previous
        // item. A trial flag of 1 shows ordinary_tv, 0 shows vip_tv, and any other value leaves
        // both hidden.
        helper.getView(R.id.ordinary_tv).setVisibility(View.GONE);
        helper.getView(R.id.vip_tv).setVisibility(View.GONE);
        if(!"1".equals(SharedPrefrenceUtils.getIs_vip())){

            if(item.getIs_try_mp3() ==1){
                helper.getView(R.id.ordinary_tv).setVisibility(View.VISIBLE);

            }else if(item.getIs_try_mp3() ==0){
                helper.getView(R.id.vip_tv).setVisibility(View.VISIBLE);

            }
        }
        TextView ivPlaybarImage = (TextView) helper.getView(R.id.iv_playbar_image);

        // The id is turned into a string so it can be compared with the stored preference; a null
        // preference value compares unequal and the row takes the idle branch.
        String id =""+item.getId();

        if(id.equals(PreferenceUtil.getString("PLAYID"))){


            if(MusicDataUtil.isplaying){
                helper.setTextColor(R.id.audio_frequency_itme_title,mContext.getResources().getColor(R.color.hs));
                ivPlaybarImage.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // The animation is started only when it is not already running, so rebinding the
                // playing row leaves a running animation untouched.
                if(!((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                    ((AnimationDrawable)ivPlaybarImage.getBackground()).start();
                }
            }else{

                // This is the playing item while paused: the row looks idle, the number returns
                // and any running indicator animation is stopped.
                helper.setTextColor(R.id.audio_frequency_itme_title, mContext.getResources().getColor(R.color.black));
                ivPlaybarImage.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                if(((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                    ((AnimationDrawable)ivPlaybarImage.getBackground()).stop();
                }
            }


        }else{

            helper.setTextColor(R.id.audio_frequency_itme_title, mContext.getResources().getColor(R.color.black));
            ivPlaybarImage.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if(((AnimationDrawable)ivPlaybarImage.getBackground()).isRunning()){
                ((AnimationDrawable)ivPlaybarImage.getBackground()).stop();
            }
        }



    }

}
