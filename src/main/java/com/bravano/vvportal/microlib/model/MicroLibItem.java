package com.bravano.vvportal.microlib.model;

import java.io.Serializable;

/**
 * An item of the micro library, listed on a channel or with a book.
 */
public class MicroLibItem implements Serializable {
}
