/*
 * Binds topic content items to the same common_ge_itme layout that GeListAdapter uses, filling the
 * thumbnail, title, label-prefixed author and description the same way, so both lists look alike.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.GeThematicDetailsBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class GeThematicDetailsAdapter extends BaseQuickAdapter<GeThematicDetailsBean.MsgBean.SubjectBean.ContentsBean, BaseViewHolder> {


    public GeThematicDetailsAdapter(List<GeThematicDetailsBean.MsgBean.SubjectBean.ContentsBean> mData) {
        super(R.layout.common_ge_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeThematicDetailsBean.MsgBean.SubjectBean.ContentsBean item) {

        // The image is loaded through the static loadIImage method; the new instance is not kept.
        new GlideLoadUtil();
        GlideLoadUtil.loadIImage(item.getThumbnail(), ((ImageView) helper.getView(R.id.imageView2)));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_zz, "解读:" + item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());

    }
}
