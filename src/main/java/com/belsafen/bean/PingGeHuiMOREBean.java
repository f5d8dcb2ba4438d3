package com.belsafen.bean;

/**
 * The same JSON shape as BookListBean (msg.cate and msg.data).
 */
public class PingGeHuiMOREBean extends BookListBean {
}
