package com.elo.device;

import com.elo.device.enums.EloPlatform;

/**
 * Stand-in for the Elo device SDK's ProductInfo (SDK not on Maven Central): what the device
 * reports about itself.
 */
public class ProductInfo {

    public final EloPlatform eloPlatform;

    public ProductInfo(EloPlatform eloPlatform) {
        this.eloPlatform = eloPlatform;
    }
}
