package com.belsafen.bean;

/**
 * The same JSON shape as MyPopularCommentsBean (msg.data: id, title, author).
 */
public class MyUpdateTracksBean extends MyPopularCommentsBean {
}
