/*
 * Book list reply that adds a category logo (msg.cate.logo) to the same item list AllBooksBean
 * carries. Its item type adds no fields of its own.
 */
package com.belsafen.bean;

import java.util.List;

public class BookListBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Null when the reply has no cate, so getCate().getLogo() would then throw.
         */
        private CateBean cate;
        private List<DataBean> data;

        public CateBean getCate() {
            return cate;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class CateBean {
            private String logo;

            public String getLogo() {
                return logo;
            }
        }

        /** The same fields as AllBooksBean's data item. */
        public static class DataBean extends AllBooksBean.MsgBean.DataBean {
        }
    }
}
