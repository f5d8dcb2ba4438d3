/*
 * Binds course rows: thumbnail image, title, author after a "解读:" prefix, and description.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.CurriculumBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class WholeAdapter extends BaseQuickAdapter<CurriculumBean.MsgBean.DataBean, BaseViewHolder> {
    public WholeAdapter(List<CurriculumBean.MsgBean.DataBean> mData) {
        super(R.layout.whole_itme,mData);


    }

    @Override
    protected void convert(BaseViewHolder helper, CurriculumBean.MsgBean.DataBean item) {
        // A new loader is built for every bound row; it loads the thumbnail URL into imageView2.
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(item.getThumbnail(), (ImageView) helper.getView(R.id.imageView2));
        // Texts are set on every bind, so a reused row shows only the current item.
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_zz, "解读:" + item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());
    }
}
