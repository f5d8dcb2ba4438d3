/*
 * Holds the balance and a list of cash log entries that each carry only a note.
 */
package com.belsafen.mymodular.bean;

import java.util.List;

public class MyAccountBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * The balance is a String, so parse it before any comparison or arithmetic.
         */
        private String money;
        private List<CashLogsBean> cash_logs;

        public String getMoney() {
            return money;
        }

        public List<CashLogsBean> getCash_logs() {
            return cash_logs;
        }

        public static class CashLogsBean {
            private String note;

            public String getNote() {
                return note;
            }
        }
    }
}
