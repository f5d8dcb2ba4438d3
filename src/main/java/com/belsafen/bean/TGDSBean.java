/*
 * Read-only holder under msg for two int settings and a list of pictures, each with an image,
 * title and description.
 */
package com.belsafen.bean;

import java.util.List;

public class TGDSBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Both flags are ints, so an absent value reads as 0, not null; a check must treat 0 as
         * "not set".
         */
        private int is_show;
        private int leavel_id;
        private List<PicsBean> pics;

        public int getIs_show() {
            return is_show;
        }

        public int getLeavel_id() {
            return leavel_id;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public static class PicsBean {
            private String img;
            private String title;
            private String desc;

            public String getImg() {
                return img;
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
