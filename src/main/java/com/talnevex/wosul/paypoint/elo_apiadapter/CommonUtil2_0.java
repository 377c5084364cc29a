package com.talnevex.wosul.paypoint.elo_apiadapter;

/**
 * Shared helper handed to the adapters built on the Elo SDK's DeviceManager
 * (CashDrawerAdapter2_0, BarCodeReaderAdapter2_0). They call nothing on it, so it has no members.
 */
public class CommonUtil2_0 {

    public CommonUtil2_0() { }
}
