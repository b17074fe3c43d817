package com.bravano.vvportal.record;

/**
 * A note in a book, pulled from the server with the reading records.
 */
public class Note {
}
