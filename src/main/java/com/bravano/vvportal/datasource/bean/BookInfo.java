package com.bravano.vvportal.datasource.bean;

/**
 * A stored book record looked up by its id (BookInfoDao); also a classroom section in events.
 */
public class BookInfo {
    /** Book id, the key BookInfoDao.findById/findByIds look up. */
    public int id;
}
