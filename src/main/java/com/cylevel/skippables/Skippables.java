/*
 * Public entry point whose initialize passes the context to SdkInitializer.start.
 */
package com.cylevel.skippables;

import android.content.Context;

public class Skippables
{
    public static void initialize(final Context context)
    {
        SdkInitializer.start(context);
    }
}
