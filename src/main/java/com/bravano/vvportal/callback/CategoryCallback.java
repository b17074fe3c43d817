package com.bravano.vvportal.callback;

/**
 * Type of the channel page's category listener, handed to the category rows.
 */
public interface CategoryCallback {
}
