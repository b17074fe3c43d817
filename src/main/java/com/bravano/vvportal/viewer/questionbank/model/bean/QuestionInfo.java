package com.bravano.vvportal.viewer.questionbank.model.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of a book's question bank: its id, title, text and answer options.
 */
public class QuestionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String title;
    public String text;
    /**
     * Starts empty, yet public and assignable, so readers still check for null.
     */
    public ArrayList<String> options = new ArrayList<>();
}
