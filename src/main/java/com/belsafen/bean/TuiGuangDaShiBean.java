/*
 * Empty holder: MsgBean declares no fields, so it carries no data.
 */
package com.belsafen.bean;

public class TuiGuangDaShiBean {
    public static class MsgBean {
    }
}
