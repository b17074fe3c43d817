package com.bravano.vvportal.personal.event;

/**
 * Tells that the account was cancelled.
 */
public class UserCancelSuccessEvent {
}
