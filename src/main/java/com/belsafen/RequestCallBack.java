package com.belsafen;

import com.belsafen.bean.BookListBean;

import java.util.List;

/**
 * Network Request successful, failed callback interface
 *
 */
 interface RequestCallBack {
    /**
     * Receives one page of book list data on success.
     */
    void success(List<BookListBean.MsgBean.DataBean> list);
    void fail(Exception e);
}
