package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.datasource.bean.ClassroomBook;

import java.util.List;

/**
 * Access to the classroom_book table.
 */
public interface ClassroomBookDao {

    /**
     * Books with an existing key replace the stored row.
     */
    void insertAll(List<ClassroomBook> classroomBooks);

    /** Every stored classroom book, by id. */
    List<ClassroomBook> getAll();
}
