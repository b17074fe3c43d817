package com.bravano.vvportal.multimedia.event;

/**
 * Tells that the cache was cleared.
 */
public class ClearCacheDoneEvent {
}
