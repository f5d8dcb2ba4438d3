/*
 * Maps a response whose msg holds a list of entries that each keep only a title, and any other key
 * in an entry is ignored.
 */
package com.belsafen.bean;

import java.util.List;

public class HuaDonBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
