// Replacement of the RateDialog library (com.marcoscg.ratedialog), which no registry here serves: only what the app calls.
package com.marcoscg.ratedialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Asks the user to rate the app in the store, once enough launches and days have passed since the
 * first launch. Rating or "No, gracias" stops the prompt for good; "Luego" leaves it to come back.
 */
public class RateDialog {
    private static final String PREFERENCES = "ratedialog";
    private static final String NEVER = "dontshowagain";
    private static final String LAUNCHES = "launch_count";
    private static final String FIRST_LAUNCH = "date_firstlaunch";

    public static void with(Activity activity) {
        with(activity, 3, 7);
    }

    /**
     * Counts this launch and shows the prompt when both limits are reached.
     */
    public static void with(Activity activity, int daysUntilPrompt, int launchesUntilPrompt) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.getBoolean(NEVER, false)) return;
        long now = System.currentTimeMillis();
        long launches = preferences.getLong(LAUNCHES, 0) + 1;
        long firstLaunch = preferences.getLong(FIRST_LAUNCH, now);
        preferences.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply();
        if (launches >= launchesUntilPrompt && now >= firstLaunch + daysUntilPrompt * 24L * 60 * 60 * 1000) {
            show(activity);
        }
    }

    public static void show(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        CharSequence app = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle("Valorar " + app)
                .setMessage("Si disfrutas usando " + app + ", ayúdanos con una valoración. ¡Solo te tomará unos segundos!")
                .setPositiveButton("Valorar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(NEVER, true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton("Luego", null)
                .setNegativeButton("No, gracias", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.edit().putBoolean(NEVER, true).apply();
                    }
                })
                .show();
    }
}
