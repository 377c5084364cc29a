package com.talnevex.wosul.paypoint.elo_apiadapter;

/**
 * An interface to standardize across multiple builds of Elo hardware, so client code invoking
 * the methods does not need to check device type and conditionally branch logic.
 */

public interface ApiAdapter extends CashDrawerAdapter, PrinterAdapter, CfdAdapter,
                                    BarCodeReaderAdapter, FtdiAdapter, MsrAdapter {

    /**
     * Lifecycle events posted to this monitor reach every observer added to it.
     */
    ActivityMonitor getActivityMonitor();

}
