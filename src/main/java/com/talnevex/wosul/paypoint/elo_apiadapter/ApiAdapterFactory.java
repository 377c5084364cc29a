package com.talnevex.wosul.paypoint.elo_apiadapter;

import android.content.Context;

import com.elo.device.DeviceManager;
import com.elo.device.enums.EloPlatform;
import com.elo.device.inventory.Inventory;

/**
 * Builds the ApiAdapter for the Elo unit the app runs on.
 */
public class ApiAdapterFactory {

    private static ApiAdapterFactory instance;

    private final Context context;

    private ApiAdapterFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiAdapterFactory getInstance(Context context) {
        if (instance == null) {
            instance = new ApiAdapterFactory(context);
        }
        return instance;
    }

    /**
     * @return the adapter for the device's platform, or null when there is no inventory or the
     * device does not support the Elo SDK (callers then skip every hardware call)
     */
    public ApiAdapter getApiAdapter(Inventory inventory) {
        if (inventory == null || !inventory.isEloSdkSupported()) {
            return null;
        }
        EloPlatform platform = DeviceManager.getPlatformInfo().eloPlatform;
        DeviceManager deviceManager = DeviceManager.getInstance(platform, context);
        return new ApiAdapter2_0(deviceManager, inventory);
    }
}
