package com.belsafen.app;

import com.belsafen.utils.UrlAndApiUtil;

/**
 * 首页与课程详情的地址
 */
public class App {
    public static String Url = UrlAndApiUtil.BASEAPI;
    /**
     * Appended to Url for the home page GET.
     */
    public static String HomePage = "api/v4/home";
    /**
     * A full address ending in "/": callers append the course id directly.
     */
    public static String Details = Url + "api/v4/book/detail/";
}
