package com.lanlalor.framework.models;

/**
 * The ad network the server picks: 1 AdMob, 2 MoPub, 3 Skippables, 4 Facebook.
 */
public class Advertising {
    private Integer type;

    public Integer getType() {
        return type;
    }
}
