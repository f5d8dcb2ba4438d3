/*
 * Maps a home response whose msg holds five lists: banners, books, musics, hot and keywords. Each
 * list has its own item type. Books and musics share id, thumbnail, title, author and desc. Books
 * add unscramble and cate_name, and musics add docer. Any of the five lists is null when its key
 * is missing, so each one needs its own null check.
 */
package com.belsafen.bean;

import java.util.List;

public class HomePageBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        private List<BannersBean> banners;
        private List<BooksBean> books;
        private List<MusicsBean> musics;
        private List<HotBean> hot;
        private List<KeywordsBean> keywords;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public List<BooksBean> getBooks() {
            return books;
        }

        public List<MusicsBean> getMusics() {
            return musics;
        }

        public List<HotBean> getHot() {
            return hot;
        }

        public List<KeywordsBean> getKeywords() {
            return keywords;
        }

        /**
         * A banner is just an image string plus type_content, and nothing here interprets
         * type_content.
         */
        public static class BannersBean {
            private String imgsrc;
            private String type_content;

            public String getImgsrc() {
                return imgsrc;
            }

            public String getType_content() {
                return type_content;
            }
        }

        public static class BooksBean {
            /**
             * Books and musics use int ids while HotBean uses a String id, so ids from different
             * lists cannot be compared directly.
             */
            private int id;
            private String thumbnail;
            private String title;
            private String author;
            private String desc;
            private String unscramble;
            private String cate_name;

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

            public String getDesc() {
                return desc;
            }

            public String getUnscramble() {
                return unscramble;
            }

            public String getCate_name() {
                return cate_name;
            }
        }

        public static class MusicsBean {
            private int id;
            private String thumbnail;
            private String title;
            private String author;
            private String desc;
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

            public String getDesc() {
                return desc;
            }

            public String getDocer() {
                return docer;
            }
        }

        /**
         * ShuZhuYeBean.MsgBean.HotBean subclasses this type, so adding or renaming a field here
         * also changes how that response is mapped.
         */
        public static class HotBean {
            private String id;
            private String title;
            private String thumbnail;
            private String cate_name;

            public String getId() {
                return id;
            }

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

        /**
         * Each keyword entry is an object with a name field, not a bare string, so the JSON array
         * must hold objects.
         */
        public static class KeywordsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
