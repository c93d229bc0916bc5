/*
 * Adds a single interaction, a URL and label pair, to the tag and hyperlink lists of Attachments;
 * of the interaction, only the URL can be read back, through getInteraction and then getUrl.
 */
package com.cylevel.skippables.vast;

import java.net.URL;

public class AdPod extends Attachments {
    protected Interaction interaction;

    public void setInteraction(Interaction value) {
        this.interaction = value;
    }

    public Interaction getInteraction() {
        return interaction;
    }

    public static class Interaction {
        protected URL url;
        protected String label;

        public URL getUrl() {
            return url;
        }

        public void setLabel(String value) {
            this.label = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }
}
