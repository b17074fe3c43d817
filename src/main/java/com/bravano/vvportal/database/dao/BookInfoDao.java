/*
 * Declares batch insertion of BookInfo rows and lookups of one or many by id.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.BookInfo;

import java.util.List;

public interface BookInfoDao {

    void insertAll(List<BookInfo> bookInfoList);

    BookInfo findById(int bid);

    List<BookInfo> findByIds(List<Integer> ids);
}
