/*
 * Holds one ScreenData in a public field that can be reassigned.
 */
package com.jallevo.educatednumbers;

public class ScreenDataWrapper {
    public ScreenData screenData;

    public ScreenDataWrapper(ScreenData screenData) {
        this.screenData = screenData;
    }
}
