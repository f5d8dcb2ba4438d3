/*
 * Holds a parsed list response: msg carries a data array of audio items. Each item has text
 * fields, the mp3 and mp3_try values, their two durations and four integer counters. The class has
 * only getters and nothing here sets a field, so values come from reflective JSON parsing, and a
 * missing key stays null or 0.
 */
package com.belsafen.bean;

import java.util.List;

public class GeLieBiaoBean {
    /**
     * Null when the response has no msg key, and then getMsg().getData() throws a
     * NullPointerException.
     */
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
            private String id;
            private String title;
            private String desc;
            private String thumbnail;
            private String mp3;
            /**
             * Kept beside mp3 as a separate value. Both are plain strings, and nothing checks that
             * either one is present.
             */
            private String mp3_try;
            /**
             * Durations are Strings, so any arithmetic on them needs the caller to parse them
             * first.
             */
            private String mp3_duration;
            private String try_mp3_duration;
            /**
             * The counters are primitive ints, so a missing key reads as 0 rather than null.
             */
            private int comment;
            private int zan;
            private int collection;
            private int share;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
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

            public String getMp3_duration() {
                return mp3_duration;
            }

            public String getTry_mp3_duration() {
                return try_mp3_duration;
            }

            public int getComment() {
                return comment;
            }

            public int getZan() {
                return zan;
            }

            public int getCollection() {
                return collection;
            }

            public int getShare() {
                return share;
            }
        }
    }
}
