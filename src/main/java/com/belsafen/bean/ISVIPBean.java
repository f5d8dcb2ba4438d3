/*
 * Maps a status response whose msg carries an int is_vip, start and end times, nickname, rank_name
 * and an info list of title and content pairs.
 */
package com.belsafen.bean;

import java.util.List;

public class ISVIPBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * An int, not a boolean, so callers compare it with a number, and a missing key reads as
         * 0.
         */
        private int is_vip;
        /**
         * Both times are kept as raw Strings, and no parsing happens here.
         */
        private String start_time;
        private String end_time;
        private String nickname;
        private String rank_name;
        private List<InfoBean> info;

        public int getIs_vip() {
            return is_vip;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRank_name() {
            return rank_name;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        public static class InfoBean {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
