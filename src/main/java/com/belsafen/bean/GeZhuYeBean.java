/*
 * Maps a response whose msg groups four parts: one newest item, a data list, a recommend list and
 * a cates list. The newest item and the data entries share id, title, unscramble, author and
 * thumbnail. Only newest carries mp3 and mp3_try, and only data carries desc. Recommend entries
 * take their fields from AllBooksBean's data item by subclassing it.
 */
package com.belsafen.bean;

import java.util.List;

public class GeZhuYeBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * A single object rather than a list, and null when the key is absent.
         */
        private NewestBean newest;
        private List<DataBean> data;
        private List<RecommendBean> recommend;
        private List<CatesBean> cates;

        public NewestBean getNewest() {
            return newest;
        }

        public List<DataBean> getData() {
            return data;
        }

        public List<RecommendBean> getRecommend() {
            return recommend;
        }

        public List<CatesBean> getCates() {
            return cates;
        }

        /**
         * Kept apart from DataBean because it adds the two mp3 fields and has no desc.
         */
        public static class NewestBean {
            private String id;
            private String title;
            private String unscramble;
            private String author;
            private String thumbnail;
            private String mp3;
            private String mp3_try;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUnscramble() {
                return unscramble;
            }

            public String getAuthor() {
                return author;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getMp3() {
                return mp3;
            }

            public String getMp3_try() {
                return mp3_try;
            }
        }

        /**
         * Each element of the data array maps to one of these, and any JSON key without a matching
         * field is ignored.
         */
        public static class DataBean {
            private String id;
            private String title;
            private String unscramble;
            private String author;
            private String desc;
            private String thumbnail;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getUnscramble() {
                return unscramble;
            }

            public String getAuthor() {
                return author;
            }

            public String getDesc() {
                return desc;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }

        /** The same fields as AllBooksBean's data item. */
        public static class RecommendBean extends AllBooksBean.MsgBean.DataBean {
        }

        /**
         * Declares no fields, so every key inside a cates element is dropped and only the number
         * of elements survives parsing.
         */
        public static class CatesBean {
        }
    }
}
