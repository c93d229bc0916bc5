/*
 * Holds one creative's optional parts: a list of beacons, a list of trackers, an icon and a
 * description, each filled by its own add or set call. The beacon and tracker lists are created on
 * the first add and are null until then, so code reading the protected fields must check for null.
 * Icon, Beacon and Tracker each hold only a URL and a type string.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdCreative {
    @Nullable
    protected List<Beacon> beacons;
    @Nullable
    protected List<Tracker> trackers;
    @Nullable
    protected Icon icon;
    @Nullable
    protected String description;

    /**
     * Creates the list on first use and then appends; adding the same tracker twice keeps both
     * entries, because ArrayList does not check for duplicates.
     */
    public void addTracker(@NonNull Tracker value) {
        if (this.trackers == null) {
            this.trackers = new ArrayList<>();
        }

        this.trackers.add(value);
    }

    public void addBeacon(@NonNull Beacon value) {
        if (this.beacons == null) {
            this.beacons = new ArrayList<>();
        }

        this.beacons.add(value);
    }

    public void setIcon(Icon value) {
        this.icon = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public static class Icon {
        protected URL url;
        protected String type;

        public void setType(String value) {
            this.type = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }

    public static class Beacon {
        protected URL url;
        protected String type;

        public void setType(String value) {
            this.type = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }

    public static class Tracker {
        protected URL url;
        protected String type;

        public void setType(String value) {
            this.type = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }
}
