/*
 * Binds a sectioned list of MySection entries: header rows show the title and register title_had,
 * kb, xian and ll as child-click targets, and content rows show a Video's name, author and docer
 * lines with prefixes, and its thumbnail in list_img.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.sc.MySection;
import com.belsafen.sc.Video;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class SectionGeAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {



    public SectionGeAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.title_had, item.header);
        helper.addOnClickListener(R.id.title_had);
        helper.addOnClickListener(R.id.kb);
        helper.addOnClickListener(R.id.xian);
        helper.addOnClickListener(R.id.ll);

    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        // Content rows read the Video from item.t; header rows are bound by convertHead instead.
        Video video = item.t;
        helper.setText(R.id.list_name, video.getName());
        helper.setText(R.id.jieDu_tv, "解读/ " + video.getAuthor());
        helper.setText(R.id.WeAn_tv, "文案/ " + video.getDocer());

        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(video.getImg(),(ImageView) helper.getView(R.id.list_img));

    }
}
