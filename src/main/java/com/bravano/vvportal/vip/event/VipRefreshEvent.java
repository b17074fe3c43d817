package com.bravano.vvportal.vip.event;

/**
 * Asks the VIP page to show the member again.
 */
public class VipRefreshEvent {
}
