/*
 * Maps a response whose msg holds a list of entries with passwd, payed_time, status_text and
 * active_user, all as Strings.
 */
package com.belsafen.bean;

import java.util.List;

public class RecordBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * No field is parsed or validated here, and a missing key reads as null.
             */
            private String passwd;
            private String payed_time;
            private String status_text;
            private String active_user;

            public String getPasswd() {
                return passwd;
            }

            public String getPayed_time() {
                return payed_time;
            }

            public String getStatus_text() {
                return status_text;
            }

            public String getActive_user() {
                return active_user;
            }
        }
    }
}
