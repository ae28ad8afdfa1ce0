/*
 * Mutable id and display name of one question-type tile; the id is held as text.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A tile of the question-type grid.
 */
public class NormalQuestionBean {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
