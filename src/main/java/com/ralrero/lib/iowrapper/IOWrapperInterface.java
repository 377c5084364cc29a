/*
 * Byte-stream I/O contract covering bounded reads, reads with a timeout and callback, writes,
 * draining pending input, and querying how many bytes are available.
 */
package com.ralrero.lib.iowrapper;

import com.ralrero.lib.Callback;

@SuppressWarnings(value = {"UnusedReturnValue"})
public interface IOWrapperInterface {
    byte[] readData(int maxByteExpect);

    byte[] readDataWithWaitTime(long timeout_ms, Callback<Object> callback);

    boolean writeData(byte[] data);

    int clearReadStream();

    int getReadStreamAvailableValue();
}
