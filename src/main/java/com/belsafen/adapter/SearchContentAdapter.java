/*
 * Fills common_itme rows from search results: the thumbnail is loaded into imageView2 through
 * GlideLoadUtil, then the title, an author line with a prefix and the description are set.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.SearchContentBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class SearchContentAdapter extends BaseQuickAdapter<SearchContentBean.MsgBean.DataBean, BaseViewHolder> {

    public SearchContentAdapter(List<SearchContentBean.MsgBean.DataBean> mData) {
        super(R.layout.common_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchContentBean.MsgBean.DataBean item) {
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        // The image request targets this row's imageView2, so a recycled row starts loading the
        // new item's thumbnail.
        glideLoadUtil.loadIImage(item.getThumbnail(),(ImageView)helper.getView(R.id.imageView2));

        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.tv_zz,"解读:"+item.getAuthor());
        helper.setText(R.id.tv_nr,item.getDesc());
    }


}
