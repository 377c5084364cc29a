package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing (3.0.x API, library not on Maven Central): the easing
 * options an animation can be asked for. The stand-in charts do not animate.
 */
public class Easing {

    public enum EasingOption {
        Linear,
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad
    }
}
