package com.bravano.vvportal.promo.data;

/**
 * The distributor promo kept per app and member.
 */
public interface DistributorPromoDao {

    /**
     * Replaces the distributor promo kept for the same app and member.
     */
    void insert(DistributorPromo promo);

    /**
     * The distributor promo kept for this app and member, or null.
     */
    DistributorPromo query(int appId, int memberId);
}
