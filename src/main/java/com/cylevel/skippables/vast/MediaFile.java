/*
 * Describes one item of a Wrapper sequence, extending Element with a Mediaset, a creative set and
 * a Progress record. Progress holds an optional offset and a marker list created on the first
 * addMarker.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * getCreativeSet may return null, and Wrapper.findCreativeSet then moves on to the next item.
 */
public class MediaFile extends Element {
    protected Mediaset media;
    protected CreativeSet creativeSet;
    protected Progress progress;

    public CreativeSet getCreativeSet() {
        return this.creativeSet;
    }

    public void setProgress(Progress value) {
        this.progress = value;
    }

    public void setMedia(Mediaset value) {
        this.media = value;
    }

    public void setCreativeSet(CreativeSet value) {
        this.creativeSet = value;
    }

    public static class Progress {
        @Nullable
        protected Duration offset;
        @Nullable
        protected List<Marker> markers;

        /**
         * Appends in call order and keeps repeated markers.
         */
        public void addMarker(Marker value) {
            if (this.markers == null) {
                this.markers = new ArrayList<>();
            }

            this.markers.add(value);
        }

        /**
         * Stores the Duration as given; the field stays null until this runs.
         */
        public void setOffset(@NonNull Duration value) {
            this.offset = value;
        }

    }

}
