package com.bravano.vvportal.dict.event;

/**
 * Opens the dictionary's manual.
 */
public class DictMenuEvent {
}
