// Stand-in for the Skippables ad SDK: an interstitial that never fills. isLoaded stays false, so
// callers go on at once; show and the listener are never used by an ad.
package com.cylevel.skippables;

import android.content.Context;

public class SkiAdInterstitial
{
    private String m_adUnitId;
    private SkiAdListener m_adListener;


    public SkiAdInterstitial( final Context p_context )
    {
    }


    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    public void setAdUnitId( final String p_adUnitId )
    {
        m_adUnitId = p_adUnitId;
    }

    public void load( final SkiAdRequest p_request )
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show()
    {
    }

    public SkiAdListener getAdListener()
    {
        return m_adListener;
    }

    public void setAdListener( final SkiAdListener p_adListener )
    {
        m_adListener = p_adListener;
    }
}
