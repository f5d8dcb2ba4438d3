/*
 * Maps a comment response whose msg holds two lists, hotComment and data. Entries in both have the
 * same fields: id, content, an int zan, a boolean judgeZan, created_at and a nested
 * comment_user_info with nickname and avatar. The two entry classes are distinct types, so code
 * that handles both needs separate paths or a conversion.
 */
package com.belsafen.bean;

import java.util.List;

public class PinLunLieBiaoBean {
    private MsgBean msg;

    public MsgBean getMsg() {
        return msg;
    }

    public static class MsgBean {
        /**
         * Kept apart from data, and nothing here merges the two lists or removes duplicates
         * between them.
         */
        private List<HotCommentBean> hotComment;
        private List<DataBean> data;

        public List<HotCommentBean> getHotComment() {
            return hotComment;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class HotCommentBean {
            private String id;
            private String content;
            private int zan;
            private boolean judgeZan;
            private String created_at;
            /**
             * Null when the key is missing, so reading the nickname needs a null check.
             */
            private CommentUserInfoBean comment_user_info;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getZan() {
                return zan;
            }

            public boolean isJudgeZan() {
                return judgeZan;
            }

            public String getCreated_at() {
                return created_at;
            }

            public CommentUserInfoBean getComment_user_info() {
                return comment_user_info;
            }

            public static class CommentUserInfoBean {
                private String nickname;
                private String avatar;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }

        /**
         * Repeats HotCommentBean's fields without extending it, so a change to one type does not
         * reach the other. Only the user-info class is shared, through CommentUserInfoBeanX.
         */
        public static class DataBean {
            private String id;
            private String content;
            private int zan;
            private boolean judgeZan;
            private String created_at;
            private CommentUserInfoBeanX comment_user_info;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public int getZan() {
                return zan;
            }

            public boolean isJudgeZan() {
                return judgeZan;
            }

            public String getCreated_at() {
                return created_at;
            }

            public CommentUserInfoBeanX getComment_user_info() {
                return comment_user_info;
            }

            /** The same fields as HotCommentBean's CommentUserInfoBean. */
            public static class CommentUserInfoBeanX extends HotCommentBean.CommentUserInfoBean {
            }
        }
    }
}
