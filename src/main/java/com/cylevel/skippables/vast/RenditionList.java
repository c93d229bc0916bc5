/*
 * Gathers Rendition entries in call order; the list is created on the first addRendition and is
 * null before that.
 */
package com.cylevel.skippables.vast;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RenditionList {
    @Nullable
    protected List<Rendition> renditions;

    public void addRendition(Rendition value) {
        if (this.renditions == null) {
            this.renditions = new ArrayList<>();
        }

        this.renditions.add(value);
    }

}
