/*
 * Read-only holder for a user profile at msg.info. The profile covers contact details, personal
 * facts, avatar, rank, recommender and vip, each a String with a getter and no setter.
 */
package com.belsafen.bean;

public class UserInforBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private InfoBean info;

        /**
         * Returns null when msg has no info object, and getMsg() itself may be null, so check each
         * step of getMsg().getInfo().
         */
        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean {
            /**
             * All twelve info fields, vip and birthday included, are Strings; a caller that tests
             * vip or parses birthday must handle null and the exact text form.
             */
            private String nickname;
            private String mobile;
            private String email;
            private String sex;
            private String birthday;
            private String career;
            private String marriage;
            private String intrest;
            private String avatar;
            private String rank_name;
            private String recommend_name;
            private String vip;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getEmail() {
                return email;
            }

            public String getSex() {
                return sex;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getCareer() {
                return career;
            }

            public String getMarriage() {
                return marriage;
            }

            public String getIntrest() {
                return intrest;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRank_name() {
                return rank_name;
            }

            public String getRecommend_name() {
                return recommend_name;
            }

            public String getVip() {
                return vip;
            }
        }
    }
}
