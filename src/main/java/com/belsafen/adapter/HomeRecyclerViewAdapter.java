package com.belsafen.adapter;

import com.belsafen.bean.HomePageBean;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

/**
 * Horizontal list of the home page's hot courses. A click scrolls the tapped item to the middle of
 * the list, when a HAutoScrollRecylerView is given, and then calls the listener.
 */
public class HomeRecyclerViewAdapter extends HRecyclerViewAdapter<HomePageBean.MsgBean.HotBean> {

    public HomeRecyclerViewAdapter(HAutoScrollRecylerView recyclerView, List<HomePageBean.MsgBean.HotBean> data) {
        super(recyclerView, data);
    }

    @Override
    protected String getThumbnail(HomePageBean.MsgBean.HotBean item) {
        return item.getThumbnail();
    }

    @Override
    protected String getTitle(HomePageBean.MsgBean.HotBean item) {
        return item.getTitle();
    }

    @Override
    protected String getSecondLine(HomePageBean.MsgBean.HotBean item) {
        return "类型：" + item.getCate_name();
    }
}
