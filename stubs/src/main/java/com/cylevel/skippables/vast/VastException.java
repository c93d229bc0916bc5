// Stand-in for the Skippables ad SDK: a VAST failure with its VAST error code.
package com.cylevel.skippables.vast;

public class VastException extends Exception {
    private final int code;

    public VastException(int code) {
        super("VAST error " + code);
        this.code = code;
    }

    public VastException(int code, Throwable cause) {
        super("VAST error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
