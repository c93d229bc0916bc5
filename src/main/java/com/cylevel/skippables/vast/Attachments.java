/*
 * Holds two lists that are created on the first add: Tag entries, each a URL and a name, and
 * Hyperlink entries, each a URL and a title. AdPod builds on this class, and only the tags can be
 * read back.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Attachments {
    protected List<Tag> tags;
    protected List<Hyperlink> links;

    /**
     * Returns null until addTag has run once, and the list itself afterwards, so changes the
     * caller makes show up here.
     */
    @Nullable
    public List<Tag> getTags() {
        return tags;
    }

    public void addTag(@NonNull Tag value) {
        if (this.tags == null) {
            this.tags = new ArrayList<>();
        }

        this.tags.add(value);
    }

    /**
     * Links have no getter, so they can be reached only through the protected field.
     */
    public void addLink(@NonNull Hyperlink value) {
        if (this.links == null) {
            this.links = new ArrayList<>();
        }

        this.links.add(value);
    }

    public static class Hyperlink {
        protected URL url;
        protected String title;

        public void setTitle(String value) {
            this.title = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }

    public static class Tag {
        protected URL url;
        protected String name;

        public URL getUrl() {
            return url;
        }

        public void setName(String value) {
            this.name = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }
}
