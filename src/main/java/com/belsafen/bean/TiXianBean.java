package com.belsafen.bean;

import java.util.List;

public class TiXianBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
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
            private List<DataBean> data;

            public List<DataBean> getData() {
                return data;
            }

            public static class DataBean {
                private String member_money;
                private String add_time;
                private String member_type;

                public String getMember_money() {
                    return member_money;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getMember_type() {
                    return member_type;
                }
            }
        }

        public static class TxListBean {
            private List<DataBeanX> data;

            public List<DataBeanX> getData() {
                return data;
            }

            public static class DataBeanX {
                private String member_money;
                private String add_time;
                private String status_name;

                public String getMember_money() {
                    return member_money;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getStatus_name() {
                    return status_name;
                }
            }
        }
    }
}
