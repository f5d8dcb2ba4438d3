/*
 * Binds book entries into the du_shu_ku_itme layout: the title, the description, the author after
 * its label, and a thumbnail loaded through GlideLoadUtil. The list handed to the constructor is
 * managed by BaseQuickAdapter, which calls convert for each visible row.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.ShuSYBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class DuShuKuAdapter extends BaseQuickAdapter<ShuSYBean.MsgBean.DataBean, BaseViewHolder> {



    @Override
    protected void convert(BaseViewHolder helper, ShuSYBean.MsgBean.DataBean item) {

        helper.setText(R.id.tv_title,item.getTitle());
        helper.setText(R.id.desc,item.getDesc());
        helper.setText(R.id.zz_tv,"作者："+item.getAuthor());
        new GlideLoadUtil().loadIImage(item.getThumbnail(),((ImageView)helper.getView(R.id.thumbnail)));

    }

    public DuShuKuAdapter(List<ShuSYBean.MsgBean.DataBean> mData) {
        super(R.layout.du_shu_ku_itme, mData);
    }

}
