/*
 * Reads bytes from and writes bytes to Java streams through a shared helper instance, logging
 * failures rather than throwing them. The timed read polls available() and drains incoming data
 * through the single-chunk byte-array read, which both availability-checked reads also use; the
 * two buffer-filling reads fill caller-owned buffers instead. Every read that hits end of stream
 * sets an end-of-stream flag held in the instance. Only the byte-array read and
 * resetLastReadEOStreamFlag clear that flag, so callers should check isLastReadEOStream right
 * after the read they care about. Writes go through writeData, which writeDataWithRetry repeats
 * after a sleep until one succeeds.
 */
package com.ralrero.lib;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.data.Data_readBuffer;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class IOStreamHelper {

    protected String m_className;
    /**
     * Shared instance; getInstance(true) or freeInstance drops it, so the next getInstance builds
     * a fresh one with the end-of-stream flag cleared.
     */
    private static IOStreamHelper m_inst = null;
    /**
     * Buffer size used by readData_IOStreamMethod when max_length is negative, so one such call
     * returns at most 4096 bytes.
     */
    protected int DEFAULT_MAX_READBYTE_LENGTH = 4096;

    /**
     * Set when a read returns -1. It stays set until readData_IOStreamMethod(is, max_length)
     * starts or resetLastReadEOStreamFlag runs, because the buffer-filling reads only ever set it.
     */
    private boolean m_bLastReadEOStream;

    public static IOStreamHelper getInstance(boolean b_reset) {
        if (b_reset) {
            m_inst = null;
        }

        return getInstance();
    }

    public static IOStreamHelper getInstance() {
        if (m_inst == null) {
            m_inst = new IOStreamHelper();
        }

        return m_inst;
    }

    public static void freeInstance() {
        if (m_inst != null) {
            m_inst = null;
        }
    }

    protected IOStreamHelper() {
        init();
    }

    private void init() {
        m_className = "IOStreamHelper";

        m_bLastReadEOStream = false;
    }

    /**
     * Same timed read, with no progress callback.
     */
    public byte[] readDataWithWaitTime_IOStreamMethod(InputStream is, long wait_time_ms) {
        return readDataWithWaitTime_IOStreamMethod(is, wait_time_ms, null);
    }

    /**
     * Waits up to about wait_time_ms for data, then collects one burst: it keeps reading while
     * more bytes show up within 50 ms of the last chunk, and returns them joined, or null if
     * nothing came. Polling sleeps 100 ms per round while the counted time is at most
     * wait_time_ms, so wait_time_ms 1000 allows up to 11 sleeps, about 1.1 s. Three IOExceptions
     * from available() or an interrupted sleep end the wait early.
     */
    public byte[] readDataWithWaitTime_IOStreamMethod(InputStream is, long wait_time_ms, Callback<Object> callback) {
        List<Byte> byteArrayList = new ArrayList<Byte>();
        int n_try, n_interval;
        long wait_time_max_sec;

        do {
            n_try = 0;
            n_interval = 0;

            // Whole seconds for the progress text; integer division makes 2500 ms show as 2.
            wait_time_max_sec = wait_time_ms / 1000;
            // wait until data arrives, the wait time runs out or the stream fails 3 times
            while ((n_try < 3) && (n_interval <= wait_time_ms)) {
                try {
                    // Checks without blocking, so the read below is only issued when bytes are
                    // waiting.
                    if (is.available() > 0) {
                        int available;
                        do {
                            byte[] data_1 = this.readData_IOStreamMethod(is);
                            if (data_1 != null) {
                                byteArrayList.addAll(Arrays.asList(ArrayUtils.toObject(data_1)));

                                // Gives the sender 50 ms to deliver the rest before available() is
                                // asked again, so a message split over several chunks is joined
                                // here.
                                this.myThreadSleep(50);
                                available = is.available();
                            } else {
                                available = 0;
                            }
                        } while (available > 0);

                        // Stops after the first burst even if time remains.
                        break;
                    } else {
                        if (this.myThreadSleep(100)) {
                            n_interval += 100;

                            if (callback != null) {
                                // Reports progress in whole seconds: n_interval 1500 with
                                // wait_time_ms 3000 reads Waiting time 1 of 3 (seconds).
                                callback.setParameter("Waiting time " + (n_interval / 1000) + " of " + wait_time_max_sec + " (seconds)");
                                try {
                                    callback.call();
                                } catch (Exception ex) {
                                    Logger.w(m_className, "ex: " + ex.toString());
                                }
                            }

                        } else {
                            // An interrupted sleep ends the wait.
                            break;
                        }
                    }
                } catch (IOException ex_io) {
                    // Each failure costs one of the three tries and 100 ms of the time budget.
                    Logger.e(m_className, "readDataWithWaitTime, IOException, n_try: " + n_try);
                    if (this.myThreadSleep(100)) {
                        n_interval += 100;
                        n_try++;
                    } else {
                        break;
                    }
                }
            }
        } while (false);

        // An empty parameter is sent once at the end, after both success and timeout.
        if (callback != null) {
            callback.setParameter("");
            try {
                callback.call();
            } catch (Exception ex) {
                Logger.w(m_className, "ex: " + ex.toString());
            }
        }

        // Guava Bytes.toArray unboxes the collected bytes; an empty list gives null rather than an
        // empty array.
        return byteArrayList.size() == 0 ? null : Bytes.toArray(byteArrayList);
    }

    /**
     * Returns one chunk of up to 4096 bytes only if available() reports data, so it does not block
     * on an idle stream. It returns null for a null stream, for no data and for an IOException.
     */
    public byte[] readDataWithCheckISAvailable_IOStreamMethod(InputStream is) {
        byte[] data = null;

        if (is == null) {
            Logger.w(m_className, "readDataWithCheckISAvailable_IOStreamMethod, InputStream is NULL");
            return null;
        }

        do {
            try {
                if (is.available() <= 0) {
                    break;
                }
                data = this.readData_IOStreamMethod(is);
            } catch (IOException ex_io) {
                Logger.e(m_className, "readData_IOStreamMethodWithCheckISAvailable, IOException ex_io: " + ex_io.toString());
            }
        } while (false);

        return data;
    }

    /**
     * Same as the overload above, but the chunk is capped at max_length, where a negative value
     * means 4096.
     */
    public byte[] readDataWithCheckISAvailable_IOStreamMethod(InputStream is, int max_length) {
        byte[]	data = null;

        if (is == null) {
            Logger.e(m_className, "readDataWithCheckISAvailable_IOStreamMethod, is is NULL");
            return null;
        }

        do {
            try {
                if (is.available() <= 0)
                    break;

                data = this.readData_IOStreamMethod(is, max_length);
            } catch (IOException ex_io) {
                Logger.e(m_className, "readData_IOStreamMethodWithCheckISAvailable, IOException ex_io: " + ex_io.toString());
            }
        } while (false);

        return data;
    }

    /**
     * Appends to buf by reading into the free tail of s_buf after d_offset + d_len, then growing
     * d_len by the count. With s_buf length 100, d_offset 10 and d_len 30, up to 60 bytes land
     * starting at index 40. Returns true only when at least one byte arrived; a full buffer, end
     * of stream or an IOException gives false and leaves d_len unchanged.
     */
    public boolean readData_IOStreamMethod(InputStream is, T_BUFClass buf) {
        boolean ret = false;

        do {
            if (buf == null) {
                Logger.w(m_className, "readData_IOStreamMethod, T_BUFClass buf is null");
                break;
            }

            int len_available = buf.d_offset + buf.d_len;
            len_available = buf.s_buf.length - len_available;
            if (len_available <= 0) {
                Logger.w(m_className, "readData_IOStreamMethod, len_available(" + len_available + ")<=0");
                break;
            }


            try {
                int readCount = is.read(buf.s_buf, buf.d_offset + buf.d_len, len_available);

                if (readCount < 0) {
                    Logger.w(m_className, "readData_IOStreamMethod, Data_readBuffer, readCount<0, val: " + readCount);
                    m_bLastReadEOStream = true;
                    readCount = 0;
                }

                if (readCount > len_available) {
                    Logger.w(m_className, "readData_IOStreamMethod, Data_readBuffer, readCount>buffer.length, reaCound: " + readCount + ", len_available: " + len_available);
                    readCount = 0;
                }

                if (readCount > 0) {
                    buf.d_len = buf.d_len + readCount;
                    ret = true;
                }
            } catch (IOException ex_io) {
            }

        } while (false);

        return ret;
    }

    /**
     * Fills m_bufRead from index 0 and records the count in m_countRead, overwriting earlier
     * contents. Returns true whenever the buffer exists, even when the count is 0 after end of
     * stream or an IOException, so callers must look at m_countRead.
     */
    public boolean readData_IOStreamMethod(InputStream is, Data_readBuffer dataReadBuffer) {
        boolean ret = false;
        int readCount = 0;

        do {
            if (dataReadBuffer == null) {
                Logger.w(m_className, "readData_IOStreamMethod, dataReadBuffer is null");
                break;
            } else if (dataReadBuffer.m_bufRead == null) {
                Logger.w(m_className, "readData_IOStreamMethod, dataReadBuffer.m_bufRead is null");
                break;
            }

            try {
                readCount = is.read(dataReadBuffer.m_bufRead);

                if (readCount < 0) {
                    Logger.w(m_className, "readData_IOStreamMethod, Data_readBuffer, readCount<0, val: " + readCount);
                    m_bLastReadEOStream = true;
                    readCount = 0;
                }

                if (readCount > dataReadBuffer.m_bufRead.length) {
                    Logger.w(m_className, "readData_IOStreamMethod, Data_readBuffer, readCount>buffer.length, reaCound: " + readCount +
                            ", dataReadBuffer.buffer.length: " + dataReadBuffer.m_bufRead.length);
                    readCount = 0;
                }
            } catch (IOException ex_io) {
            }

            dataReadBuffer.m_countRead = readCount;
            ret = true;
        } while (false);

        return ret;
    }

    public byte[] readData_IOStreamMethod(InputStream is) {
        return readData_IOStreamMethod(is, -1);
    }

    /**
     * Reads one chunk of at most max_length bytes (4096 when negative) and returns a copy trimmed
     * to the count. It returns null on end of stream, zero bytes, a null stream or an IOException.
     * read() may block until data or end of stream arrives.
     */
    public byte[] readData_IOStreamMethod(InputStream is, int max_length) {
        byte[]	data = null;
        int readCount = 0;

        if (max_length < 0) {
            max_length = DEFAULT_MAX_READBYTE_LENGTH;
        }

        do {
            try {
                // Cleared before each read so the flag describes this call only.
                this.m_bLastReadEOStream = false;

                if (is == null) {
                    Logger.e(m_className, "readData_IOStreamMethod, InputStream is NULL");
                    break;
                }

                // A max_length of 0 makes an empty buffer; read then returns 0 and null comes
                // back.
                byte[] buffer = new byte[max_length];
                readCount = is.read(buffer);

                if (readCount < 0) {
                    Logger.w(m_className, "readData_IOStreamMethod, readCount<0, val: " + readCount);
                    m_bLastReadEOStream = true;
                }

                if (readCount > buffer.length) {
                    Logger.w(m_className, "readData_IOStreamMethod, readCount>buffer.length, reaCound: " + readCount +
                        ", buffer.length: " + buffer.length);
                }

                if ((readCount > 0) && (readCount <= buffer.length)) {
                    data = new byte[readCount];
                    System.arraycopy(buffer, 0, data, 0, readCount);
                } else {
                    Logger.w(m_className, "readData_IOStreamMethod, readCount(" + readCount + ")>buffer.length(" + buffer.length + ")");
                }
            } catch (IOException ex_io) {
                Logger.e(m_className, "readData_IOStreamMethod, IOException ex_io: " + ex_io.toString());
            }
        } while (false);

        return data;
    }

    public void resetLastReadEOStreamFlag() {
        m_bLastReadEOStream = false;
    }

    public boolean isLastReadEOStream() {
        return m_bLastReadEOStream;
    }

    /**
     * Returns false when interrupted, which the timed read uses as its signal to stop waiting.
     */
    protected boolean myThreadSleep(int ms) {
        boolean ret = false;

        do {
            try {
                Thread.sleep(ms);
                ret = true;
            } catch (InterruptedException ex) {
            }
        } while (false);

        return ret;
    }

    /**
     * Calls writeData and sleeps sleep_ms after every failure, including the last one. Because
     * count is incremented before the loop check, this makes up to maxCountRetry + 1 attempts:
     * maxCountRetry 2 gives three writes, and 0 or less gives one.
     */
    public boolean writeDataWithRetry(OutputStream os, byte[] writeData, int maxCountRetry, int sleep_ms) {
        boolean ret = false;
        int count = 0;

        do {
            count++;
            Logger.i(m_className, "writeDataWithRetry, n_try: " + count);
            ret = this.writeData(os, writeData);
            if (ret) {
                break;
            }

            this.myThreadSleep(sleep_ms);
        } while (count <= maxCountRetry);

        return ret;
    }

    public boolean writeData(OutputStream os, List<Byte> writeData) {
        return this.writeData(os, Bytes.toArray(writeData));
    }

    /**
     * Writes the whole array and then flushes. Returns false for a null stream or an IOException
     * from either call, and true otherwise.
     */
    public boolean writeData(OutputStream os, byte[] writeData) {
        boolean ret = false;

        try {
            boolean b_suc = true;
            if (os == null) {
                Logger.e(m_className, "writeData, OutputStream is NULL");
                b_suc = false;
            }

            if (b_suc) {
                os.write(writeData);
                os.flush();
            }

            ret = b_suc;
        } catch (IOException ex_io) {
            Logger.e(m_className, "writeData, IOException ex_io: " + ex_io.toString());
        }

        return ret;
    }
}
