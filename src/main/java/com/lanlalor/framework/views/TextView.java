package com.lanlalor.framework.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's TextView, used in layouts.
 */
public class TextView extends android.widget.TextView {
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
