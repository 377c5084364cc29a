package com.ralrero.lib.io;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.data.Data_readBuffer;

import java.io.InputStream;

/**
 * Background reader with two buffers of MAX_BUFFER_SIZE bytes each. run() fills m_readBuf from the
 * stream and moves it into m_outBuf, and read() drains m_outBuf.
 */
public class IONonBlockingReadThread extends Thread {

    /**
     * 8 * 1024 = 8192 bytes per buffer.
     */
    public static final int MAX_BUFFER_SIZE = 8 * 1024;

    private static final String m_className = "IONonBlockingReadThread";

    private boolean m_bCancel;
    private InputStream m_is;

    private Data_readBuffer m_readBuf;
    private Data_readBuffer m_outBuf;

    //
    // Constructor
    //------------------------------------------------------------------------------------------------------------------

    public IONonBlockingReadThread(InputStream is) {
        // init() sets m_is to null, so the stream has to be assigned after it.
        init();
        m_is = is;
    }

    //
    // private function
    //------------------------------------------------------------------------------------------------------------------

    private void init() {
        m_bCancel = false;
        m_is = null;
        m_readBuf = new Data_readBuffer(MAX_BUFFER_SIZE);
        m_outBuf = new Data_readBuffer(MAX_BUFFER_SIZE);
    }

    //
    // Helper function
    //------------------------------------------------------------------------------------------------------------------

    /*
     * reset
     * purpose:
     * 		This function is for reset this class usage, like reset data buffer to zero
     * accepted parameter:
     * 		N/A
     * return:
     * 		N/A
     */
    public void reset() {
        // Discards pending output and read bytes, then wakes run() in case it is waiting for room.
        synchronized (m_outBuf) {
            m_outBuf.m_countRead = 0;
        }
        synchronized (m_readBuf) {
            m_readBuf.m_countRead = 0;
            m_readBuf.notify();
        }
    }

    /*
     * available
     * purpose:
     * 		This function is for read how many bytes are waiting in the output buffer
     * accepted parameter:
     * 		N/A
     * return:
     * 		What current available to read
     */
    public int available() {
        int count;
        synchronized (m_outBuf) {
            count = m_outBuf.m_countRead;
        }
        return count;
    }

    /*
     * setInputStream
     * purpose:
     * 		This function is for set our input stream instance
     * accepted parameter:
     * 		InputStream is - Input Stream instance that we want to read from it.
     * return:
     * 		N/A
     */
    public void setInputStream(InputStream is) {
        m_is = is;
    }

    /*
     * read
     * purpose:
     * 		Read data from input stream instance.
     * accepted parameter:
     * 		N/A
     * return:
     * 		Null            - indicate can't find data in its work buffer
     * 		non-Null array  - a byte array of read data
     */
    public byte[] read() {
        return read(-1);
    }

    /*
     * read
     * purpose:
     * 		Read data from input stream instance.
     * accepted parameter:
     * 		int readCount   - the count want to read, if -1 to read all you have
     * return:
     * 		Null            - indicate can't find data in its work buffer
     * 		non-Null array  - a byte array of read data
     */
    public byte[] read(int readCount) {
        if (readCount == 0) {
            return null;
        }

        byte[] buf = null;
        int realCount = 0;
        synchronized (m_outBuf) {
            realCount = m_outBuf.m_countRead;
            if (realCount > 0) {

                // A negative count, or one at or above what is buffered, takes everything. For
                // example, with 10 bytes buffered, read(4) returns 4 and leaves a count of 6, and
                // read(-1) returns all 10.
                if ((readCount <= 0) || (readCount >= realCount)) {
                    readCount = realCount;
                }

                buf = new byte[readCount];

                System.arraycopy(m_outBuf.m_bufRead, 0, buf, 0, readCount);
                System.arraycopy(m_outBuf.m_bufRead, readCount, m_outBuf.m_bufRead, 0, realCount - readCount);
                m_outBuf.m_countRead -= readCount;

            }
        }

        // Wakes run() if it is waiting for m_outBuf to free room for bytes still held in
        // m_readBuf.
        synchronized (m_readBuf) {
            m_readBuf.notify();
        }
        return buf;
    }

    //
    // Override Function
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void run() {

        IOStreamHelper ioStrHelper = IOStreamHelper.getInstance();
        while (true) {
            if (m_bCancel) {
                break;
            }

            if (isInterrupted()) {
                Logger.v(m_className, "run, interrupt is true");
                return;
            }

            synchronized (m_readBuf) {
                // Moves bytes left over from an earlier pass before any new read.
                fetchRead2OutBuffer();

                // Bytes still pending here mean m_outBuf had no room for them. Wait until read()
                // or reset() notifies, then retry the move.
                if (m_readBuf.m_countRead > 0) {
                    try {
                        Logger.i(m_className, "wait");
                        m_readBuf.wait();
                        continue;
                    } catch (InterruptedException e) {
                        String exString = e.toString();
                        Logger.w(m_className, "InterruptedException irrex: " + exString);
                        // Sets the interrupt flag again so the isInterrupted() check at the top
                        // ends the loop.
                        interrupt();
                    }
                }
            }

            // Reached after an interrupted wait. Looping back lets the interrupt check stop the
            // thread.
            if (m_readBuf.m_countRead > 0) {
                Logger.w(m_className, "m_readBuf.m_countRead(" + m_readBuf.m_countRead + ")>0");
                continue;
            }

            // New data is read only when m_readBuf is empty, so pending bytes are never
            // overwritten.
            boolean bRead = ioStrHelper.readData_IOStreamMethod(m_is, m_readBuf);
            if (bRead) {
                fetchRead2OutBuffer();
            }

        }

        Logger.v(m_className, "run, m_bCancel is true");
    }

    /*
     * fetchRead2OutBuffer
     * purpose:
     * 		Move the bytes read from device into the output buffer, if the output buffer has enough room
     * accepted parameter:
     * 		N/A
     * return:
     * 		N/A
     */
    public void fetchRead2OutBuffer() {
        // The move is all or nothing. If the whole chunk does not fit, it stays in m_readBuf. For
        // example, with 8000 bytes in m_outBuf and 300 pending, only 192 bytes are free, so
        // nothing moves.
        if (m_readBuf.m_countRead > 0) {
            ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
            String strHex = byteHexHelper.bytesArrayToHexString(m_readBuf.m_bufRead, 0, m_readBuf.m_countRead);

            Logger.v(m_className, "readData, readCount; " + m_readBuf.m_countRead + ", strHex: " + strHex);

            synchronized (m_outBuf) {
                int spaceLeft = MAX_BUFFER_SIZE - m_outBuf.m_countRead;

                if (spaceLeft >= m_readBuf.m_countRead) {
                    System.arraycopy(m_readBuf.m_bufRead, 0, m_outBuf.m_bufRead, m_outBuf.m_countRead, m_readBuf.m_countRead);

                    m_outBuf.m_countRead += m_readBuf.m_countRead;
                    m_readBuf.m_countRead = 0;
                }
            }
        }
    }

    /*
     * cancel
     * purpose:
     * 		Cancel the read
     * accepted parameter:
     * 		N/A
     * return:
     * 		N/A
     */
    public void cancel() {
        // The flag stops the loop, and interrupt() also wakes a run() blocked in wait().
        m_bCancel = true;
        interrupt();
    }
}
