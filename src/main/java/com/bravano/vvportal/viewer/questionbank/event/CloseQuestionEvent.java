package com.bravano.vvportal.viewer.questionbank.event;

/**
 * Posted on EventBus by the question paper's close button; the book viewer then removes the paper.
 */
public class CloseQuestionEvent {
}
