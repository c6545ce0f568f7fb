package com.tapdaq.sdk.model;

/**
 * A banner size in dp. A negative width fills the width of the parent.
 */
public class TMAdSize {
    public String name;
    public float width;
    public float height;

    /**
     * name stays null with this constructor.
     */
    public TMAdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public TMAdSize(String name, float width, float height) {
        this(width, height);
        this.name = name;
    }
}
