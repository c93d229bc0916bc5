package com.lanlalor.framework.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the row holders that CollectionAdapter creates.
 */
public abstract class Holder extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }
}
