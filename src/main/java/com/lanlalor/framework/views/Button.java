package com.lanlalor.framework.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's Button, used in layouts.
 */
public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
