/*
 * Maps a response whose msg holds a cates list and one subject object. Each cate carries an id, a
 * name and a child list of items. The subject carries id, name, logo and a contents list. The two
 * nested item types are separate classes with different fields, so neither can stand in for the
 * other.
 */
package com.belsafen.bean;

import java.util.List;

public class GeZhuYeBeanS {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<CatesBean> cates;
        private SubjectBean subject;

        public List<CatesBean> getCates() {
            return cates;
        }

        public SubjectBean getSubject() {
            return subject;
        }

        /**
         * Unlike the empty CatesBean in GeZhuYeBean, this one keeps id, name and the child
         * entries.
         */
        public static class CatesBean {
            private String id;
            private String name;
            private List<ChildBean> child;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public static class ChildBean {
                /**
                 * The child id is an int while the cate and subject ids are Strings, and a missing
                 * child id reads as 0.
                 */
                private int id;
                private String thumbnail;
                private String title;
                private String author;
                private String docer;

                public int getId() {
                    return id;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getTitle() {
                    return title;
                }

                public String getAuthor() {
                    return author;
                }

                public String getDocer() {
                    return docer;
                }
            }
        }

        public static class SubjectBean {
            private String id;
            private String name;
            private String logo;
            private List<ContentsBean> contents;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public List<ContentsBean> getContents() {
                return contents;
            }

            /**
             * A narrow item type: only id, title and thumbnail are read, and any other key in a
             * contents entry is ignored.
             */
            public static class ContentsBean {
                private String id;
                private String title;
                private String thumbnail;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getThumbnail() {
                    return thumbnail;
                }
            }
        }
    }
}
