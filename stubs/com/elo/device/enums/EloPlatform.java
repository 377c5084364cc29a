package com.elo.device.enums;

/**
 * Stand-in for the Elo device SDK's EloPlatform (SDK not on Maven Central): the kind of Elo unit
 * the app runs on. This host is not an Elo terminal, so the only platform it can report is
 * UNKNOWN.
 */
public enum EloPlatform {
    UNKNOWN
}
