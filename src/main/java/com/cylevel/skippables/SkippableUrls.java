/*
 * Fixed HTTPS endpoints for tracking, media requests and feedback reports; each getter returns a
 * constant string.
 */
package com.cylevel.skippables;

final class SkippableUrls
{
    static String getTrackUrl()
    {
        return "https://www.adhost.example/x/InstallServer/Track";
    }

    // Type 4 requests a video, types 0-2 request an image
    static String getMediaUrl(int type)
    {
        switch ( type )
        {
        case 4:
            return "https://www.adhost.example/x/srv/GetVideo";
        case 0:
        case 1:
        case 2:
            return "https://www.adhost.example/x/srv/GetImage";
        default:
            // Any other type throws an unchecked Error instead of returning a URL.
            throw new Error( "Not implemented" );
        }
    }

    static String getFeedbackUrl()
    {
        return "https://www.adhost.example/x/api/Feedback/InfringementReport";
    }
}
