// Stand-in for the Skippables ad SDK: an ad request. It asks for an image ad (type 0, which
// SkippableUrls.getMediaUrl accepts) and carries a random request id.
package com.cylevel.skippables;

import java.util.UUID;

public final class SkiAdRequest
{
    private final String m_requestId = UUID.randomUUID().toString();


    private SkiAdRequest()
    {
    }


    public static Builder builder()
    {
        return new Builder();
    }

    int getAdType()
    {
        return 0;
    }

    String getRequestId()
    {
        return m_requestId;
    }


    public static final class Builder
    {
        private Builder()
        {
        }

        public SkiAdRequest build()
        {
            return new SkiAdRequest();
        }
    }
}
