/*
 * Nested data holder: msg wraps a list of entries, and each entry's status_name, add_time and
 * member_money are plain strings. There are only getters, so values are set by code that writes
 * the fields directly. getMsg and getData return null when those parts were never filled.
 */
package com.belsafen.mymodular.bean;

import java.util.List;

public class WithdrawaIDetailsBean {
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
            private String status_name;
            private String add_time;
            private String member_money;

            public String getStatus_name() {
                return status_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getMember_money() {
                return member_money;
            }
        }
    }
}
