/*
 * Receives the AdResult of a finished ad request through one method.
 */
package com.cylevel.skippables;

import android.support.annotation.NonNull;

interface ResultCallback
{
    void onResult( @NonNull AdResult p_result );
}
