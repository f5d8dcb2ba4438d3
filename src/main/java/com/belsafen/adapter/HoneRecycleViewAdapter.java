/*
 * Feeds a sectioned RecyclerView whose header and content rows are both MySection; headers show
 * item.header and register four child-click targets, while content rows read a Video from item.t
 * and show its name and image.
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

public class HoneRecycleViewAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {


    /**
     * The first layout is for content rows and the second for headers; data is a raw List of
     * MySection.
     */
    public HoneRecycleViewAdapter(int layout_section, int def_section_head, List data) {
        super(layout_section, def_section_head, data);
    }

    //控制标题
    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.title_had,item.header);//标题的控制
        // All four header views report to the adapter's child-click listener, so the host tells
        // them apart by view id.
        helper.addOnClickListener(R.id.title_had);
        helper.addOnClickListener(R.id.kb);
        helper.addOnClickListener(R.id.xian);
        helper.addOnClickListener(R.id.ll);

    }


    //控制列表项
    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        // item.t must be a Video here, or the cast throws ClassCastException.
        Video video = (Video) item.t;
        helper.setText(R.id.list_name,video.getName());
        new GlideLoadUtil();
        GlideLoadUtil.loadIImage(video.getImg(),((ImageView)helper.getView(R.id.list_img)));
    }
}
