/*
 * Read-only holder for one subject under msg, with a logo and a list of contents whose item type
 * reuses AllBooksBean's data item by subclassing it.
 */
package com.belsafen.bean;

import java.util.List;

public class SubjectBookBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private SubjectBean subject;

        public SubjectBean getSubject() {
            return subject;
        }

        public static class SubjectBean {
            private String logo_a;
            private List<ContentsBean> contents;

            public String getLogo_a() {
                return logo_a;
            }

            /**
             * Items are ContentsBean, so each can be passed wherever an
             * AllBooksBean.MsgBean.DataBean is expected.
             */
            public List<ContentsBean> getContents() {
                return contents;
            }

            /** The same fields as AllBooksBean's data item. */
            public static class ContentsBean extends AllBooksBean.MsgBean.DataBean {
            }
        }
    }
}
