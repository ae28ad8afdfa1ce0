/*
 * One scene choice: a numeric id and the name shown for it.
 */
package com.prirotor.cs.sdk.bean;

/**
 * A game scene a report may name.
 */
public class SceneResultBean {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
