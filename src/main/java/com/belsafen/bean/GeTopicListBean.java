/*
 * Maps a response whose msg holds a list of entries, each with id, name, logo_a and start as
 * strings.
 */
package com.belsafen.bean;

import java.util.List;

public class GeTopicListBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Every field here is a String, start included, so no number or date parsing happens in
         * this class, and a missing key reads as null.
         */
        public static class ListBean {
            private String id;
            private String name;
            private String logo_a;
            private String start;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo_a() {
                return logo_a;
            }

            public String getStart() {
                return start;
            }
        }
    }
}
