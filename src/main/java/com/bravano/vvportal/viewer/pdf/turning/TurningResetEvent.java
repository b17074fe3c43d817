package com.bravano.vvportal.viewer.pdf.turning;

/**
 * Posted on EventBus when the book viewer closes, so page turning state is dropped.
 */
public class TurningResetEvent {
}
