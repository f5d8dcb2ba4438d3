/*
 * Fills ping_ge_hui_itme rows from PingGeHuiMOREBean items with the title, an author line with a
 * prefix, the description, and a thumbnail loaded into tp_iv through GlideLoadUtil.
 */
package com.belsafen.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.PingGeHuiMOREBean;
import com.belsafen.utils.GlideLoadUtil;

import java.util.List;

public class PingGeHuiAdapter extends BaseQuickAdapter<PingGeHuiMOREBean.MsgBean.DataBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, PingGeHuiMOREBean.MsgBean.DataBean item) {
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.zz_tv, "解读："+item.getAuthor());
        helper.setText(R.id.conten_tv,  item.getDesc());
        // A new loader is made on each bind and the request targets this row's tp_iv, so a
        // recycled row starts loading the new item's thumbnail.
        GlideLoadUtil glideLoadUtil = new GlideLoadUtil();
        glideLoadUtil.loadIImage(item.getThumbnail(),(ImageView)helper.getView(R.id.tp_iv));
    }

    public PingGeHuiAdapter(List<PingGeHuiMOREBean.MsgBean.DataBean> mData) {
        super(R.layout.ping_ge_hui_itme, mData);
    }

}
