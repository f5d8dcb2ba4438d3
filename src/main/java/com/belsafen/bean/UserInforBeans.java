/*
 * A slimmer profile holder with the same msg.info shape as UserInforBean but only four String
 * fields. The two classes share no type, so one cannot be passed for the other.
 */
package com.belsafen.bean;

public class UserInforBeans {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            private String avatar;
            private String nickname;
            private String email;
            private String mobile;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getEmail() {
                return email;
            }

            public String getMobile() {
                return mobile;
            }
        }
    }
}
