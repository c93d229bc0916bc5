package com.lanlalor.framework.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds API addresses from string resources: the host string followed by a route string, whose
 * format arguments the caller supplies.
 */
public class RouteManager {
    private Context context;
    private int hostId;

    public RouteManager(Context context) {
        this.context = context;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    /**
     * Text arguments are URL-encoded (UTF-8, a space as %20), so they fit both a path segment and
     * a query value; other arguments are formatted as they are. For example the route
     * "api/links/%1$s?query=%2$s" with ("l1", "star wars") gives host + "api/links/l1?query=star%20wars".
     */
    public String build(int routeId, Object... args) throws UnsupportedEncodingException {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof String)
                values[i] = URLEncoder.encode((String) args[i], "UTF-8").replace("+", "%20");
            else
                values[i] = args[i];
        }
        return context.getString(hostId) + String.format(context.getString(routeId), values);
    }
}
