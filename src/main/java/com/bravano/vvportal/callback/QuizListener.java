package com.bravano.vvportal.callback;

/**
 * The detail page's quiz listener, handed to DetailFragment.
 */
public interface QuizListener {
}
