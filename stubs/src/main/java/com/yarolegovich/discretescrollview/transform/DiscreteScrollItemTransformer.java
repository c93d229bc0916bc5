// Replacement of the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no registry here serves: only what the app calls.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Changes an item by its position: 0 centred, -1 / 1 one item width or more to the left / right.
 */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
