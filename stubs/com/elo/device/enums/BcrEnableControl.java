package com.elo.device.enums;

/**
 * Stand-in for the Elo device SDK's BcrEnableControl (SDK not on Maven Central): how far software
 * controls the barcode reader. FULL: it can be switched on and off and reports scans to a
 * callback; TOGGLE: it can only be switched on; NONE: no software control (or no reader).
 */
public enum BcrEnableControl {
    FULL,
    TOGGLE,
    NONE
}
