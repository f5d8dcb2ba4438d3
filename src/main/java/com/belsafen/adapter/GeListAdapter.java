/*
 * Binds PingGeHuiMOREBean items to the common_ge_itme layout, loading the thumbnail through
 * GlideLoadUtil.loadIImage and filling in the title, description and author; the author appears
 * after a fixed label.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.PingGeHuiMOREBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class GeListAdapter extends BaseQuickAdapter<PingGeHuiMOREBean.MsgBean.DataBean, BaseViewHolder> {



    public GeListAdapter(List<PingGeHuiMOREBean.MsgBean.DataBean> mData) {
        super(R.layout.common_ge_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, PingGeHuiMOREBean.MsgBean.DataBean item) {

        new GlideLoadUtil();
        GlideLoadUtil.loadIImage(item.getThumbnail(),((ImageView) helper.getView(R.id.imageView2)));
        helper.setText(R.id.tv_title,item.getTitle());
        // The author name follows a fixed label prefix rather than appearing alone.
        helper.setText(R.id.tv_zz,"解读:"+item.getAuthor());
        helper.setText(R.id.tv_nr,item.getDesc());

    }
}
