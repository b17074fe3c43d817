/*
 * Holds one BookInfoLesson, set once in the constructor, and returns that same reference from its
 * getter.
 */
package com.bravano.vvportal.training.grade;

import com.bravano.vvportal.training.datasource.BookInfoLesson;

public class LessonHolder {

    private BookInfoLesson lesson;

    public LessonHolder(BookInfoLesson lesson) {
        this.lesson = lesson;
    }

    public BookInfoLesson getLesson() {
        return lesson;
    }
}
