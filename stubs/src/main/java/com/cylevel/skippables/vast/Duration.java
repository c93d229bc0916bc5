// Stand-in for the Skippables ad SDK: a duration with its tracking events, as AdResult reads them.
// Nothing fills these, since VAST parsing is not part of the stand-in.
package com.cylevel.skippables.vast;

import java.util.List;

public class Duration {
    protected List<TrackingEvent> trackingEvents;

    public List<TrackingEvent> getTrackingEvents() {
        return trackingEvents;
    }

    public static class TrackingEvent {
    }
}
