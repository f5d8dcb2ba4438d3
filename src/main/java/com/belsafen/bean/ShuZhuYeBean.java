/*
 * Maps a response whose msg holds banners, hot and data lists. Banners carry a src string and an
 * int content_page. Hot entries reuse HomePageBean's hot-item fields by subclassing it. Data
 * entries are a separate type with text, time and duration fields.
 */
package com.belsafen.bean;

import java.util.List;

public class ShuZhuYeBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<BannersBean> banners;
        private List<HotBean> hot;
        /**
         * Null when the key is missing, while an empty JSON array gives an empty list.
         */
        private List<DataBean> data;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<HotBean> getHot() {
            return hot;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class BannersBean {
            private String src;
            /**
             * An int, so a missing key reads as 0, the same as an explicit 0.
             */
            private int content_page;

            public String getSrc() {
                return src;
            }

            public int getContent_page() {
                return content_page;
            }
        }

        /** The same fields as HomePageBean's hot item. */
        public static class HotBean extends HomePageBean.MsgBean.HotBean {
        }

        public static class CatesBean {
        }

        /**
         * Unlike HomePageBean's book item, id is a String here, and add_time and both durations
         * are kept as unparsed Strings.
         */
        public static class DataBean {
            private String id;
            private String title;
            private String add_time;
            private String author;
            private String unscramble;
            private String mp3_duration;
            private String try_mp3_duration;
            private String desc;
            private String thumbnail;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getAuthor() {
                return author;
            }

            public String getUnscramble() {
                return unscramble;
            }

            public String getMp3_duration() {
                return mp3_duration;
            }

            public String getTry_mp3_duration() {
                return try_mp3_duration;
            }

            public String getDesc() {
                return desc;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }
    }
}
