/*
 * Binds each book entry into the common_itme row layout. The thumbnail is loaded into an image
 * view through the project's Glide helper, and the title, author and description fill three text
 * views.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.AllBooksBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class AllBooksAdapter extends BaseQuickAdapter<AllBooksBean.MsgBean.DataBean, BaseViewHolder> {


    public AllBooksAdapter(List<AllBooksBean.MsgBean.DataBean> mData) {
        super(R.layout.common_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, AllBooksBean.MsgBean.DataBean item) {
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(item.getThumbnail(), (ImageView) helper.getView(R.id.imageView2));
        helper.setText(R.id.tv_title, item.getTitle());
        // The author is shown after a fixed label, so an author X is displayed as that label
        // followed directly by X.
        helper.setText(R.id.tv_zz, "解读:" + item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());
    }


}
