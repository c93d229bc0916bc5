// Stand-in for the Skippables ad SDK: the tracking data of one ad result (ad id, request id and the
// device JSON), as AdResult and AdRequestTask fill it.
package com.cylevel.skippables;

class TrackingInfo
{
    private String m_adId;
    private String m_requestId;
    private String m_device;


    void setAdId( final String p_adId )
    {
        m_adId = p_adId;
    }

    void setRequestId( final String p_requestId )
    {
        m_requestId = p_requestId;
    }

    void setDevice( final String p_device )
    {
        m_device = p_device;
    }
}
