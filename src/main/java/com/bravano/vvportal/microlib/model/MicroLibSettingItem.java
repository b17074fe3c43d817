package com.bravano.vvportal.microlib.model;

import java.io.Serializable;

/**
 * A micro-library setting of a channel.
 */
public class MicroLibSettingItem implements Serializable {
}
