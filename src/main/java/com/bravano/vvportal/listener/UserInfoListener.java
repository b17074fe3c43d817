package com.bravano.vvportal.listener;

/**
 * Told when the member's info (nickname, VIP state) has changed.
 */
public interface UserInfoListener {
    /**
     * It carries no values, so the listener reads the member's info again itself.
     */
    void onUserInfoChanged();
}
