package com.bravano.vvportal.viewer.questionbank.event;

import com.bravano.vvportal.reader.core.state.BookState;
import com.bravano.vvportal.viewer.questionbank.model.bean.QuestionInfo;

/**
 * Posted on EventBus when a question on a page is tapped; the book viewer opens its question paper.
 */
public class QuestionClickEvent {

    public QuestionInfo question;
    public BookState bookState;

    /**
     * Leaves question and bookState null; subscribers read both fields.
     */
    public QuestionClickEvent() {
    }

    public QuestionClickEvent(QuestionInfo question, BookState bookState) {
        this.question = question;
        this.bookState = bookState;
    }
}
