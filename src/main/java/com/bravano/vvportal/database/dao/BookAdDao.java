/*
 * Declares batch insertion of BookAd rows and their lookup by a list of ids.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.BookAd;

import java.util.List;

public interface BookAdDao {

    void insertAll(List<BookAd> bookAdList);

    List<BookAd> findByIds(List<Integer> ids);
}
