/*
 * Collects three lazily created lists for an asset: notes, plain URLs, and Link entries that pair
 * a URL with a rel string. Banner and Creative extend this class, so they carry these lists too.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Notes, URLs and links each stay null until their first add.
 */
public class Asset {
    @Nullable
    protected List<Note> notes;
    @Nullable
    protected List<URL> urls;
    @Nullable
    protected List<Link> links;

    public void addLink(@NonNull Link value) {
        if (this.links == null) {
            this.links = new ArrayList<>();
        }

        this.links.add(value);
    }

    public void addNote(@NonNull Note value) {
        if (this.notes == null) {
            this.notes = new ArrayList<>();
        }

        this.notes.add(value);
    }

    /**
     * Appends in call order, so the list keeps the order in which the add calls were made.
     */
    public void addUrl(@NonNull URL value) {
        if (this.urls == null) {
            this.urls = new ArrayList<>();
        }

        this.urls.add(value);
    }

    public static class Link {
        protected URL url;
        /**
         * rel has no initializer, so it is null until setRel runs.
         */
        @NonNull
        protected String rel;

        public void setRel(String value) {
            this.rel = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }

}
