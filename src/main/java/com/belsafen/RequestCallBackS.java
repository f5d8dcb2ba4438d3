package com.belsafen;

import com.belsafen.bean.AllBooksBean;

import java.util.List;

/**
 * Network Request successful, failed callback interface
 *
 */
 interface RequestCallBackS {
    /**
     * Receives one page of book data on success.
     */
    void successS(List<AllBooksBean.MsgBean.DataBean> list);
    void fail(Exception e);
}
