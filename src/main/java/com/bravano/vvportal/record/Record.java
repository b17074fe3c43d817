package com.bravano.vvportal.record;

/**
 * A reading record of a book, pulled from the server.
 */
public class Record {
}
