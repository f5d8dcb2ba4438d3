/*
 * Read-only holder under msg for a money figure plus two lists, yj_list and tx_list. Their item
 * types subclass the items of CommissionDetailsBean and WithdrawaIDetailsBean and add no fields,
 * so code written for those items also accepts these.
 */
package com.belsafen.bean;

import com.belsafen.mymodular.bean.WithdrawaIDetailsBean;

import java.util.List;

public class TiXianBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * money is a String, not a number, so it must be parsed before any comparison or
         * arithmetic.
         */
        private String money;
        private YjListBean yj_list;
        private TxListBean tx_list;

        public String getMoney() {
            return money;
        }

        public YjListBean getYj_list() {
            return yj_list;
        }

        public TxListBean getTx_list() {
            return tx_list;
        }

        public static class YjListBean {
            /**
             * Each item inherits member_type, add_time and member_money from
             * CommissionDetailsBean.MsgBean.DataBean.
             */
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            /** The same fields as com.belsafen.mymodular.bean.CommissionDetailsBean's item. */
            public static class DataBean extends com.belsafen.mymodular.bean.CommissionDetailsBean.MsgBean.DataBean {
            }
        }

        public static class TxListBean {
            private List<DataBeanX> data;

            public List<DataBeanX> getData() {
                return data;
            }

            /** The same fields as WithdrawaIDetailsBean's item. */
            public static class DataBeanX extends WithdrawaIDetailsBean.MsgBean.DataBean {
            }
        }
    }
}
