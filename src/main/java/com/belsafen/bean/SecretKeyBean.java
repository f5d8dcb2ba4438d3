/*
 * Maps a response whose msg carries a single passwd string, which is null when the key is absent.
 */
package com.belsafen.bean;

public class SecretKeyBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String passwd;

        public String getPasswd() {
            return passwd;
        }
    }
}
