/*
 * Collects AdCreative entries in call order, creating the list on the first add, so it is null
 * while empty.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Linear {
    protected List<AdCreative> creatives;

    public void addCreative(@NonNull AdCreative value) {
        if (this.creatives == null) {
            this.creatives = new ArrayList<>();
        }

        this.creatives.add(value);
    }

}
