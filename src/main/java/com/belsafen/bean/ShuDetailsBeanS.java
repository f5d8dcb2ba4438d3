/*
 * Maps a detail response whose msg is one object. It holds GedeTialBean's fields plus created_at,
 * mp4 and mp4_try. The two classes are separate, so an object read into one cannot be passed where
 * the other is expected.
 */
package com.belsafen.bean;

public class ShuDetailsBeanS {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String id;
        private String title;
        private String desc;
        private String thumbnail;
        private String author;
        private String unscramble;
        private String created_at;
        private String recommend;
        private String mp3;
        private String mp3_try;
        /**
         * Both durations are Strings, so the caller must parse them before doing arithmetic.
         */
        private String mp3_duration;
        private String try_mp3_duration;
        /**
         * Held beside the mp3 pair, and any of the four can be null when its key is missing.
         * Nothing here chooses between them.
         */
        private String mp4;
        private String mp4_try;
        /**
         * The getters isIsZan and isIsCollected keep the is-prefix convention on fields already
         * named is..., and both read false when the key is absent.
         */
        private boolean isZan;
        private boolean isCollected;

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

        public String getAuthor() {
            return author;
        }

        public String getUnscramble() {
            return unscramble;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getRecommend() {
            return recommend;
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

        public String getMp4() {
            return mp4;
        }

        public String getMp4_try() {
            return mp4_try;
        }

        public boolean isIsZan() {
            return isZan;
        }

        public boolean isIsCollected() {
            return isCollected;
        }
    }
}
