package com.bravano.vvportal.network.worker;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.member.MemberInfo;

/**
 * What the signed-in member may do: a trial member is restricted, and a member whose VIP time has
 * run out is expired.
 */
public class UserPermission {
    private static boolean restricted;
    private static boolean expired;

    /** Reads both from the signed-in member. */
    public static void update() {
        MemberInfo member = BaseApplication.instance.getMember();
        // With no member, neither restriction applies.
        restricted = member != null && member.isAnonymous();
        // A time of 0 means never VIP and is not expired. These are snapshots: they change only
        // when update runs again.
        expired = member != null && member.vipExpireTime > 0 && !member.isVip();
    }

    public static boolean isRestricted() {
        return restricted;
    }

    public static boolean isExpired() {
        return expired;
    }
}
