package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.ClassroomBook;

import java.util.List;

/**
 * Write-only access to the classroom_book table.
 */
public interface ClassroomBookDao {

    /**
     * Books with an existing key replace the stored row.
     */
    void insertAll(List<ClassroomBook> bookInfoList);
}
