package com.bravano.vvportal.datasource.bean;

/**
 * A book of the member's classroom, as stored in classroom_book.
 */
public class ClassroomBook {
    /**
     * No constructor: fields are assigned one by one and default to 0 or null.
     */
    public int id;
    public String idf;
    public int companyId;
    public String companyIdf;
    public String name;
    public String author;
    public String coverUrl;
    public int type;
    public int kind;
}
