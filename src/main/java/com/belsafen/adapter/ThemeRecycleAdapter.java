/*
 * Fills theme_recycle_itme rows from subject content items, loading each thumbnail into theme_img1
 * and the title into theme_txt1.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.GeZhuYeBeanS;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class ThemeRecycleAdapter extends BaseQuickAdapter<GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean, BaseViewHolder> {

    public ThemeRecycleAdapter(List<GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean> mData) {
        super(R.layout.theme_recycle_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeZhuYeBeanS.MsgBean.SubjectBean.ContentsBean item) {
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(item.getThumbnail(),(ImageView)helper.getView(R.id.theme_img1));

        helper.setText(R.id.theme_txt1,item.getTitle());
        // Registers the image as a child view, so taps on it reach the adapter's item-child click
        // listener rather than the row listener.
        helper.addOnClickListener(R.id.theme_img1);
    }
}
