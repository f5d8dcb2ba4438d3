package com.belsafen;

import com.belsafen.bean.PingGeHuiMOREBean;

import java.util.List;

/**
 * Network Request successful, failed callback interface
 *
 */
 interface RequestCallBackGeList {
    /**
     * Receives one page of list data on success.
     */
    void sucCesGeList(List<PingGeHuiMOREBean.MsgBean.DataBean> list);
    void fail(Exception e);
}
