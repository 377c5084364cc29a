package com.ralrero.lib.usb;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.iowrapper.IOWrapper_base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * IO wrapper for USB port.
 */
public class IOWrapper_usb extends IOWrapper_base {

    private final static String m_className = "IOWrapper_usb";
    private UsbService m_usbService;

    /**
     * Constructor.
     */
    public IOWrapper_usb() {
        // Without a service every I/O call below is a logged no-op that returns 0, null or false.
        init();
    }

    /**
     * Constructor.
     *
     * @param usbService {@link UsbService} object.
     */
    public IOWrapper_usb(UsbService usbService) {
        init();
        m_usbService = usbService;
    }

    /**
     * Init.
     */
    private void init() {
        m_usbService = null;
    }

    /**
     * Set baud rate value.
     *
     * @param baudRate an integer value for baud rate.
     */
    public void setBaudRate(int baudRate) {
        if (m_usbService != null) {
            m_usbService.setBaudRate(baudRate);
        } else {
            Logger.w(m_className, "setBaudRate, m_usbService is null");
        }
    }

    /**
     * Set data bits value.
     *
     * @param dataBits an integer value for data bits.
     */
    public void setDataBits(int dataBits) {
        if (m_usbService != null) {
            m_usbService.setDataBits(dataBits);
        } else {
            Logger.w(m_className, "setDataBits, m_usbService is null");
        }
    }

    /**
     * Set stop bits value.
     *
     * @param stopBits an integer value for stop bits.
     */
    public void setStopBits(int stopBits) {
        if (m_usbService != null) {
            m_usbService.setStopBits(stopBits);
        } else {
            Logger.w(m_className, "setStopBits, m_usbService is null");
        }
    }

    /**
     * Set parity value.
     *
     * @param parity an integer value for parity.
     */
    public void setParity(int parity) {
        if (m_usbService != null) {
            m_usbService.setParity(parity);
        } else {
            Logger.w(m_className, "setParity, m_usbService is null");
        }
    }

    /**
     * Set flow control value.
     *
     * @param flowControl an integer value for flow control.
     */
    public void setFlowControl(int flowControl) {
        if (m_usbService != null) {
            m_usbService.setFlowControl(flowControl);
        } else {
            Logger.w(m_className, "setFlowControl, m_usbService is null");
        }
    }

    /**
     * Get read stream available value.
     *
     * @return an integer value for read stream available value.
     */
    public int getReadStreamAvailableValue() {
        if(m_usbService == null) {
            Logger.i(m_className, "getReadStreamAvailableValue, m_usbService is null");
            return 0;
        }
        int value = 0;
        if (m_usbService != null) {
            value = m_usbService.getReadStreamAvailableValue();
        }
        return value;
    }

    /**
     * Clear read stream.
     *
     * @return an integer value of the cleared bytes.
     */
    public int clearReadStream() {
        return 0;
    }

    /**
     * Read data.
     *
     * @param maxLength an integer value for the maximum read length.
     * @return a byte array.
     */
    public byte[] readData(int maxLength) {
        // Without a service this returns null instead of throwing, the same result as when nothing
        // is queued.
        if(m_usbService == null) {
            Logger.i(m_className, "readData, m_usbService is null");
            return null;
        }
        byte[] readBuf = null;
        if (m_usbService != null) {
            readBuf = m_usbService.read(maxLength);
        }
        return readBuf;
    }

    /**
     * Read data with wait time.
     *
     * @param waitTime maximum waiting time in milliseconds.
     * @param callback callback notified with the waiting progress, may be null.
     * @return a byte array.
     */
    public byte[] readDataWithWaitTime(long waitTime, Callback<Object> callback) {
        // Polls every 100 ms until data shows up or waitTime ms pass. Once data appears, it drains
        // whatever keeps arriving and returns without waiting out the rest. For example, waitTime
        // 3000 allows up to 31 sleeps, because the bound is inclusive. Returns null when nothing
        // arrived.
        List<Byte> byteList = new ArrayList<>();
        long timeIncrement = 100l;
        long maxTimeCount = waitTime;
        // Whole seconds, used only for the progress text, so 2500 ms shows as "of 2".
        long remainingTime = waitTime / 1000l;
        long timeCount = 0l;
        int readBufSize = 0;
        byte[] readBuf = null;
        while (timeCount <= maxTimeCount) {
            readBufSize = this.getReadStreamAvailableValue();
            if (readBufSize > 0) {
                while (readBufSize > 0) {
                    readBufSize = 0;
                    // -1 means no length limit, since UsbService.read treats maxLength <= 0 as
                    // unbounded.
                    readBuf = this.readData(-1);
                    // A null read leaves readBufSize at 0, which ends the drain loop.
                    if (readBuf != null) {
                        byteList.addAll(Arrays.asList(ArrayUtils.toObject(readBuf)));
                        // The pause gives further chunks time to queue. Draining stops at the
                        // first check that finds nothing waiting.
                        myThreadSleep(50l);
                        readBufSize = this.getReadStreamAvailableValue();
                    }
                }
                break;
            } else {
                // An interrupted sleep ends the wait early, and null is returned because nothing
                // was collected on this path.
                if (myThreadSleep(timeIncrement)) {
                    timeCount += timeIncrement;
                    if (callback != null) {
                        callback.setParameter("Waiting time " + (timeCount / 1000l) + " of " + remainingTime + " (seconds)");
                        try {
                            callback.call();
                        } catch (Exception ex) {
                            Logger.w(m_className, "ex: " + ex.toString());
                        }
                    }
                } else {
                    break;
                }
            }
        }
        // A final call with an empty parameter marks the end of waiting on every exit path.
        if(callback != null) {
            callback.setParameter("");
            try {
                callback.call();
            } catch (Exception ex) {
                Logger.w(m_className, "ex: " + ex.toString());
            }
        }
        if (byteList.size() == 0) {
            return null;
        } else {
            return Bytes.toArray(byteList);
        }
    }

    /**
     * Thread sleep.
     *
     * @param sleepVal sleeping time in milliseconds.
     * @return true if it is normally thread sleep otherwise returns false.
     */
    protected boolean myThreadSleep(long sleepVal) {
        // Returns false only when the sleep was interrupted.
        boolean returnedValue = false;
        try {
            Thread.sleep(sleepVal);
            returnedValue = true;
        } catch (InterruptedException e) {
        }
        return returnedValue;
    }

    /**
     * Write data.
     *
     * @param writeData data to write.
     * @return true if it writes normally otherwise returns false.
     */
    public boolean writeData(byte[] writeData) {
        // Without a service this reports failure rather than throwing.
        if(m_usbService == null) {
            Logger.i(m_className, "writeData, m_usbService is null");
            return false;
        }
        boolean returnedValue = false;
        if (m_usbService != null) {
            returnedValue = m_usbService.write(writeData);
        }
        return returnedValue;
    }

}
