/*
 * Base of Inline and MediaFile that stores a sequence number, an id, a version and an encoding
 * through setters only; an unset sequence reads 0.
 */
package com.cylevel.skippables.vast;

public class Element {
    protected int sequence;
    protected String id;
    protected String version;
    protected String encoding;

    public void setSequence(int value) {
        this.sequence = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setEncoding(String value) {
        this.encoding = value;
    }

}
