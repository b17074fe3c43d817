package com.bravano.vvportal.callback;

/**
 * Type of the channel page's news listener, handed to the news rows.
 */
public interface NewsCallback {
}
