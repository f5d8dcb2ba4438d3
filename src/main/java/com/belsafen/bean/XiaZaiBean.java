/*
 * A record built in one step by its constructor from nine Strings. With no setters, a changed
 * value needs a new instance.
 */
package com.belsafen.bean;

public class XiaZaiBean {
    private String id;
    private String uid;
    private String title;
    private String content;
    private String img;
    private String url;
    private String pro;
    private String status;
    private String sd;

    /**
     * Takes id, uid, title, content, img, url, pro, status and sd in that order. All are Strings,
     * so swapping two arguments still compiles.
     */
    public XiaZaiBean(String id, String uid, String title, String content, String img, String url,
                      String pro, String status, String sd) {
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.img = img;
        this.url = url;
        this.pro = pro;
        this.status = status;
        this.sd = sd;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getSd() {
        return sd;
    }
}
