/*
 * Describes a banner asset: besides the inherited Asset lists, it carries a display size, a scale,
 * format strings such as MIME type, codec, API framework, delivery and variant, a click-through
 * string, a list of banner URLs and an optional Overlay. Every member is a setter or an add
 * method, so values only flow in, and reading them needs the protected fields. The Overlay pairs a
 * URL with a pixel list that is created on the first add.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Banner extends Asset {
    protected Overlay overlay;
    /**
     * bannerUrls is created on the first addBannerUrl and is null before that.
     */
    @NonNull
    protected List<URL> bannerUrls;
    protected String clickThrough;
    /**
     * width and height are ints, so a banner that is never given a size reports 0 for each.
     */
    protected int width;
    protected int height;
    protected String mimeType;
    protected String codec;
    protected String apiFramework;
    protected String delivery;
    protected String variant;
    /**
     * Boxed Float, so an unset scale stays null rather than 0.
     */
    protected Float scale;

    public void setWidth(int value) {
        this.width = value;
    }

    public void setOverlay(Overlay value) {
        this.overlay = value;
    }

    public void setScale(Float value) {
        this.scale = value;
    }

    public void setClickThrough(String value) {
        this.clickThrough = value;
    }

    public void addBannerUrl(@NonNull URL value) {
        if (this.bannerUrls == null) {
            this.bannerUrls = new ArrayList<>();
        }

        this.bannerUrls.add(value);
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setMimeType(String value) {
        this.mimeType = value;
    }

    public void setCodec(String value) {
        this.codec = value;
    }

    public void setApiFramework(String value) {
        this.apiFramework = value;
    }

    public void setDelivery(String value) {
        this.delivery = value;
    }

    public void setVariant(String value) {
        this.variant = value;
    }

    public static class Overlay {
        protected URL url;
        @Nullable
        protected List<Pixel> pixels;

        public void setUrl(URL value) {
            this.url = value;
        }

        public void addPixel(@NonNull Pixel value) {
            if (this.pixels == null) {
                this.pixels = new ArrayList<>();
            }

            this.pixels.add(value);
        }

    }

}
