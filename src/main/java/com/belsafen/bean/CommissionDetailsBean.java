/*
 * Commission reply with two lists under msg. yj_list holds entries of nickname, add_time and
 * member_money, all strings, and tx_list holds items of WithdrawaIDetailsBean's item type. Either
 * list object, or its data, stays null when absent, so callers must check each level before
 * iterating.
 */
package com.belsafen.bean;

import com.belsafen.mymodular.bean.WithdrawaIDetailsBean;

import java.util.List;

public class CommissionDetailsBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private YjListBean yj_list;
        private TxListBean tx_list;

        public YjListBean getYj_list() {
            return yj_list;
        }

        public TxListBean getTx_list() {
            return tx_list;
        }

        public static class YjListBean {
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String nickname;
                private String add_time;
                /**
                 * The amount is a string, so sums or comparisons need parsing first, and string
                 * order is not numeric order: "10" sorts before "9".
                 */
                private String member_money;

                public String getNickname() {
                    return nickname;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getMember_money() {
                    return member_money;
                }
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
