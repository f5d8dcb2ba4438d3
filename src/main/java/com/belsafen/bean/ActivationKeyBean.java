/*
 * Reply holding a status string and a nested msg whose own msg is the text. With no setters, each
 * field stays null unless something fills the private fields directly.
 */
package com.belsafen.bean;

public class ActivationKeyBean {
    private String status;
    private MsgBean msg;

    public String getStatus() {
        return status;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
