/*
 * Maps a collection response whose msg holds a data list. Each entry wraps its details in an info
 * object with id, thumbnail, title, media_total, docer and author.
 */
package com.belsafen.bean;

import java.util.List;

public class MyCollectionBean {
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
            /**
             * Each data entry nests its fields one level down, so readers go through getInfo(),
             * which returns null when info is absent.
             */
            private InfoBean info;

            public InfoBean getInfo() {
                return info;
            }

            public static class InfoBean {
                private String id;
                private String thumbnail;
                private String title;
                /**
                 * A String, so counting or summing with it needs parsing first.
                 */
                private String media_total;
                private String docer;
                private String author;

                public String getId() {
                    return id;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getTitle() {
                    return title;
                }

                public String getMedia_total() {
                    return media_total;
                }

                public String getDocer() {
                    return docer;
                }

                public String getAuthor() {
                    return author;
                }
            }
        }
    }
}
