// Stand-in for the Skippables ad SDK: a parsed VAST document and its ad. VAST parsing is not part
// of the stand-in (see VastParser), so nothing fills these.
package com.cylevel.skippables.vast;

public class Extras {
    protected VastAd vastAd;

    public VastAd getVastAd() {
        return vastAd;
    }

    public static class VastAd {
        protected String id;
        protected Wrapper wrapper;
        protected VideoAd videoAd;

        public String getId() {
            return id;
        }

        public Wrapper getWrapper() {
            return wrapper;
        }

        public VideoAd getVideoAd() {
            return videoAd;
        }
    }
}
