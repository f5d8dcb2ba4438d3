package com.belsafen.bean;

import java.util.List;

public class CurriculumBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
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
