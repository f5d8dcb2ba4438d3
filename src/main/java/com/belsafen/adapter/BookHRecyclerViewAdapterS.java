package com.belsafen.adapter;

import com.belsafen.bean.ShuZhuYeBeanS;
import com.belsafen.view.HAutoScrollRecylerView;

import java.util.List;

/**
 * Horizontal list of the book page's hot books. A click only scrolls the tapped item to the
 * middle of the list, when a HAutoScrollRecylerView is given (no caller sets a listener).
 */
public class BookHRecyclerViewAdapterS extends HRecyclerViewAdapter<ShuZhuYeBeanS.MsgBean.HotBean> {

    public BookHRecyclerViewAdapterS(HAutoScrollRecylerView recyclerView, List<ShuZhuYeBeanS.MsgBean.HotBean> data) {
        super(recyclerView, data);
    }

    @Override
    protected String getThumbnail(ShuZhuYeBeanS.MsgBean.HotBean item) {
        return item.getThumbnail();
    }

    @Override
    protected String getTitle(ShuZhuYeBeanS.MsgBean.HotBean item) {
        return item.getTitle();
    }

    @Override
    protected String getSecondLine(ShuZhuYeBeanS.MsgBean.HotBean item) {
        return "类型：" + item.getCate_name();
    }
}
