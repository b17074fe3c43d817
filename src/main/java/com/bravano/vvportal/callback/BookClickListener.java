package com.bravano.vvportal.callback;

/**
 * Type of the channel page's book listener, handed to the channel rows.
 */
public interface BookClickListener {
}
