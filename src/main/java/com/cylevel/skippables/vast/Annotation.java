package com.cylevel.skippables.vast;

import java.net.URL;

/**
 * The item type stored in BaseAd's list. Only the URL has a getter.
 */
public class Annotation {
    protected String text;
    protected URL url;

    public URL getUrl() {
        return url;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setUrl(URL value) {
        this.url = value;
    }
}
