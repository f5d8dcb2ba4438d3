/*
 * Holds a list of notices directly under msg, each with an id, title, text, creation time and read
 * flag. is_read is the only field here with a setter.
 */
package com.belsafen.bean;

import java.util.List;

public class TongZhiLieBiaoBean {
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String id;
        private String title;
        private String desc;
        private String created_at;
        private int is_read;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * Marks the notice read in this object only; nothing here writes the change anywhere else.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }
    }
}
