package com.bravano.vvportal.callback;

/**
 * The media tab's comment listener, handed to MediaFragment.
 */
public interface CommentListener {
}
