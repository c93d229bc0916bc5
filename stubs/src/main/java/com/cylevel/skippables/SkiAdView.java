// Stand-in for the Skippables ad SDK's banner view: an empty view. load requests an ad that never
// fills, so the view stays empty.
package com.cylevel.skippables;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SkiAdView extends FrameLayout
{
    private String m_adUnitId;
    private SkiAdSize m_adSize;


    public SkiAdView( final Context p_context )
    {
        super( p_context );
    }

    public SkiAdView( final Context p_context, final AttributeSet p_attrs )
    {
        super( p_context, p_attrs );
    }


    public String getAdUnitId()
    {
        return m_adUnitId;
    }

    public void setAdUnitId( final String p_adUnitId )
    {
        m_adUnitId = p_adUnitId;
    }

    public SkiAdSize getAdSize()
    {
        return m_adSize;
    }

    public void setAdSize( final SkiAdSize p_adSize )
    {
        m_adSize = p_adSize;
    }

    public void load( final SkiAdRequest p_request )
    {
    }
}
