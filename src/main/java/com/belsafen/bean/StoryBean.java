/*
 * Read-only holder for the stories listed under msg, each with an int id, several texts and a
 * duration. No setter or constructor exists, so the values are only ever assigned from outside.
 */
package com.belsafen.bean;

import java.util.List;

public class StoryBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<StorysBean> storys;

        public List<StorysBean> getStorys() {
            return storys;
        }

        public static class StorysBean {
            private int id;
            private String title;
            private String thumbnail;
            private String docer;
            private String author;
            private String desc;
            /**
             * The duration is kept as a String, so arithmetic on it needs parsing first and fails
             * on a null or non-numeric value.
             */
            private String mp3_duration;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getDocer() {
                return docer;
            }

            public String getAuthor() {
                return author;
            }

            public String getDesc() {
                return desc;
            }

            public String getMp3_duration() {
                return mp3_duration;
            }
        }
    }
}
