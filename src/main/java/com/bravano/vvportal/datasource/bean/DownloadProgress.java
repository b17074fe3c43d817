package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;

/**
 * A goods entry of a book or series: its price and its download progress.
 */
public class DownloadProgress implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A new entry has status 0 (not downloaded) until set to one of these.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;

    public int id;
    public int goodsId;
    /** 11 priced by the item, 12 priced by unit price times quantity. */
    public int chargeType;
    public double price;
    /**
     * Used with charge type 12: unitPrice 2.5 and quantity 4 give 10.0. With type 11, price is
     * used instead.
     */
    public double unitPrice;
    public int quantity;
    /** Left out of the price. */
    public boolean excluded;
    /** 0 not downloaded, STATUS_DOWNLOADING or STATUS_DOWNLOADED. */
    public int status;
    /** Download progress in percent. */
    public int progress;

    public boolean isExcluded() {
        return excluded;
    }
}
