/*
 * Base of Companion that stores a placement, a duration and a name; the placement wraps one
 * Banner, and only the duration and name can be read back.
 */
package com.cylevel.skippables.vast;

public class Slot {
    protected Placement placement;
    protected Duration duration;
    protected String name;

    public Duration getDuration() {
        return duration;
    }

    public void setPlacement(Placement value) {
        this.placement = value;
    }

    public void setDuration(Duration value) {
        this.duration = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public static class Placement {
        protected Banner banner;

        public void setBanner(Banner value) {
            this.banner = value;
        }
    }
}
