/*
 * Describes a companion slot: on top of Slot's placement, duration and name, it holds a type
 * string, an optional Setting, an optional AdPod and a Variants group. Variants carries a URL, a
 * callout list created on the first add, and a list of Variant entries that exists from
 * construction. Each Variant records one rendition's format, URL, label, codec, size, bitrates,
 * API framework, delivery type and two boxed flags. VideoAd.getCompanion returns the first
 * Companion it finds in its inline chain, and callers then read the variants and the AdPod through
 * the getters here.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Companion extends Slot {
    protected Setting setting;
    @NonNull
    protected String type;
    /**
     * Has no initializer, so getVariants returns null until setVariants is called.
     */
    @NonNull
    protected Variants variants;
    protected AdPod adPod;

    public void setVariants(Variants value) {
        this.variants = value;
    }

    public void setAdPod(AdPod value) {
        this.adPod = value;
    }

    public void setSetting(Setting value) {
        this.setting = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    public Variants getVariants() {
        return this.variants;
    }

    public AdPod getAdPod() {
        return this.adPod;
    }

    public static class Variants {
        @NonNull
        protected List<Variant> variants;
        protected URL url;
        /**
         * Null until the first addCallout; there is no getter, so callouts can be read only
         * through this field.
         */
        protected List<Callout> callouts;

        /**
         * Creating the list here lets addVariant and getVariants skip the null check that callouts
         * need.
         */
        public Variants() {
            this.variants = new ArrayList<>();
        }

        /**
         * Returns the list itself, not a copy, so entries the caller adds become part of this
         * group.
         */
        @NonNull
        public List<Variant> getVariants() {
            return this.variants;
        }

        public void addCallout(@NonNull Callout value) {
            if (this.callouts == null) {
                this.callouts = new ArrayList<>();
            }

            this.callouts.add(value);
        }

        /**
         * Appends in call order and keeps duplicates.
         */
        public void addVariant(@NonNull Variant value) {
            this.variants.add(value);
        }

        public void setUrl(URL url) {
            this.url = url;
        }

        /**
         * Stores a URL, a type and a value, with setters only.
         */
        public static class Callout {
            protected URL url;
            protected String type;
            protected String value;

            public void setType(String value) {
                this.type = value;
            }

            public void setUrl(URL value) {
                this.url = value;
            }

            public void setValue(String value) {
                this.value = value;
            }

        }

        public static class Variant {
            @NonNull
            protected String format;
            protected URL url;
            protected String label;
            @NonNull
            protected String codec;
            /**
             * The int size fields default to 0 until setWidth and setHeight run, so a 0 means no
             * size was given.
             */
            @NonNull
            protected int width;
            @NonNull
            protected int height;
            /**
             * The bitrate fields are plain ints that read 0 when unset; the three are stored
             * independently, with no order enforced between min, nominal and max.
             */
            protected int bitrate;
            protected int minBitrate;
            protected int maxBitrate;
            protected String apiFramework;
            protected String deliveryType;
            /**
             * Boxed Booleans, so getScalable and getMaintainAspectRatio return null when the value
             * was never set.
             */
            protected Boolean scalable;
            protected Boolean maintainAspectRatio;

            public URL getUrl() {
                return this.url;
            }

            public void setWidth(int value) {
                this.width = value;
            }

            public void setScalable(Boolean value) {
                this.scalable = value;
            }

            public void setLabel(String value) {
                this.label = value;
            }

            public void setUrl(URL value) {
                this.url = value;
            }

            public String getLabel() {
                return this.label;
            }

            public void setHeight(int value) {
                this.height = value;
            }

            public void setMaintainAspectRatio(Boolean value) {
                this.maintainAspectRatio = value;
            }

            public void setFormat(String value) {
                this.format = value;
            }

            public String getFormat() {
                return this.format;
            }

            public void setBitrate(int value) {
                this.bitrate = value;
            }

            public void setCodec(String value) {
                this.codec = value;
            }

            public String getCodec() {
                return this.codec;
            }

            public void setMinBitrate(int value) {
                this.minBitrate = value;
            }

            public void setApiFramework(String value) {
                this.apiFramework = value;
            }

            public int getWidth() {
                return this.width;
            }

            public void setMaxBitrate(int value) {
                this.maxBitrate = value;
            }

            public void setDeliveryType(String value) {
                this.deliveryType = value;
            }

            public int getHeight() {
                return this.height;
            }

            public String getApiFramework() {
                return this.apiFramework;
            }

            public int getBitrate() {
                return this.bitrate;
            }

            public int getMinBitrate() {
                return this.minBitrate;
            }

            public int getMaxBitrate() {
                return this.maxBitrate;
            }

            public Boolean getScalable() {
                return this.scalable;
            }

            public Boolean getMaintainAspectRatio() {
                return this.maintainAspectRatio;
            }

            public String getDeliveryType() {
                return this.deliveryType;
            }
        }
    }
}
