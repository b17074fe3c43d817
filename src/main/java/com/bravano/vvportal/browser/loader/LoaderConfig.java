package com.bravano.vvportal.browser.loader;

/**
 * Settings of the browser's page loader.
 */
public class LoaderConfig {
}
