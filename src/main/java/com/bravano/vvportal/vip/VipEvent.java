package com.bravano.vvportal.vip;

/**
 * Tells that the VIP state changed.
 */
public class VipEvent {
}
