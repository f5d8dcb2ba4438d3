/*
 * Pairs a content string with a long time value, both fixed at construction because the class has
 * no setters.
 */
package com.belsafen.bean;

public class SearchHistoryBean {
    private String content;
    private long time;

    public SearchHistoryBean(String content, long time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
