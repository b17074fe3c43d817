package com.bravano.vvportal.promo.data;

import com.bravano.vvportal.BaseApplication;

import java.io.Serializable;

/**
 * The distributor (and its promotion) a QR link credits; stored by PromoDatabase.
 */
public class DistributorPromo implements Serializable {
    /** The app and the member it was taken for: its key in PromoDatabase. */
    public int appId;
    public int memberId;
    public String distributorId;
    public String promotionId;

    /**
     * A new promo is keyed to the current app and signed-in member. The DAO overwrites both with
     * the stored row's values when reading.
     */
    public DistributorPromo() {
        appId = BaseApplication.instance.config.appId;
        memberId = BaseApplication.instance.getMemberId();
    }

    /** True when a distributor is named. */
    public boolean isValid() {
        // A blank or whitespace-only id counts as no distributor. promotionId is not checked.
        return distributorId != null && !distributorId.trim().isEmpty();
    }
}
