/*
 * Carries the outcome of one ad request. It holds a code that is 0 on success, an optional
 * sub-code, and either a raw "data" string or an AdContent built from VAST XML, plus tracking
 * info. fromJson decides which: a "data" key wins; otherwise "content" goes to parseVast, which
 * fetches and parses each wrapper's referenced document in turn and stores it on that wrapper.
 * buildContent then walks that tree from the outermost wrapper inward, collecting URLs, tracking
 * events and the companion into one AdContent. Empty or absent values give code 2, VAST and XML
 * failures become code 9 with a sub-code, and network failures while following wrappers give code
 * 7.
 */
package com.cylevel.skippables;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cylevel.skippables.vast.AdPod;
import com.cylevel.skippables.vast.Annotation;
import com.cylevel.skippables.vast.Attachments;
import com.cylevel.skippables.vast.Companion;
import com.cylevel.skippables.vast.CreativeSet;
import com.cylevel.skippables.vast.Duration;
import com.cylevel.skippables.vast.Extras;
import com.cylevel.skippables.vast.VastException;
import com.cylevel.skippables.vast.VastParser;
import com.cylevel.skippables.vast.VideoAd;
import com.cylevel.skippables.vast.Wrapper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;
import org.xml.sax.SAXException;

class AdResult
{
    // Wrappers followed before a VAST chain is given up, as the VAST spec recommends.
    static private final int MAX_WRAPPER_DEPTH = 5;

    /**
     * 0 means success; other values are set only through the constructors that take a code.
     */
    private int m_code;
    /**
     * Stays 0 except through ofError, which pairs it with code 9.
     */
    private int m_errorCode;
    /**
     * Set only by fromJson, and never together with m_content: a data reply has no content and a
     * content reply has no data.
     */
    private String m_data;
    private AdContent m_content;

    /**
     * Created in every constructor, so getTracking never returns null.
     */
    private final TrackingInfo m_trackingInfo;


    private AdResult()
    {
        m_code = 0;
        m_trackingInfo = new TrackingInfo();
    }

    private AdResult( final int p_code )
    {
        m_code = p_code;
        m_trackingInfo = new TrackingInfo();
    }

    private AdResult( final int p_code, final int p_errorCode )
    {
        m_code = p_code;
        m_errorCode = p_errorCode;
        m_trackingInfo = new TrackingInfo();
    }


    static AdResult create()
    {
        return new AdResult();
    }

    static AdResult withCode( final int p_code )
    {
        return new AdResult( p_code );
    }

    @Nullable
    static AdResult fromJson( @NonNull final JSONObject p_responseJson )
    {
        String data = null;

        // isNull is true both for a missing key and a JSON null, so a reply with neither spelling
        // of "data" falls through to the content check; the lowercase key is tried first.
        if ( !p_responseJson.isNull( "data" ) || !p_responseJson.isNull( "Data" ) )
        {
            data = p_responseJson.optString( "data", null );

            if ( null == data )
            {
                data = p_responseJson.optString( "Data", null );
            }
        }

        if ( null != data )
        {
            // An empty data string counts as no ad and gives code 2, the same code as a reply with
            // neither key.
            if ( data.isEmpty() )
            {
                return new AdResult( 2 );
            }

            AdResult result = AdResult.create();
            // optString without a fallback yields an empty string when "AdId" is missing.
            result.m_trackingInfo.setAdId( p_responseJson.optString( "AdId" ) );
            result.setData( data );
            return result;
        }

        String content = null;

        if ( !p_responseJson.isNull( "content" ) || !p_responseJson.isNull( "Content" ) )
        {
            content = p_responseJson.optString( "content", null );

            if ( null == content )
            {
                content = p_responseJson.optString( "Content", null );
            }
        }

        if ( null != content )
        {
            if ( content.isEmpty() )
            {
                return AdResult.withCode( 2 );
            }

            try
            {
                // Depth starts at 0; the whole wrapper chain is fetched and parsed inside this
                // call before any content is built.
                final Extras extras = parseVast( content, 0 );
                final Extras.VastAd vastAd = extras.getVastAd();

                // A parsed document with no ad gives sub-code 900 rather than code 2.
                if ( null == vastAd )
                {
                    return AdResult.ofError( 900 );
                }

                // buildContent returns null only when there is no ad, which was ruled out above,
                // so the result always carries content here.
                AdContent contents = buildContent( extras );
                AdResult result = new AdResult();
                result.setContent( contents );
                result.m_trackingInfo.setAdId( vastAd.getId() );
                return result;
            }
            catch ( final VastException e )
            {
                // VAST rule failures keep their own sub-code, such as 300, 302 or 303 from parseVast.
                return AdResult.ofError( e.getCode() );
            }
            catch ( final ParserConfigurationException e )
            {
                // XML parser setup failures and malformed XML both map to sub-code 100.
                return AdResult.ofError( 100 );
            }
            catch ( final SAXException e )
            {
                return AdResult.ofError( 100 );
            }
            catch ( final IOException e )
            {
                // Network failures while fetching a wrapper's document give code 7, not a
                // sub-code.
                return AdResult.withCode( 7 );
            }
        }

        return AdResult.withCode( 2 );
    }

    /**
     * Visits the outer ad's wrapper first, then its inline video ad, so lists fill from the
     * outermost document inward. Example: wrapper A pointing to inline document B puts A's URL,
     * then B's video URL, into getWrapperUrls.
     */
    @Nullable
    static private AdContent buildContent( @NonNull final Extras p_extras ) throws VastException
    {
        final Extras.VastAd vastAd = p_extras.getVastAd();
        if ( null == vastAd )
        {
            return null;
        }

        final AdContent contents = new AdContent();

        final Wrapper wrapper = vastAd.getWrapper();
        if ( null != wrapper )
        {
            collectWrapper( wrapper, contents );
        }

        final VideoAd videoAd = vastAd.getVideoAd();
        if ( null != videoAd )
        {
            collectInline( videoAd, contents );
        }

        return contents;
    }

    /**
     * Sends a GET and returns the body with line breaks removed, or null for any status other than
     * 200; parseVast treats null and empty alike, as sub-code 303. The connection is disconnected
     * on every path.
     */
    @Nullable
    static private String fetchText( @NonNull final URL p_url ) throws IOException
    {
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;

        try
        {
            urlConnection = (HttpURLConnection) p_url.openConnection();
            urlConnection.setConnectTimeout( 15000 );
            urlConnection.setReadTimeout( 15000 );
            urlConnection.setRequestProperty( "Connection", "close" );
            urlConnection.setDoInput( true );
            urlConnection.setRequestProperty( "Content-Type", "application/json" );
            urlConnection.setRequestMethod( "GET" );
            urlConnection.connect();

            int status = urlConnection.getResponseCode();

            if ( HttpURLConnection.HTTP_OK == status )
            {
                try
                {
                    BufferedInputStream urlInputStream = new BufferedInputStream( urlConnection.getInputStream() );
                    InputStreamReader inputStreamReader = new InputStreamReader( urlInputStream );
                    reader = new BufferedReader( inputStreamReader );
                    StringBuilder urlOutput = new StringBuilder();
                    String line;

                    while ( null != ( line = reader.readLine() ) )
                    {
                        urlOutput.append( line );
                    }

                    return urlOutput.toString();
                }
                finally
                {
                    if ( null != reader )
                    {
                        reader.close();
                    }
                }
            }
        }
        finally
        {
            if ( null != urlConnection )
            {
                urlConnection.disconnect();
            }
        }

        return null;
    }

    /**
     * Adds this wrapper's own URL, annotation URLs, creative tracking events and tag URLs, then
     * descends through the Extras that parseVast stored on the wrapper, so each deeper level's
     * entries follow the outer ones.
     */
    static private void collectWrapper( @NonNull final Wrapper p_wrapper, @NonNull final AdContent p_outContent )
            throws VastException
    {
        URL wrapperURL = p_wrapper.getUrl();

        if ( null != wrapperURL )
        {
            p_outContent.getWrapperUrls().add( wrapperURL );
        }

        List<Annotation> annotations = p_wrapper.getAnnotations();

        for ( Annotation annotation : annotations )
        {
            URL url = annotation.getUrl();

            if ( null != url )
            {
                p_outContent.getAnnotationUrls().add( url );
            }
        }

        CreativeSet creativeSet = p_wrapper.findCreativeSet();

        if ( null != creativeSet )
        {
            Duration duration = creativeSet.getDuration();

            if ( null != duration )
            {
                List<Duration.TrackingEvent> trackingEvents = duration.getTrackingEvents();

                // Null event or tag lists are skipped rather than treated as errors.
                if ( null != trackingEvents )
                {
                    p_outContent.addTrackingEvents( trackingEvents );
                }
            }

            Attachments attachments = creativeSet.getAttachments();

            if ( null != attachments )
            {
                List<Attachments.Tag> tags = attachments.getTags();

                if ( null != tags )
                {
                    for ( Attachments.Tag tag : tags )
                    {
                        URL url = tag.getUrl();
                        if ( null != url )
                        {
                            p_outContent.getTagUrls().add( url );
                        }
                    }
                }
            }
        }

        Extras extras = p_wrapper.getExtras();

        if ( null != extras )
        {
            collectAd( extras, p_outContent );
        }
    }

    /**
     * The inline video URL also goes into getWrapperUrls, after any wrapper URLs collected
     * earlier, followed by annotation URLs and, when a companion exists, its tracking events, tag
     * URLs and interaction URL.
     */
    static private void collectInline( @NonNull final VideoAd p_inline, @NonNull final AdContent p_outContent )
            throws VastException
    {
        URL videoUrl = p_inline.getUrl();

        if ( null != videoUrl )
        {
            p_outContent.getWrapperUrls().add( videoUrl );
        }

        for ( Annotation annotation : p_inline.getAnnotations() )
        {
            URL url = annotation.getUrl();

            if ( null != url )
            {
                p_outContent.getAnnotationUrls().add( url );
            }
        }

        Companion companion = p_inline.getCompanion();

        if ( null != companion )
        {
            Duration duration = companion.getDuration();

            if ( null != duration )
            {
                List<Duration.TrackingEvent> trackingEvents = duration.getTrackingEvents();

                if ( null != trackingEvents )
                {
                    p_outContent.addTrackingEvents( trackingEvents );
                }
            }

            AdPod adPod = companion.getAdPod();

            if ( null != adPod )
            {
                List<Attachments.Tag> tags = adPod.getTags();

                if ( null != tags )
                {
                    for ( Attachments.Tag tag : tags )
                    {
                        URL url = tag.getUrl();

                        if ( null != url )
                        {
                            p_outContent.getTagUrls().add( url );
                        }
                    }
                }

                AdPod.Interaction interaction = adPod.getInteraction();

                if ( null != interaction )
                {
                    p_outContent.setInteractionUrl( interaction.getUrl() );
                }
            }

            // The companion is stored even without a duration or ad pod; a later collectInline
            // call on the same content replaces it.
            p_outContent.setCompanion( companion );
        }
    }

    /**
     * Same wrapper-then-inline walk as buildContent, but adds into an existing AdContent; an
     * Extras without an ad adds nothing.
     */
    static private void collectAd( @NonNull final Extras p_extras, @NonNull final AdContent p_outContent ) throws VastException
    {
        final Extras.VastAd vastAd = p_extras.getVastAd();
        if ( null == vastAd )
        {
            return;
        }

        final Wrapper wrapper = vastAd.getWrapper();
        if ( null != wrapper )
        {
            collectWrapper( wrapper, p_outContent );
        }

        final VideoAd videoAd = vastAd.getVideoAd();
        if ( null != videoAd )
        {
            collectInline( videoAd, p_outContent );
        }
    }

    private void setContent( final AdContent p_content )
    {
        m_content = p_content;
    }

    private void setData( final String p_data )
    {
        m_data = p_data;
    }


    /**
     * Parses the XML. While the ad is a wrapper, it fetches and parses the referenced document
     * recursively and attaches it to that wrapper. Each level costs one network round trip, and
     * the chain ends at a document without a wrapper, or with sub-code 302 after
     * MAX_WRAPPER_DEPTH wrappers.
     */
    @NonNull
    static private Extras parseVast( @NonNull final String p_xmlString, final int p_wrapperDepth )
            throws VastException, IOException, ParserConfigurationException, SAXException
    {
        Extras vast = VastParser.getInstance().parse( p_xmlString );

        Extras.VastAd vastAd = vast.getVastAd();

        if ( null == vastAd )
        {
            // No ad here leaves a null VastAd, which fromJson reports as sub-code 900.
            return vast;
        }

        if ( null != vastAd.getWrapper() )
        {
            final URL url = vastAd.getWrapper().getVastUrl();
            if ( null == url )
            {
                // A wrapper without a referenced document URL gives sub-code 300, checked before
                // the depth limit.
                throw new VastException( 300 );
            }

            // Example: the reply's own document is depth 0; if it and the next four fetched
            // documents are all wrappers, five fetches have run, and the wrapper at depth 5 throws
            // here.
            if ( MAX_WRAPPER_DEPTH <= p_wrapperDepth )
            {
                // Wrapper limit reached: a chain this long, or one that cycles, ends here.
                throw new VastException( 302 );
            }

            final String content = fetchText( url );
            if ( null == content || content.isEmpty() )
            {
                throw new VastException( 303 );
            }

            // The nested result is attached before this level returns, so the whole chain exists
            // once the depth-0 call completes.
            final Extras extras = parseVast( content, p_wrapperDepth + 1 );
            vastAd.getWrapper().setExtras( extras );
        }

        return vast;
    }

    /**
     * Error results always carry code 9, so hasCode and hasError are true for them whatever the
     * sub-code.
     */
    static AdResult ofError( final int p_errorCode )
    {
        return new AdResult( 9, p_errorCode );
    }


    boolean hasCode()
    {
        return 0 != m_code;
    }

    boolean hasSubCode()
    {
        return 0 != m_errorCode;
    }

    /**
     * True for any nonzero code or sub-code; results from create and successful content or data
     * replies have both at 0.
     */
    boolean hasError()
    {
        return hasCode() || hasSubCode();
    }

    int getCode()
    {
        return m_code;
    }

    int getSubCode()
    {
        return m_errorCode;
    }

    String getData()
    {
        return m_data;
    }

    AdContent getContent()
    {
        return m_content;
    }

    TrackingInfo getTracking()
    {
        return m_trackingInfo;
    }
}
