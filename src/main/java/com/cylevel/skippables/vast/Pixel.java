/*
 * Pairs a URL with a content string; Banner's overlay keeps a list of these.
 */
package com.cylevel.skippables.vast;

import java.net.URL;

public class Pixel {
    protected URL url;
    protected String content;

    public void setContent(String value) {
        this.content = value;
    }

    public void setUrl(URL value) {
        this.url = value;
    }
}
