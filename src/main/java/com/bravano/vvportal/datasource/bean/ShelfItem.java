package com.bravano.vvportal.datasource.bean;

/**
 * A shelf entry as the server lists it: a book (type 1) or series (type 2) with its name and cover.
 */
public class ShelfItem {
    public int type;
    public int id;
    public String name;
    public String cover;
    public String author;
    public String identifier;
    public String companyIdentifier;

    /** A placeholder entry stands for no real item (no id). */
    public boolean isPlaceholder() {
        // Zero and negative ids both count, e.g. 0 and -1 are placeholders.
        return id <= 0;
    }
}
