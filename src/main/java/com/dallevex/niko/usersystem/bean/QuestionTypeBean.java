/*
 * The type list sits two levels deep, reached through getData().getTypeList(); either step can
 * return null, since nothing here sets the fields.
 */
package com.dallevex.niko.usersystem.bean;

import java.util.List;

/**
 * The help center's question types.
 */
public class QuestionTypeBean {
    private int code;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Type> typeList;

        public List<Type> getTypeList() {
            return typeList;
        }
    }

    public static class Type {
        public int id;
        public String name;
    }
}
