/*
 * Maps a response whose msg holds a cates list of entries that each keep only a name string.
 */
package com.belsafen.bean;

import java.util.List;

public class PingGeHuiBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<CatesBean> cates;

        public List<CatesBean> getCates() {
            return cates;
        }

        public static class CatesBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
