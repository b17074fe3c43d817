package com.bravano.vvportal.browser.data;

/**
 * A note shown in the browser's note list.
 */
public class NoteItem {
}
