/*
 * Maps a response whose msg is an array of entries, each with nickname, created_at and a boolean
 * is_vip.
 */
package com.belsafen.bean;

import java.util.List;

public class InvitationDetailsBean {
    /**
     * A List rather than an object, so the JSON msg value must be an array.
     */
    private List<MsgBean> msg;

    public List<MsgBean> getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String nickname;
        private String created_at;
        private boolean is_vip;

        public String getNickname() {
            return nickname;
        }

        public String getCreated_at() {
            return created_at;
        }

        public boolean isIs_vip() {
            return is_vip;
        }
    }
}
