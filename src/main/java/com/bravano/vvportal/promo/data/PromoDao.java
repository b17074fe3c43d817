package com.bravano.vvportal.promo.data;

/**
 * The coupon promo kept per app and member.
 */
public interface PromoDao {

    /**
     * Replaces the promo kept for the same app and member.
     */
    void insert(Promo promo);

    /**
     * The promo kept for this app and member, or null.
     */
    Promo query(int appId, int memberId);
}
