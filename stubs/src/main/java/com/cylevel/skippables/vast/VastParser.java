// Stand-in for the Skippables ad SDK's VAST parser: parsing is not part of the stand-in, so parse
// always throws a VastException (code 900) saying so.
package com.cylevel.skippables.vast;

public final class VastParser {
    private static final VastParser INSTANCE = new VastParser();

    private VastParser() {
    }

    public static VastParser getInstance() {
        return INSTANCE;
    }

    public Extras parse(String xml) throws VastException {
        throw new VastException(900, new UnsupportedOperationException("VAST parsing is not part of the stand-in"));
    }
}
