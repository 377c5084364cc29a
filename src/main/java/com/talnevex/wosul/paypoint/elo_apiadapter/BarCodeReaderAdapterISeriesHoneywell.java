/*
 * Gives the I-series Honeywell reader every behaviour of BarCodeReaderAdapter2_0 unchanged; the
 * constructor passes all three arguments straight up.
 */
package com.talnevex.wosul.paypoint.elo_apiadapter;

import com.elo.device.DeviceManager;

public class BarCodeReaderAdapterISeriesHoneywell extends BarCodeReaderAdapter2_0 {

    public BarCodeReaderAdapterISeriesHoneywell(DeviceManager deviceManager, CommonUtil2_0 commonUtil2_0, ActivityMonitor activityMonitor) {
        super(deviceManager, commonUtil2_0, activityMonitor);
    }
}
