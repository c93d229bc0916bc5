/*
 * Describes a video ad on top of BaseAd: a title, id, ad system, a Linear block, an Impression, a
 * list of named Reference URLs and a Chain of Inline elements. getCompanion is the only method
 * with logic, and it scans the chain's inlines for a Companion. The references list and the
 * chain's inline list exist from construction, so their add methods need no null check.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideoAd extends BaseAd {
    @NonNull
    protected String title;
    protected Linear linear;
    protected String id;
    protected List<Reference> references = new ArrayList<>();
    protected Chain chain;
    protected String adSystem;
    protected Impression impression;

    public void setTitle(String value) {
        this.title = value;
    }

    public void setLinear(Linear value) {
        this.linear = value;
    }

    public void addReference(@NonNull Reference value) {
        this.references.add(value);
    }

    public void setChain(Chain value) {
        this.chain = value;
    }

    public void setImpression(Impression value) {
        this.impression = value;
    }

    public void setId(String value) {
        this.id = value;
    }

    /**
     * Returns the first non-null companion in chain order: with inlines [no companion, X, Y] it
     * returns X. Returns null when there is no chain, the chain is empty, or no inline carries a
     * companion.
     */
    public Companion getCompanion() {
        if (chain == null) {
            return null;
        }

        List<Inline> inlines = chain.getInlines();
        if (inlines.size() == 0) {
            return null;
        }

        for (Inline inline : inlines) {
            Companion companion = inline.getCompanion();
            if (companion != null) {
                return companion;
            }
        }

        return null;
    }

    public void setAdSystem(String value) {
        this.adSystem = value;
    }

    public static class Reference {
        protected String name;
        @NonNull
        protected URL url;

        public void setName(String value) {
            this.name = value;
        }

        public void setUrl(URL value) {
            this.url = value;
        }
    }

    public static class Chain {
        @NonNull
        protected List<Inline> inlines;

        public Chain() {
            this.inlines = new ArrayList<>();
        }

        /**
         * Returns the list itself, so inlines added through it are seen by getCompanion.
         */
        @NonNull
        public List<Inline> getInlines() {
            return this.inlines;
        }

        public void addInline(@NonNull Inline value) {
            this.inlines.add(value);
        }
    }

    public static class Impression {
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
