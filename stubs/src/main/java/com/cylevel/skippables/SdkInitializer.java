// Stand-in for the Skippables ad SDK's start-up: nothing to start, since no ad is ever served.
package com.cylevel.skippables;

import android.content.Context;

final class SdkInitializer
{
    static void start( final Context p_context )
    {
    }
}
