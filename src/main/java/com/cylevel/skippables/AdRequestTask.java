/*
 * Runs one ad request off the main thread. The host builds the request JSON, which is POSTed to
 * the endpoint chosen by ad type, and the JSON reply is turned into an AdResult. When that result
 * carries content, the host picks a media file, which is downloaded under a random name into the
 * host's cache directory before the result is returned. The task then stamps the request id and
 * the request's device object onto the result's tracking info, and onPostExecute hands the result
 * to the host on the main thread. Failures become result codes rather than exceptions: 7, 4, 3 or
 * 9, or sub-code 403 when no media file is chosen.
 */
package com.cylevel.skippables;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

class AdRequestTask extends AsyncTask<SkiAdRequest, Void, AdResult>
{
    /**
     * Callbacks the task depends on; all but onResult are called on the background thread from
     * doInBackground.
     */
    interface Host
    {
        /**
         * Returning null ends the request with sub-code 403 and no download.
         */
        @Nullable AdContent.MediaFile selectMediaFile( @NonNull AdContent p_content );

        /**
         * Used as the directory prefix of the downloaded file; an IOException here ends the
         * request with code 3.
         */
        @NonNull String getCacheDir() throws IOException;

        /**
         * Returning null ends the request with code 7; an optional "device" object in the returned
         * JSON is copied into the result's tracking info.
         */
        @Nullable JSONObject buildRequestJson( @NonNull SkiAdRequest p_request );

        /**
         * Called from onPostExecute with whatever doInBackground returned, error results included.
         */
        void onResult( @NonNull AdResult p_result );
    }

    private final Host m_host;


    AdRequestTask( @NonNull final Host p_host )
    {
        m_host = p_host;
    }


    private AdResult parseResult( @NonNull final JSONObject p_responseJson )
    {
        return AdResult.fromJson( p_responseJson );
    }

    /**
     * Streams the body to the given path in 4096-byte blocks. A non-200 status creates no file and
     * throws an IOException. The streams and the connection are closed either way.
     */
    private void downloadFile( @NonNull final URL p_url, @NonNull final String p_mediaFileName ) throws IOException
    {
        // Uses the same 15-second connect and read timeouts and one-shot connection as the ad
        // request itself.
        HttpURLConnection urlConnection = (HttpURLConnection) p_url.openConnection();
        urlConnection.setConnectTimeout( 15000 );
        urlConnection.setReadTimeout( 15000 );
        urlConnection.setRequestProperty( "Connection", "close" );
        urlConnection.setDoInput( true );
        urlConnection.setRequestMethod( "GET" );
        try
        {
            urlConnection.connect();

            if ( HttpURLConnection.HTTP_OK == urlConnection.getResponseCode() )
            {
                File outputFile = new File( p_mediaFileName );
                try ( InputStream in = new BufferedInputStream( urlConnection.getInputStream() );
                      FileOutputStream out = new FileOutputStream( outputFile ) )
                {
                    byte[] dataBlock = new byte[4096];
                    int count;

                    // read returns -1 only at end of stream; a short final block is written with
                    // its real length, not all 4096 bytes.
                    while ( -1 != ( count = in.read( dataBlock ) ) )
                    {
                        out.write( dataBlock, 0, count );
                    }
                }
            }
            else
            {
                throw new IOException( "media download failed: HTTP " + urlConnection.getResponseCode() );
            }
        }
        finally
        {
            urlConnection.disconnect();
        }
    }


    /**
     * Only the first parameter is used, so one execution handles exactly one request.
     */
    protected AdResult doInBackground( final SkiAdRequest... p_params )
    {
        OutputStreamWriter streamWriter = null;
        HttpURLConnection urlConnection = null;

        try
        {
            final SkiAdRequest request = p_params[0];
            final JSONObject requestJson = m_host.buildRequestJson( request );

            if ( null == requestJson )
            {
                return AdResult.withCode( 7 );
            }

            // Ad types other than 0, 1, 2 and 4 make getMediaUrl throw an Error, which none of the
            // catch blocks below handle.
            final String url = SkippableUrls.getMediaUrl( request.getAdType() );

            try
            {
                urlConnection = (HttpURLConnection) new URL( url ).openConnection();
                urlConnection.setConnectTimeout( 15000 );
                urlConnection.setReadTimeout( 15000 );
                urlConnection.setRequestProperty( "Connection", "close" );
                urlConnection.setRequestProperty( "Content-Type", "application/json" );
                urlConnection.setRequestMethod( "POST" );
                urlConnection.setDoInput( true );
                urlConnection.setDoOutput( true );

                // The default SSL socket factory is set only on HTTPS connections; plain HTTP URLs
                // skip this step.
                if ( urlConnection instanceof HttpsURLConnection )
                {
                    final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                    SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                    httpsURLConnection.setSSLSocketFactory( sslSocketFactory );
                }

                urlConnection.connect();

                streamWriter = new OutputStreamWriter( urlConnection.getOutputStream(), "UTF-8" );
                streamWriter.write( requestJson.toString() );
                // Closing the writer sends the whole body before the response code is read; the
                // second close in the outer finally then has no effect, and it only matters when
                // writing fails midway.
                streamWriter.close();

                if ( HttpURLConnection.HTTP_OK == urlConnection.getResponseCode() )
                {
                    BufferedReader reader = null;

                    try
                    {
                        BufferedInputStream urlInputStream = new BufferedInputStream( urlConnection.getInputStream() );
                        InputStreamReader inputStreamReader = new InputStreamReader( urlInputStream );
                        reader = new BufferedReader( inputStreamReader );
                        StringBuilder urlOutput = new StringBuilder();
                        String line;

                        // readLine drops line breaks, so the body is joined into one line before
                        // JSON parsing, which leaves valid JSON unchanged.
                        while ( null != ( line = reader.readLine() ) )
                        {
                            urlOutput.append( line );
                        }

                        final JSONObject jsonResponse = new JSONObject( urlOutput.toString() );
                        final AdResult result = parseResult( jsonResponse );

                        // Results built from a "data" reply carry no content, so they skip media
                        // selection and download.
                        if ( null != result.getContent() )
                        {
                            final AdContent.MediaFile mediaFile = m_host.selectMediaFile( result.getContent() );

                            if ( null == mediaFile )
                            {
                                return AdResult.ofError( 403 );
                            }

                            UUID uuid = UUID.randomUUID();
                            // A random name keeps requests from sharing a file, and the .mp4
                            // suffix is fixed whatever the format. The path is recorded before the
                            // download; a failed download ends in code 3 instead of this result.
                            String mediaFileName = m_host.getCacheDir() + "/" + uuid.toString() + ".mp4";
                            result.getContent().setLocalPath( mediaFileName );
                            downloadFile( mediaFile.getUrl(), mediaFileName );
                        }

                        // getTracking is never null, because every AdResult constructor creates
                        // its tracking info.
                        result.getTracking().setRequestId( request.getRequestId() );
                        JSONObject jsonDevice = requestJson.optJSONObject( "device" );

                        if ( null != jsonDevice )
                        {
                            result.getTracking().setDevice( jsonDevice.toString() );
                        }

                        return result;
                    }
                    finally
                    {
                        // If close throws, its IOException replaces the pending return and the
                        // outer catch turns it into code 3.
                        if ( null != reader )
                        {
                            reader.close();
                        }
                    }
                }
                else
                {
                    return AdResult.withCode( 4 );
                }
            }
            catch ( final ProtocolException e )
            {
                // ProtocolException and MalformedURLException are IOException subclasses, so they
                // must be caught before the general IOException clause; a ProtocolException still
                // maps to 3, like other I/O failures.
                return AdResult.withCode( 3 );
            }
            catch ( final MalformedURLException e )
            {
                // A malformed endpoint URL maps to code 7, the same code as a missing request
                // JSON.
                return AdResult.withCode( 7 );
            }
            catch ( final IOException e )
            {
                return AdResult.withCode( 3 );
            }
            catch ( final JSONException e )
            {
                // JSON parse failures give code 9 with sub-code 0, unlike ofError, which also sets
                // 9 but with a given sub-code.
                return AdResult.withCode( 9 );
            }
        }
        finally
        {
            // Covers the case where writing the body threw before the in-line close ran.
            if ( null != streamWriter )
            {
                try
                {
                    streamWriter.close();
                }
                catch ( final IOException ignored )
                {
                }
            }

            if ( null != urlConnection )
            {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground returns, so the host receives the result there.
     */
    protected void onPostExecute( final AdResult p_result )
    {
        super.onPostExecute( p_result );
        m_host.onResult( p_result );
    }
}
