// Replacement of the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no registry here serves: only what the app calls.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Shrinks items with their distance from the centre: full size when centred, minScale one item
 * width away or more.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        float scale = minScale + (1f - minScale) * (1f - Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
