package com.elo.device.enums;

/**
 * Stand-in for the Elo device SDK's EloPlatform (SDK not on Maven Central): the kind of Elo unit
 * the app runs on. The stand-in unit names no model, so the one platform it reports is UNKNOWN.
 */
public enum EloPlatform {
    UNKNOWN
}
