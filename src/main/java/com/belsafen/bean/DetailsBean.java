/*
 * Course detail reply under msg: book text, counts, a collected state and the list of media
 * entries, each with its mp3 and try mp3 addresses. Ids and counts are ints here, while most other
 * fields are strings. There are getters only, so unfilled strings and the medias list stay null
 * and ints stay 0.
 */
package com.belsafen.bean;

import java.util.List;

public class DetailsBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * An int here, unlike the string id of AllBooksBean items, so matching the two needs a
         * conversion.
         */
        private int id;
        private String title;
        private String author;
        private String unscramble;
        /**
         * A string, while mp3_num and mp4_num are ints; the shown code does not tie the three
         * together.
         */
        private String media_total;
        private String thumbnail;
        private int mp3_num;
        private int mp4_num;
        /**
         * An int, not the boolean of AudioPlayStoryBean, so code sharing the collected state
         * between the two must convert it.
         */
        private int isCollected;
        private String book_intro;
        private String book_desc;
        private String desc;
        /**
         * Null, not empty, when nothing fills it, so check it before iterating.
         */
        private List<MediasBean> medias;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getUnscramble() {
            return unscramble;
        }

        public String getMedia_total() {
            return media_total;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getMp3_num() {
            return mp3_num;
        }

        public int getMp4_num() {
            return mp4_num;
        }

        public int getIsCollected() {
            return isCollected;
        }

        public String getBook_intro() {
            return book_intro;
        }

        public String getBook_desc() {
            return book_desc;
        }

        public String getDesc() {
            return desc;
        }

        public List<MediasBean> getMedias() {
            return medias;
        }

        public static class MediasBean {
            private int id;
            /**
             * num is a string, so sorting by it is by text: "10" comes before "2".
             */
            private String num;
            private String title;
            private String mp3_duration;
            /**
             * Each try indicator is an int, 0 when not filled.
             */
            private int is_try_mp3;
            private int is_try_mp4;
            private String mp3;
            private String mp3_try;

            public int getId() {
                return id;
            }

            public String getNum() {
                return num;
            }

            public String getTitle() {
                return title;
            }

            public String getMp3_duration() {
                return mp3_duration;
            }

            public int getIs_try_mp3() {
                return is_try_mp3;
            }

            public int getIs_try_mp4() {
                return is_try_mp4;
            }

            public String getMp3() {
                return mp3;
            }

            public String getMp3_try() {
                return mp3_try;
            }
        }
    }
}
