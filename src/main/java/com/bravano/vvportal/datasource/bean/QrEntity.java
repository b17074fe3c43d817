package com.bravano.vvportal.datasource.bean;

import com.bravano.vvportal.promo.data.DistributorPromo;
import com.bravano.vvportal.promo.data.Promo;

import java.io.Serializable;

/**
 * What a scanned QR link names: the item to open and the promotion it carries.
 */
public class QrEntity implements Serializable {
    /** Where the scan was made, as the caller passes it. */
    public int scene;
    /** Whether the caller already holds the authorisation. */
    public boolean authorized;
    /**
     * Not set by the constructor, so it starts false.
     */
    public boolean onlyQr;

    public int itemId;
    public int itemType;
    public int baseType;
    public String itemIdentifier;
    public int companyId;
    public String companyIdentifier;
    public int openType;
    public String code;
    public int lessonId;
    public int status;
    public int messageCode;
    public String qrCode;
    public int periodId;
    public int charge;

    /** Filled from the c_id, c_u_id, d_id, start_time and end_time parameters. */
    public Promo promo = new Promo();
    /** Filled from the distributor_id and promotion_id parameters. */
    public DistributorPromo distributorPromo = new DistributorPromo();

    /**
     * Only scene and authorized are set here. Item, code and period fields start at 0 or null, and
     * promo and distributorPromo start empty, not null.
     */
    public QrEntity(int scene, boolean authorized) {
        this.scene = scene;
        this.authorized = authorized;
    }
}
