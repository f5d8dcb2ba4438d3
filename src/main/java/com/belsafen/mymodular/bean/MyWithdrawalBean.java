/*
 * Read-only holder under msg for withdrawal data: account nickname and avatar, balance, an intro
 * text and a list of amounts. Every value is a String with a getter and no setter.
 */
package com.belsafen.mymodular.bean;

import java.util.List;

public class MyWithdrawalBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private String wechat_nickname;
        private String wechat_avatar;
        private String money;
        private String cash_intro;
        /**
         * Each cash_money item holds one String amount, separate from the balance in money above.
         */
        private List<CashMoneyBean> cash_money;

        public String getWechat_nickname() {
            return wechat_nickname;
        }

        public String getWechat_avatar() {
            return wechat_avatar;
        }

        public String getMoney() {
            return money;
        }

        public String getCash_intro() {
            return cash_intro;
        }

        public List<CashMoneyBean> getCash_money() {
            return cash_money;
        }

        public static class CashMoneyBean {
            private String money;

            public String getMoney() {
                return money;
            }
        }
    }
}
