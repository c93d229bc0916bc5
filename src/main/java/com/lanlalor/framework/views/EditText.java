package com.lanlalor.framework.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's EditText, used in layouts.
 */
public class EditText extends android.widget.EditText {
    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
