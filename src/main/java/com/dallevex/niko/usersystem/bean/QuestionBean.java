/*
 * Only getData exposes anything; the code and message fields have no getters, so callers cannot
 * read them.
 */
package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * A list of help center questions.
 */
public class QuestionBean {
    private int code;
    private String message;
    private List<Question> data;

    public List<Question> getData() {
        return data;
    }

    public static class Question {
        public int id;
        public String title;
        public String content;
    }
}
