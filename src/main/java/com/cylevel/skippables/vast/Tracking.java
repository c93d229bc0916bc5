/*
 * Holds a label and three URL lists, for impressions, clicks and errors, each created on its first
 * add and null until then. URLs are appended in call order with repeats kept; nothing here reads
 * them back, so consumers use the protected fields.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Tracking {
    protected String label;
    protected List<URL> impressionUrls;
    protected List<URL> clickUrls;
    protected List<URL> errorUrls;

    public void setLabel(String value) {
        this.label = value;
    }

    public void addImpressionUrl(@NonNull URL value) {
        if (this.impressionUrls == null) {
            this.impressionUrls = new ArrayList<>();
        }

        this.impressionUrls.add(value);
    }

    public void addClickUrl(@NonNull URL value) {
        if (this.clickUrls == null) {
            this.clickUrls = new ArrayList<>();
        }

        this.clickUrls.add(value);
    }

    public void addErrorUrl(@NonNull URL value) {
        if (this.errorUrls == null) {
            this.errorUrls = new ArrayList<>();
        }

        this.errorUrls.add(value);
    }

}
