/*
 * Binds each update-track item into a my_update_tracks_itme row, writing its title and an author
 * line with a prefix.
 */
package com.belsafen.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belsafen.R;
import com.belsafen.bean.MyUpdateTracksBean;

import java.util.List;

public class MyUpdateTracksAdapter extends BaseQuickAdapter<MyUpdateTracksBean.MsgBean.DataBean, BaseViewHolder> {

    public MyUpdateTracksAdapter(List<MyUpdateTracksBean.MsgBean.DataBean> mData) {
        super(R.layout.my_update_tracks_itme, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyUpdateTracksBean.MsgBean.DataBean item) {
        helper.setText(R.id.title,item.getTitle());
        helper.setText(R.id.y_c,"演唱："+item.getAuthor());
        helper.getView(R.id.xq_iv);
        // Registers xq_iv as a child view, so taps on it reach the item-child click listener the
        // caller sets on this adapter, not the row click listener.
        helper.addOnClickListener(R.id.xq_iv);
    }
}
