package com.obvifen.commonsdk.msa;

/**
 * Holds the device's OAID. The device-identifier SDK that fills it is not part of this build, so
 * it stays empty.
 */
public class MiitHelper {
    public static String oaid = "";
}
