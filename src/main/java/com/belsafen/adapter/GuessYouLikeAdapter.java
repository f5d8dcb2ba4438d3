/*
 * Binds recommendation items to guess_you_like_itme, loading the thumbnail through
 * GlideLoadUtil.loadIImage and showing the title, label-prefixed author and description, with the
 * same fields as the shared item layout.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.GeZhuYeBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class GuessYouLikeAdapter extends BaseQuickAdapter<GeZhuYeBean.MsgBean.RecommendBean, BaseViewHolder> {


    public GuessYouLikeAdapter(List<GeZhuYeBean.MsgBean.RecommendBean> mData) {
        super(R.layout.guess_you_like_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, GeZhuYeBean.MsgBean.RecommendBean item) {

        // The image is loaded through the static loadIImage method.
        new GlideLoadUtil();
        GlideLoadUtil.loadIImage(item.getThumbnail(), ((ImageView) helper.getView(R.id.imageView2)));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_zz, "解读:" + item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());

    }
}
