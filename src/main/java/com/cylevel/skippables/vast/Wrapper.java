/*
 * Describes a wrapper ad on top of BaseAd: a vastUrl, a rendition list, boxed skippable, muted and
 * autoplay flags, extras, and a Sequence of MediaFile items. findCreativeSet walks that sequence,
 * so it sees only items already added through Sequence.addItem or the returned item list.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Wrapper extends BaseAd {
    protected RenditionList renditionList;
    protected Sequence sequence;
    /**
     * Has no initializer, so getVastUrl returns null until setVastUrl runs.
     */
    @NonNull
    protected URL vastUrl;
    /**
     * Boxed Booleans start as null, so an unset flag can be told apart from false.
     */
    protected Boolean skippable;
    protected Boolean muted;
    protected Boolean autoplay;
    protected Extras extras;

    public void setSequence(Sequence value) {
        this.sequence = value;
    }

    public void setRenditionList(RenditionList value) {
        this.renditionList = value;
    }

    public void setExtras(Extras value) {
        this.extras = value;
    }

    public void setSkippable(Boolean value) {
        this.skippable = value;
    }

    public void setMuted(Boolean value) {
        this.muted = value;
    }

    /**
     * Keeps only the last URL given.
     */
    public void setVastUrl(URL value) {
        this.vastUrl = value;
    }

    public URL getVastUrl() {
        return vastUrl;
    }

    public void setAutoplay(Boolean value) {
        this.autoplay = value;
    }

    public Extras getExtras() {
        return this.extras;
    }

    /**
     * Returns the first non-null creative set in sequence order. Returns null when there is no
     * sequence, the sequence is empty, or no item has one.
     */
    public CreativeSet findCreativeSet() {
        if (sequence == null) {
            return null;
        }

        List<MediaFile> items = sequence.getItems();
        if (items.size() == 0) {
            return null;
        }

        for (MediaFile mediaFile : items) {
            CreativeSet creativeSet = mediaFile.getCreativeSet();
            if (creativeSet != null) {
                return creativeSet;
            }
        }

        return null;
    }

    public static class Sequence {
        @NonNull
        protected List<MediaFile> items;

        /**
         * Creating the list here lets getItems and findCreativeSet use it without a null check.
         */
        public Sequence() {
            this.items = new ArrayList<>();
        }

        /**
         * Returns the list itself rather than a copy, so changes the caller makes affect
         * findCreativeSet.
         */
        @NonNull
        public List<MediaFile> getItems() {
            return this.items;
        }

        public void addItem(@NonNull MediaFile value) {
            this.items.add(value);
        }
    }
}
