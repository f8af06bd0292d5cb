// Stand-in for the channel SDK's Extend (not rebuilt here): a plain channel number.
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public int getChannelType() {
        return 0;
    }
}
