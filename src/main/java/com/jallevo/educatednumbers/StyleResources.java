/*
 * Holds the app's color array; the draws list uses index 0 for user-draw lines and index 1 for all
 * others.
 */
package com.jallevo.educatednumbers;

public class StyleResources {
    public int[] colors;

    public StyleResources(int[] colors) {
        this.colors = colors;
    }
}
