package com.belsafen.bean;

import java.util.List;

public class BookListBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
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

        public static class DataBean {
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
