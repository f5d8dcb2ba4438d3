/*
 * Update-check reply: msg holds hasNew as an int and versionText and downloadApk as strings. With
 * no setters, only code that writes the fields directly fills them.
 */
package com.belsafen.up;

public class UpDataBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private int hasNew;
        private String versionText;
        private String downloadApk;

        public int getHasNew() {
            return hasNew;
        }

        public String getVersionText() {
            return versionText;
        }

        public String getDownloadApk() {
            return downloadApk;
        }
    }
}
