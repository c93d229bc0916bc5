/*
 * Forms the common base of VideoAd and Wrapper: an ad URL, an annotation list, media content,
 * extension options, a verification result and tracking data, all filled through setters and add
 * methods. The annotation list exists from construction, while the Extensions option list is
 * created on the first add. Media, Extensions, Option and Verification are small holders.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BaseAd {
    /**
     * Created together with the object, so addAnnotation and getAnnotations work without a null
     * check.
     */
    @NonNull
    protected List<Annotation> annotations = new ArrayList<>();
    @NonNull
    protected Media media;
    protected URL url;
    protected Extensions extensions;
    protected Verification verification;
    protected Tracking tracking;

    public URL getUrl() {
        return url;
    }

    public void setMedia(Media value) {
        this.media = value;
    }

    public void setExtensions(Extensions value) {
        this.extensions = value;
    }

    public void setVerification(Verification value) {
        this.verification = value;
    }

    public void setTracking(Tracking value) {
        this.tracking = value;
    }

    public void addAnnotation(@NonNull Annotation value) {
        annotations.add(value);
    }

    public void setUrl(URL value) {
        this.url = value;
    }

    /**
     * Returns the list itself, so items the caller adds or removes change this ad.
     */
    @NonNull
    public List<Annotation> getAnnotations() {
        return annotations;
    }

    public static class Extensions {
        @Nullable
        protected List<Option> options;

        /**
         * Options keep insertion order and allow repeated names.
         */
        public void addOption(@NonNull Option value) {
            if (this.options == null) {
                this.options = new ArrayList<>();
            }

            this.options.add(value);
        }

        public static class Option {
            protected String name;
            protected String value;

            public void setName(String value) {
                this.name = value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }

    }

    public static class Media {
        protected String type;
        protected String content;

        public void setType(String value) {
            this.type = value;
        }

        public void setContent(String value) {
            this.content = value;
        }

    }

    public static class Verification {
        /**
         * Boxed Double, so a missing score stays null and is distinct from a score of 0.
         */
        @Nullable
        protected Double score;
        @NonNull
        protected String vendor;
        @NonNull
        protected String label;

        public void setScore(@Nullable Double value) {
            this.score = value;
        }

        public void setVendor(String value) {
            this.vendor = value;
        }

        public void setLabel(String value) {
            this.label = value;
        }

    }

}
