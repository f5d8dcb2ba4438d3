/*
 * Maps a response whose msg holds a data list. Each entry has cid and type strings beside a nested
 * info object with thumbnail, title and desc.
 */
package com.belsafen.bean;

import java.util.List;

public class ShouCangBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String cid;
            /**
             * A raw String, and nothing here checks its value or chooses a type from it.
             */
            private String type;
            /**
             * Null when the entry has no info key, so the info fields need a null check before
             * they are read.
             */
            private InfoBean info;

            public String getCid() {
                return cid;
            }

            public String getType() {
                return type;
            }

            public InfoBean getInfo() {
                return info;
            }

            public static class InfoBean {
                private String thumbnail;
                private String title;
                private String desc;

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getTitle() {
                    return title;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
