package com.bravano.vvportal.training.datasource;

/**
 * A lesson of a book, carried by LessonHolder; no first-commit code reads any of its members.
 */
public class BookInfoLesson {
}
