/*
 * Shows timed banner alerts through Alerter on a BaseActivity, with title and text given either as
 * string resource ids or as plain strings. A caller first calls one of the static with methods,
 * which store the activity and duration in static fields, and then calls a show overload on the
 * returned object. Because that state is static and shared by every instance, a later with call
 * changes the activity and duration used by any MessageUtil obtained earlier.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast.core.utils;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;

import com.lanlalor.framework.activities.BaseActivity;
import com.lanlalor.framework.alert.Alerter;
import com.lanlalor.framework.intefaces.OnHideAlertListener;

@SuppressLint("StaticFieldLeak")
public class MessageUtil {
    /**
     * Shared by all instances, and the last with call wins; the int overloads call getString on
     * it, so with must run before any show.
     */
    private static BaseActivity context;
    /**
     * Duration used by the overloads that take no duration argument; the one-argument with resets
     * it to 3000.
     */
    private static int time = 3000;

    public static MessageUtil with(BaseActivity ctx) {
        context = ctx;
        // Resetting here keeps a custom duration from an earlier two-argument with call from
        // carrying over into this one.
        time = 3000;
        return new MessageUtil();
    }

    public static MessageUtil with(BaseActivity ctx, int time) {
        context = ctx;
        MessageUtil.time = time;
        return new MessageUtil();
    }

    /**
     * Title and text are string resource ids resolved through getString; color is passed straight
     * to setBackgroundColor.
     */
    public void show(int title, int text, int color) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(text))
                .setDuration(time)
                .setBackgroundColor(color)
                .show();
    }

    public void show(int title, int text, int color, OnHideAlertListener onHide) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(text))
                .setDuration(time)
                .setOnHideListener(onHide)
                .setBackgroundColor(color)
                .show();
    }

    public void show(String title, String text, int color, OnHideAlertListener onHide) {
        Alerter.create(context)
                .setTitle(title)
                .setText(text)
                .setDuration(time)
                .setOnHideListener(onHide)
                .setBackgroundColor(color)
                .show();
    }

    public void show(String title, String text, int color) {
        Alerter.create(context)
                .setTitle(title)
                .setText(text)
                .setDuration(time)
                .setBackgroundColor(color)
                .show();
    }

    /**
     * The icon overloads also call setFilter(false, 0) and load the icon drawable from a resource
     * id through ContextCompat.
     */
    public void show(int title, int text, int color, int icon) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(text))
                .setBackgroundColor(color)
                .setFilter(false, 0)
                .setDuration(time)
                .setIcon(ContextCompat.getDrawable(context, icon))
                .show();
    }

    public void show(String title, String text, int color, int icon) {
        Alerter.create(context)
                .setTitle(title)
                .setText(text)
                .setBackgroundColor(color)
                .setFilter(false, 0)
                .setDuration(time)
                .setIcon(ContextCompat.getDrawable(context, icon))
                .show();
    }

    /**
     * The duration argument applies to this alert only; the shared time field is left unchanged.
     */
    public void show(int title, int text, int color, int icon, int duration) {
        Alerter.create(context)
                .setTitle(context.getString(title))
                .setText(context.getString(text))
                .setBackgroundColor(color)
                .setDuration(duration)
                .setFilter(false, 0)
                .setIcon(ContextCompat.getDrawable(context, icon))
                .show();
    }

    public void show(String title, String text, int color, int icon, int duration) {
        Alerter.create(context)
                .setTitle(title)
                .setText(text)
                .setBackgroundColor(color)
                .setFilter(false, 0)
                .setDuration(duration)
                .setIcon(ContextCompat.getDrawable(context, icon))
                .show();
    }
}
