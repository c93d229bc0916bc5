/*
 * Holds a single text string, set only through setText.
 */
package com.cylevel.skippables.vast;

public class Note {
    protected String text;

    public void setText(String value) {
        this.text = value;
    }

}
