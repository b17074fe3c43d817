/*
 * An empty class; instances hold no data beyond their type.
 */
package com.bravano.vvportal.event;

public class LocalDataSyncEvent {
}
