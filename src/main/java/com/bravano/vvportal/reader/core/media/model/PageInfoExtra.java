package com.bravano.vvportal.reader.core.media.model;

/**
 * What the media service adds when a page's media state changes; the books here carry nothing more.
 */
public class PageInfoExtra {
}
