// Replacement of the DiscreteScrollView library (com.yarolegovich.discretescrollview), which no registry here serves: only what the app calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * A horizontal list that snaps one item to its centre. Side padding as wide as the free space
 * beside an item lets the first and the last item reach the centre too.
 */
public class DiscreteScrollView extends RecyclerView {
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The adapter position of the centred item; 0 before the first layout.
     */
    public int getCurrentItem() {
        View centred = snapHelper.findSnapView(getLayoutManager());
        return centred == null ? 0 : getChildAdapterPosition(centred);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (side != getPaddingLeft()) {
                // The first layout centres item 0; a new size keeps the item nearest the centre.
                int centred = getPaddingLeft() == 0 ? 0 : getCurrentItem();
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(centred, 0);
                // Laid out again at once: a layout requested from onLayout would be dropped.
                super.onLayout(changed, l, t, r, b);
            }
        }
        transformItems();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        transformItems();
    }

    /**
     * Hands each item its distance from the centre in item widths, from -1 (left) to 1 (right).
     */
    private void transformItems() {
        if (itemTransformer == null) return;
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            float position = ((item.getLeft() + item.getRight()) / 2f - centre) / Math.max(1, item.getWidth());
            itemTransformer.transformItem(item, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
