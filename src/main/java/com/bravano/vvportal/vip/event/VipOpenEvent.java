package com.bravano.vvportal.vip.event;

/**
 * Asks for the VIP page.
 */
public class VipOpenEvent {
}
