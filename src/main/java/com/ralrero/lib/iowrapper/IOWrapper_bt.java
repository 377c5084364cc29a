/*
 * Adapts a BluetoothSocketClass to IOWrapperInterface by fetching its input or output stream on
 * each call. Reads and writes are handed to the IOStreamHelper singleton, while clearReadStream
 * and getReadStreamAvailableValue work on the InputStream themselves. Every method first checks
 * for a null socket wrapper and returns a neutral value (0, null or false) without touching any
 * stream.
 */
package com.ralrero.lib.iowrapper;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOWrapper_bt extends IOWrapper_base {
    private static final String m_className = "IOWrapper_bt";

    /**
     * Source of both streams; when null, every method returns early.
     */
    protected BluetoothSocketClass m_btSocketClass;

    public IOWrapper_bt(BluetoothSocketClass btc) {
        m_btSocketClass = btc;
    }

    @Override
    public int clearReadStream() {
        if (m_btSocketClass == null) {
            return 0;
        }

        // The stream is looked up on every call rather than cached at construction.
        InputStream is = m_btSocketClass.getInputStream();
        int countTotal = 0;
        try {
            if (is == null) {
                Logger.e(m_className, "clearReadStream, InputStream is NULL");
            } else {
                int avail, readCount, loop;
                avail = is.available();
                loop = 0;
                // Drains until available() reports nothing pending. For example, 12 bytes pending
                // followed by 3 more arriving during the first pass gives two passes and a
                // countTotal of 15 when each read fills its buffer.
                while (avail > 0) {
                    loop++;

                    // Sized to the count available() just reported, so one pass reads no more than
                    // what was pending.
                    byte[] tmp = new byte[avail];
                    readCount = is.read(tmp);
                    countTotal += readCount;

                    String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(tmp);
                    Logger.i(m_className, "clearReadStream, strHex: " + strHex);
                    Logger.i(m_className, "clearReadStream, loop: " + loop + ", byte cleared: " + readCount);

                    avail = 0;
                    avail = is.available();
                }
            }
        } catch (IOException ex) {
            Logger.e(m_className, "clearReadStream excepton: " + ex.toString());
            // A failure replaces any partial count with -1, so the caller can tell an I/O error
            // apart from 0 bytes cleared.
            countTotal = -1;
        }

        Logger.i(m_className, "clearReadStream, byte cleared: " + countTotal);
        return countTotal;
    }

    @Override
    public int getReadStreamAvailableValue() {
        if (m_btSocketClass == null) {
            return 0;
        }

        InputStream m_is = m_btSocketClass.getInputStream();
        if (m_is == null) {
            Logger.e(m_className, "getReadStreamAvailableValue, m_is is NULL");
            return 0;
        }

        // Stays -1 if available() throws, which distinguishes a stream error from an empty stream
        // (0) or a missing stream (also 0).
        int value = -1;

        try {
            value = m_is.available();
        } catch (IOException ignored) {

        }

        return value;
    }

    @Override
    public byte[] readData(int maxByteExpect) {
        if (m_btSocketClass == null) {
            return null;
        }

        InputStream is = m_btSocketClass.getInputStream();
        IOStreamHelper ioStrHelper = IOStreamHelper.getInstance();
        return ioStrHelper.readData_IOStreamMethod(is, maxByteExpect);
    }

    @Override
    public byte[] readDataWithWaitTime(long timeout_ms, Callback<Object> callback) {
        if (m_btSocketClass == null) {
            return null;
        }

        InputStream is = m_btSocketClass.getInputStream();
        IOStreamHelper ioStrHelper = IOStreamHelper.getInstance();
        return ioStrHelper.readDataWithWaitTime_IOStreamMethod(is, timeout_ms, callback);
    }

    @Override
    public boolean writeData(byte[] data) {
        if (m_btSocketClass == null) {
            return false;
        }

        OutputStream os = m_btSocketClass.getOutputStream();
        IOStreamHelper ioStrHelper = IOStreamHelper.getInstance();
        // Returns the helper's success flag unchanged.
        return ioStrHelper.writeData(os, data);
    }
}
