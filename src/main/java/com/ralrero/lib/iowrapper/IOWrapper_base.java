/*
 * Abstract base that redeclares all five IOWrapperInterface methods as abstract, so concrete
 * wrappers such as the Bluetooth one extend a class instead of implementing the interface
 * directly.
 */
package com.ralrero.lib.iowrapper;

import com.ralrero.lib.Callback;

public abstract class IOWrapper_base implements IOWrapperInterface {
    @Override
    public abstract byte[] readData(int maxByteExpect);

    @Override
    public abstract byte[] readDataWithWaitTime(long timeout_ms, Callback<Object> callback);

    @Override
    public abstract boolean writeData(byte[] data);

    @Override
    public abstract int clearReadStream();

    @Override
    public abstract int getReadStreamAvailableValue();
}
