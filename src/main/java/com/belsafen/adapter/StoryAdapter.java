/*
 * Fills story_whole_itme rows from StoryBean stories with a thumbnail in imageView2, the title,
 * two credit lines with prefixes, and the description.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.StoryBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class StoryAdapter extends BaseQuickAdapter<StoryBean.MsgBean.StorysBean, BaseViewHolder> {

    public StoryAdapter(List<StoryBean.MsgBean.StorysBean> mData) {
        super(R.layout.story_whole_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoryBean.MsgBean.StorysBean item) {
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(item.getThumbnail(),(ImageView)helper.getView(R.id.imageView2));

        helper.setText(R.id.tv_title,item.getTitle());
        // tv_zz gets the docer value and list_author gets the author value, each with its own
        // prefix.
        helper.setText(R.id.tv_zz,"解读:"+item.getDocer());
        helper.setText(R.id.list_author,"文案:"+item.getAuthor());
        helper.setText(R.id.tv_nr,item.getDesc());
    }
}
