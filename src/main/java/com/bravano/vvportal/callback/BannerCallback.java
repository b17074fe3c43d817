package com.bravano.vvportal.callback;

/**
 * Type of the home banner rows' listener, handed to the banner adapters.
 */
public interface BannerCallback {
}
