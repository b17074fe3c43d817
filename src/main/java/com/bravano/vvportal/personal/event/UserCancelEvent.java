package com.bravano.vvportal.personal.event;

/**
 * Asks for the account cancel panel.
 */
public class UserCancelEvent {
}
