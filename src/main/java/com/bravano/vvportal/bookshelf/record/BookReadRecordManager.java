package com.bravano.vvportal.bookshelf.record;

import com.bravano.vvportal.datasource.bean.BookShelfItem;
import com.bravano.vvportal.datasource.bean.ItemGroup;
import com.bravano.vvportal.record.BookShelfManager;

/**
 * Reading records of the items on the shelf.
 */
public class BookReadRecordManager {
    /**
     * The class keeps no state of its own, so the one shared instance serves every caller.
     */
    private static final BookReadRecordManager instance = new BookReadRecordManager();

    public static BookReadRecordManager getInstance() {
        return instance;
    }

    /**
     * A series' own reading status counts only once the member has a reading record of it.
     */
    public boolean isStatusEnabled(ItemGroup series) {
        // Only whether a record exists counts; what the record holds is not looked at.
        return BookShelfManager.getReadRecord(series.id, -1) != null;
    }

    /**
     * Whether the item has a reading record (records are stored apart from the shelf, so an item
     * that leaves the shelf keeps it).
     */
    public boolean hasReadRecord(BookShelfItem item) {
        // The lookup is keyed by the book's id, not by anything of the shelf item itself.
        return BookShelfManager.getReadRecord(item.book.id, -1) != null;
    }
}
