/*
 * Groups Creative entries, kept in call order in a list created on the first add, with the name of
 * the ad system they came from.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Mediaset {
    protected List<Creative> creatives;
    @NonNull
    protected String adSystem;

    public void addCreative(@NonNull Creative value) {
        if (this.creatives == null) {
            this.creatives = new ArrayList<>();
        }

        this.creatives.add(value);
    }

    public void setAdSystem(String value) {
        this.adSystem = value;
    }

}
