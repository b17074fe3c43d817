package com.bravano.vvportal.browser.data;

/**
 * Options for one load of the browser's page loader.
 */
public class LoadOptions {
}
