package com.bravano.vvportal.datasource.bean;

import java.io.Serializable;

/**
 * A price choice of an item: which goods entry it stands for and the price worked out for it.
 */
public class PriceHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    public int priceId;
    /**
     * Worked from priceItem: for charge type 12, unitPrice 3.0 and quantity 2 give 6.0.
     */
    public double price;
    public DownloadProgress priceItem;
}
