/*
 * Names one rendition with a label and a Source, which holds its location as a raw URI string.
 */
package com.cylevel.skippables.vast;

public class Rendition {
    protected Source source;
    protected String label;

    public void setSource(Source value) {
        this.source = value;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public static class Source {
        protected String uri;

        public void setUri(String value) {
            this.uri = value;
        }
    }
}
