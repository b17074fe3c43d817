package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Common part of a book (BookItem) and a series (ItemGroup): ids, state on the shelf and goods.
 */
public abstract class BaseItem implements Serializable {
    /**
     * Changing this makes objects that were serialized before unreadable. Every field type must
     * also be serializable, or writing the object throws.
     */
    private static final long serialVersionUID = 1L;

    public int id;
    public String identifier;
    public int companyId;
    public String companyIdentifier;
    /** Charge type: 2 free, 3 paid with a trial part. */
    public int chargeType;
    /** Shelf state: 1 downloading/reading, 2 waiting, 3 done, 4 failed/all done. */
    public int status;
    /** Progress in percent. */
    public int progress;
    /** True when the item is stored/downloaded on this device. */
    public boolean downloaded;
    /** Set once the member has bought the item. */
    public boolean purchased;
    /** Goods (price entries) of this item. */
    public ArrayList<DownloadProgress> goods;
    /** Goods entry being downloaded, or null. */
    public DownloadProgress downloadProgress;
    /** Price header chosen for this item, or null. */
    public PriceHeader selectedHeader;
    /** The item's entry on the shelf, or null when it is not on the shelf. */
    public BookShelfItem shelfInfo;

    /** True when the item is on this device and can be opened. */
    public boolean isAvailable() {
        return downloaded;
    }

    /** Free items count as purchased. */
    public boolean isPurchased() {
        return purchased || chargeType == 2;
    }

    /** Type code sent with reading statistics. */
    public abstract int getStatType();
}
