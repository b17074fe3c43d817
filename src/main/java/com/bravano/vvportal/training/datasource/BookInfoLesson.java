package com.bravano.vvportal.training.datasource;

/**
 * A lesson of a book, carried by LessonHolder.
 */
public class BookInfoLesson {
}
