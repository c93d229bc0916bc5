/*
 * Builds a temporary banner and lays it over the top of an activity's content view. Each setter
 * returns the same builder, so calls can be chained after create(). show() reads the current
 * settings and builds an optional icon, a bold title and a text line into a horizontal layout. It
 * adds that layout to the content frame, then posts a main-thread task that removes it after the
 * duration and calls the hide listener. Each call to show() adds its own banner and schedules its
 * own removal.
 */
package com.lanlalor.framework.alert;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.framework.intefaces.OnHideAlertListener;

/**
 * Builds a banner (icon, title and text on a coloured background) that show() lays over the top of
 * the activity's content. After the duration it is removed and the hide listener is called.
 */
public final class Alerter {
    private final Activity activity;
    private String title;
    private String text;
    /**
     * Delay in milliseconds before the banner is removed; show() passes it straight to
     * postDelayed.
     */
    private long duration = 3000;
    /**
     * show() resolves this through ContextCompat.getColor, so it must hold a colour resource id,
     * not a colour value, and must be set before show().
     */
    private int backgroundColor;
    private Drawable icon;
    private boolean filter;
    private int filterColor;
    private OnHideAlertListener onHideListener;

    /**
     * Private, so instances come only from create().
     */
    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alerter setText(String text) {
        this.text = text;
        return this;
    }

    public Alerter setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * @param backgroundColor a colour resource id, e.g. android.R.color.holo_red_dark
     */
    public Alerter setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public Alerter setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    /**
     * When filter is true the icon is tinted with color (a colour value).
     */
    public Alerter setFilter(boolean filter, int color) {
        this.filter = filter;
        this.filterColor = color;
        return this;
    }

    public Alerter setOnHideListener(OnHideAlertListener onHideListener) {
        this.onHideListener = onHideListener;
        return this;
    }

    public Alerter show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // 16 dp in pixels, rounded: a density of 2.0 gives 32 px and 1.5 gives 24 px. It is used
        // for all four banner sides and for the gap to the right of the icon.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);

        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(padding, padding, padding, padding);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColor));

        if (icon != null) {
            ImageView iconView = new ImageView(activity);
            iconView.setImageDrawable(icon);
            // Unlike backgroundColor, filterColor is used directly as a colour value, not looked
            // up as a resource.
            if (filter)
                iconView.setColorFilter(filterColor);
            iconView.setPadding(0, 0, padding, 0);
            banner.addView(iconView);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(titleView);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        texts.addView(textView);
        banner.addView(texts);

        // The content frame holds the setContentView layout, and a child added last draws above
        // it, so the banner covers the top, full width and as tall as its text.
        content.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // The main looper makes the removal run on the UI thread even when show() is called from
        // another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(banner);
                // The field is read when the delay ends, so a listener set after show() is still
                // called.
                if (onHideListener != null)
                    onHideListener.onHide();
            }
        }, duration);
        return this;
    }
}
