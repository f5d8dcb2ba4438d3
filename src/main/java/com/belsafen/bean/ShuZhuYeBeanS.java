/*
 * Read-only holder for one response: the top-level msg groups four lists of banners, categories,
 * hot items and subjects. Every field is private, with a getter but no setter or constructor that
 * sets it, so nothing in these classes assigns a value. Until something outside fills a field, an
 * object or list getter returns null and an int getter returns 0.
 */
package com.belsafen.bean;

import java.util.List;

public class ShuZhuYeBeanS {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Each list getter returns the stored list itself, so a caller that changes it changes
         * this bean's contents.
         */
        private List<BannersBean> banners;
        private List<CatesBean> cates;
        private List<HotBean> hot;
        private List<SubjectsBean> subjects;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<CatesBean> getCates() {
            return cates;
        }

        public List<HotBean> getHot() {
            return hot;
        }

        public List<SubjectsBean> getSubjects() {
            return subjects;
        }

        public static class BannersBean {
            private String src;
            private String link;

            public String getSrc() {
                return src;
            }

            public String getLink() {
                return link;
            }
        }

        public static class CatesBean {
            private String id;
            private String name;
            /**
             * Categories nest their own item lists, so the data is two levels deep:
             * msg.cates[i].child[j].
             */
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
                 * A child id is an int while its parent category id is a String; convert one side
                 * before comparing them.
                 */
                private int id;
                private String thumbnail;
                private String title;

                public int getId() {
                    return id;
                }

                public String getThumbnail() {
                    return thumbnail;
                }

                public String getTitle() {
                    return title;
                }
            }
        }

        public static class HotBean {
            private String title;
            private String thumbnail;
            private String cate_name;

            public String getTitle() {
                return title;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public String getCate_name() {
                return cate_name;
            }
        }

        public static class SubjectsBean {
            private String name;
            private String desc;
            private String logo;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
