package com.belsafen.fragment;

import com.belsafen.adapter.HRecyclerViewAdapter;
import com.belsafen.bean.GeZhuYeBean;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

/**
 * Horizontal list of recommended tracks on the song tab. A click scrolls the tapped item to the
 * middle of the list, when a HAutoScrollRecylerView is given, and then calls the listener.
 */
public class GeHRecyclerViewAdapter extends HRecyclerViewAdapter<GeZhuYeBean.MsgBean.RecommendBean> {

    public GeHRecyclerViewAdapter(HAutoScrollRecylerView recyclerView, List<GeZhuYeBean.MsgBean.RecommendBean> data) {
        super(recyclerView, data);
    }

    @Override
    protected String getThumbnail(GeZhuYeBean.MsgBean.RecommendBean item) {
        return item.getThumbnail();
    }

    @Override
    protected String getTitle(GeZhuYeBean.MsgBean.RecommendBean item) {
        return item.getTitle();
    }

    @Override
    protected String getSecondLine(GeZhuYeBean.MsgBean.RecommendBean item) {
        return item.getAuthor();
    }
}
