/*
 * Fills the common_itme row layout for the contents of a subject, with the same bindings
 * BookListAdapter uses: a thumbnail through GlideLoadUtil, the title, the author after the
 * unscramble label, and the description. BaseQuickAdapter keeps the constructor's list and calls
 * convert for each row shown.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.SubjectBookBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class CommonAdapter extends BaseQuickAdapter<SubjectBookBean.MsgBean.SubjectBean.ContentsBean, BaseViewHolder> {


    public CommonAdapter(List<SubjectBookBean.MsgBean.SubjectBean.ContentsBean> mData) {
        super(R.layout.common_itme, mData);
    }



    @Override
    protected void convert(BaseViewHolder helper, SubjectBookBean.MsgBean.SubjectBean.ContentsBean item) {
        new GlideLoadUtil().loadIImage(item.getThumbnail(),((ImageView)helper.getView(R.id.imageView2)));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_zz,"解读"+":"+item.getAuthor());
        helper.setText(R.id.tv_nr, item.getDesc());

    }
}
