// Stand-in for the Skippables ad SDK: the flattened content of a VAST ad, as AdResult collects it
// and AdRequestTask records the downloaded media path. The lists are live and never null.
package com.cylevel.skippables;

import com.cylevel.skippables.vast.Companion;
import com.cylevel.skippables.vast.Duration;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

class AdContent
{
    private final List<URL> m_wrapperUrls = new ArrayList<>();
    private final List<URL> m_annotationUrls = new ArrayList<>();
    private final List<URL> m_tagUrls = new ArrayList<>();
    private final List<Duration.TrackingEvent> m_trackingEvents = new ArrayList<>();
    private URL m_interactionUrl;
    private Companion m_companion;
    private String m_localPath;


    List<URL> getWrapperUrls()
    {
        return m_wrapperUrls;
    }

    List<URL> getAnnotationUrls()
    {
        return m_annotationUrls;
    }

    List<URL> getTagUrls()
    {
        return m_tagUrls;
    }

    void addTrackingEvents( final List<Duration.TrackingEvent> p_trackingEvents )
    {
        m_trackingEvents.addAll( p_trackingEvents );
    }

    void setInteractionUrl( final URL p_interactionUrl )
    {
        m_interactionUrl = p_interactionUrl;
    }

    void setCompanion( final Companion p_companion )
    {
        m_companion = p_companion;
    }

    void setLocalPath( final String p_localPath )
    {
        m_localPath = p_localPath;
    }


    /**
     * A media file of the content, as the host picks it for download.
     */
    static class MediaFile
    {
        private URL m_url;

        URL getUrl()
        {
            return m_url;
        }
    }
}
