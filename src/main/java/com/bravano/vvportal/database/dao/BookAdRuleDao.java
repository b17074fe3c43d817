/*
 * Declares saving a BookAdRule and looking one up by bid and cid.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.BookAdRule;

public interface BookAdRuleDao {

    void insert(BookAdRule bookAdRule);

    BookAdRule findByBookAndCId(int bid, int cid);
}
