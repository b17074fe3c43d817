/*
 * Declares a per-user bookcase: add a record, list all or a limited number, and delete one or
 * every record of a user.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.BookcaseRecord;

import java.util.List;

public interface BookcaseRecordDao {

    List<BookcaseRecord> findByUser(int userId);

    void insert(BookcaseRecord record);

    List<BookcaseRecord> findRecentByUser(int userId, int limit);

    void deleteByUser(int userId);

    void deleteRecord(int userId, int bookId, int bookCompanyId);
}
