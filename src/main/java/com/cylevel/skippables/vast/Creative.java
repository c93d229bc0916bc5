/*
 * Describes one creative in a Mediaset: on top of the Asset lists, it holds a title, URL,
 * description, timing, settings, size, three bitrate values, a scale factor, MIME type, API
 * framework, aspect ratio, and a list of Resource entries created on the first add. Members only
 * take values in and none read them out, so consumers go through the protected fields. Resource
 * pairs a URL with a type string.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Creative extends Asset {
    protected Setting settings;
    protected String title;
    protected URL url;
    @Nullable
    protected List<Resource> resources;
    protected Duration timing;
    protected String description;
    /**
     * width and height read 0 until their setters run.
     */
    @NonNull
    protected int width;
    @NonNull
    protected int height;
    protected int bitrate;
    protected int minBitrate;
    protected int maxBitrate;
    /**
     * An int, unlike Banner's Float scale, so a fractional factor cannot be held.
     */
    protected int scaleFactor;
    protected String mimeType;
    protected String apiFramework;
    /**
     * A boxed Float, so the aspect ratio stays null when unset; it is stored as given and is not
     * derived from width and height.
     */
    protected Float aspectRatio;

    public void setWidth(int value) {
        this.width = value;
    }

    public void setSettings(Setting value) {
        this.settings = value;
    }

    public void addResource(Resource value) {
        if (this.resources == null) {
            this.resources = new ArrayList<>();
        }

        this.resources.add(value);
    }

    public void setTiming(Duration value) {
        this.timing = value;
    }

    public void setAspectRatio(Float value) {
        this.aspectRatio = value;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setUrl(URL value) {
        this.url = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setBitrate(int value) {
        this.bitrate = value;
    }

    public void setMimeType(String value) {
        this.mimeType = value;
    }

    public void setMinBitrate(int value) {
        this.minBitrate = value;
    }

    public void setApiFramework(String value) {
        this.apiFramework = value;
    }

    public void setMaxBitrate(int value) {
        this.maxBitrate = value;
    }

    public void setScaleFactor(int value) {
        this.scaleFactor = value;
    }

    public static class Resource {
        protected URL url;
        @NonNull
        protected String type;

        public void setType(String value) {
            this.type = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }
}
