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

            public List<ContentsBean> getContents() {
                return contents;
            }

            public static class ContentsBean {
                private String id;
                private String title;
                private String thumbnail;
                private String author;
                private String desc;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getAuthor() {
                    return author;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }
    }
}
