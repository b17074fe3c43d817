package com.bravano.vvportal.dict.event;

/**
 * Opens the dictionary's home.
 */
public class DictHomeEvent {
}
