/*
 * Read-only video record with three required values and four optional strings. The constructors
 * chain from widest to narrowest, so each one also runs the simpler ones.
 */
package com.belsafen.sc;

public class Video {
    private int id;
    private String img;
    private String name;
    /**
     * The optional strings start as "", so their getters return "" rather than null unless a
     * caller passes null to a wider constructor.
     */
    private String author = "";
    private String docer = "";
    private String unscramble = "";
    private String cate_name = "";

    public Video(int id, String img, String name) {
        this.id = id;
        this.img = img;
        this.name = name;
    }

    public Video(int id, String img, String name, String author, String docer) {
        this(id, img, name);
        this.author = author;
        this.docer = docer;
    }

    public Video(int id, String img, String name, String author, String docer, String unscramble,
                 String cate_name) {
        // Runs the five-argument form first, which in turn sets id, img and name.
        this(id, img, name, author, docer);
        this.unscramble = unscramble;
        this.cate_name = cate_name;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDocer() {
        return docer;
    }

    public String getUnscramble() {
        return unscramble;
    }

    public String getCate_name() {
        return cate_name;
    }
}
