package com.bravano.vvportal.event;

/**
 * Tells that a child panel returned to the personal centre.
 */
public class ChildReturnEvent {
}
