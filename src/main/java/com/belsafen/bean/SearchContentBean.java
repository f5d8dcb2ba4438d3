package com.belsafen.bean;

/**
 * The same JSON shape as AllBooksBean (msg.data: id, title, thumbnail, author, desc).
 */
public class SearchContentBean extends AllBooksBean {
}
