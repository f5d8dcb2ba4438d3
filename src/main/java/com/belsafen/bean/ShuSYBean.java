package com.belsafen.bean;

/**
 * The same JSON shape as AllBooksBean (msg.data: id, title, desc, author, thumbnail).
 */
public class ShuSYBean extends AllBooksBean {
}
