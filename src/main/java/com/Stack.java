package com;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Reads the system's secure settings for DeviceInfo.
 */
public class Stack {
    /**
     * Returns the named Settings.Secure value, or null if it is not set.
     */
    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
