package com.bravano.vvportal.recharge;

/**
 * Tells that the balance was recharged.
 */
public class RechargeCoinEvent {
}
