package com.belsafen.mymodular.bean;

import java.util.List;

public class InvitationDetailsBean {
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
}
