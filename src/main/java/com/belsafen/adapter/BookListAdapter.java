/*
 * Binds book list entries into the common_itme row layout: a thumbnail loaded through
 * GlideLoadUtil, the title, the author after the unscramble label, and the description.
 * BaseQuickAdapter holds the list passed to the constructor and calls convert for each visible
 * row.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.BookListBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class BookListAdapter extends BaseQuickAdapter<BookListBean.MsgBean.DataBean, BaseViewHolder> {


    public BookListAdapter(List<BookListBean.MsgBean.DataBean> mData) {
        super(R.layout.common_itme, mData);
    }



    @Override
    protected void convert(BaseViewHolder helper, BookListBean.MsgBean.DataBean item) {
        new GlideLoadUtil().loadIImage(item.getThumbnail(),((ImageView)helper.getView(R.id.imageView2)));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_zz,"解读"+":"+item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());

    }
}
