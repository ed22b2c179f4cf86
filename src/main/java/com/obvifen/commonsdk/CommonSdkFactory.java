/*
 * Returns fixed version strings; nothing is read from the build or device.
 */
package com.obvifen.commonsdk;

/**
 * This SDK's version strings.
 */
public class CommonSdkFactory {
    public static String getCommonSdkVersion() {
        return "1.0.0";
    }

    public static String getSvnVersion() {
        return "1";
    }
}
