package com.bravano.vvportal.event;

/**
 * Tells that the side menu button was tapped.
 */
public class MenuClickEvent {
}
