/*
 * Holds msg.data, whose item type subclasses com.belsafen.bean.InvitationDetailsBean.MsgBean and
 * adds nothing, so both classes' items share one field set.
 */
package com.belsafen.mymodular.bean;

import java.util.List;

public class InvitationDetailsBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /** The same fields as com.belsafen.bean.InvitationDetailsBean's item. */
        public static class DataBean extends com.belsafen.bean.InvitationDetailsBean.MsgBean {
        }
    }
}
