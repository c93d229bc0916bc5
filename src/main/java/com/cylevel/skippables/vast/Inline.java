/*
 * Represents an inline element: on top of Element's fields, it holds a Mediaset, custom data, a
 * Companion, a Timeline and a Metadata entry. Only the Companion can be read back, and
 * VideoAd.getCompanion walks it. Timeline keeps an offset and an event list; Metadata keeps a
 * name, a type and a value.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Inline extends Element {
    protected Mediaset media;
    protected CustomData customData;
    protected Companion companion;
    protected Timeline timeline;
    @NonNull
    protected Metadata metadata;

    /**
     * Returns null when no companion was set, and VideoAd.getCompanion then tries the next inline.
     */
    public Companion getCompanion() {
        return companion;
    }

    public void setMedia(Mediaset value) {
        this.media = value;
    }

    public void setCustomData(CustomData value) {
        this.customData = value;
    }

    public void setTimeline(Timeline value) {
        this.timeline = value;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public void setCompanion(Companion companion) {
        this.companion = companion;
    }

    public static class Metadata {
        protected String name;
        @NonNull
        protected String type;
        @NonNull
        protected String value;

        public void setName(String value) {
            this.name = value;
        }

        public void setType(String value) {
            this.type = value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

    public static class Timeline {
        protected Duration offset;
        protected List<Event> events;

        /**
         * Events keep call order; the list stays null if none is added.
         */
        public void addEvent(@NonNull Event value) {
            if (this.events == null) {
                this.events = new ArrayList<>();
            }

            this.events.add(value);
        }

        public void setOffset(Duration value) {
            this.offset = value;
        }

    }

}
