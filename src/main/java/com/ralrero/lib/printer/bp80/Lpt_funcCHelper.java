/*
 * Sends commands to a printer over a byte stream and reports the results through callbacks. Public
 * methods build command frames of the form 0x00, command code, optional extra bytes and then data.
 * Each frame is wrapped in a PacketToLoad and appended to the shared packetsToLoad queue. A single
 * PacketsLoaderThread, started when the singleton is built, takes packets one at a time and runs
 * each through a state machine: drain stale input, write each data segment, read and check the
 * reply, and for some commands poll the printer status until printing ends or a time limit passes.
 * Bytes go either raw through the stored InputStream and OutputStream or framed through
 * CommCHelper, depending on the encapsulation level. Results reach callers only through the
 * Callback objects each packet carries, invoked on the loader thread, and toasts are posted to the
 * UI thread when a Context has been set.
 */
package com.ralrero.lib.printer.bp80;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.common.primitives.Bytes;
import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.IOStreamHelper;
import com.ralrero.lib.Logger;
import com.ralrero.lib.StringHelper;
import com.ralrero.lib.constant.BluetoothTransmissionEnum;
import com.ralrero.lib.printer.bp80.constant.BP80_Constant;
import com.ralrero.lib.sp530.comm_protocol_c.CommCHelper;
import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Only one instance is normally used, through m_inst. Building it starts the loader thread at
 * once, so commands queued before setIO are still taken from the queue and tried as soon as the
 * thread reaches them.
 */
public class Lpt_funcCHelper {
    private static final String m_className = Lpt_funcCHelper.class.getSimpleName();

    // Packets Loader Thread //

    class PacketsLoaderThread extends Thread {
        /**
         * Written by cancel from another thread, so it is volatile. isCancelled reads it, and it
         * keeps cancellation visible even after Thread.interrupted has cleared the interrupt flag.
         */
        volatile boolean m_bCancel;
        /**
         * The packet the state machine is working on. run_command sets it before the machine
         * starts and clears it afterwards, and every process* method reads the command, segments
         * and callbacks from here.
         */
        PacketToLoad m_currentPacketToLoad;
        /**
         * Current state of the single-command machine. Each process* helper writes its outcome
         * here as well as returning a value, and the switch in sequential_process_singlecommand
         * chooses the next step from it.
         */
        STATUS_SINGLECOMMAND m_statusSingleCmd;

        /**
         * Only numbers the state-machine log lines. It is never reset, so it counts steps across
         * all commands run by this thread.
         */
        private int m_countSequentialProcess;
        /**
         * Set by pause and resume on the caller's thread. It is volatile so the loop sees the
         * change on its next pass.
         */
        private volatile boolean m_bPause;
        /**
         * The last toasts shown. They are kept so that toastWithInstance can reuse one that is
         * still on screen instead of stacking a new toast for every message.
         */
        private Toast m_toastMain;
        private Toast m_toastError;

        public PacketsLoaderThread() {
            super();

            init();
        }

        private void init() {
            m_bCancel = false;
            m_currentPacketToLoad = null;
            m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_UNKNOWN;
            m_countSequentialProcess = 0;
            m_bPause = false;
            m_toastMain = null;
            m_toastError = null;
        }

        /**
         * Consumer loop. It blocks while the queue is empty, takes one packet, runs it to
         * completion through run_command, and repeats until an interrupt arrives during the wait
         * or isCancelled reports true after a command.
         */
        @Override
        public void run() {
            // Starting at -1 makes the check "-1 + 2000 > now" false, so the first command always
            // shows its messages.
            long t_lastTimePrint = -1;

            while (true) {
                try {
                    // The loop waits only when nothing is queued. addToPrintQueue and
                    // clearPrintQueue call notifyAll on the same list to wake it. If cancel
                    // interrupts this wait, the InterruptedException ends the loop.
                    synchronized (packetsToLoad) {
                        if (packetsToLoad.size() == 0) {
                            packetsToLoad.wait();
                        }
                    }
                }  catch (InterruptedException ie) {
                    break;
                }

                // The pause check comes after the wait, so queued packets stay in the list while
                // paused. The thread sleeps one second per pass and keeps checking until resume
                // clears the flag.
                if (m_bPause) {
                    Logger.i(m_className, "PacketsLoaderThread, run, m_bPause is TRUE, sleep for a while");
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {}

                    continue;
                }

                if (packetsToLoad.size() > 0) {
                    Logger.i(m_className, "PacketsLoaderThread, run, packetsToLoad.size(): " + packetsToLoad.size());

                    boolean bDisplayMessage = true;
                    PacketToLoad packetToLoad = null;

                    synchronized (packetsToLoad) {
                        // In normal mode the head of the queue is always taken. In loop mode the
                        // next index of the replay cycle is used instead.
                        int idx = 0;
                        if (m_bLoopCurrentPrint) {
                            idx = m_idxCommandLoopCurrentPrint;
                        }

                        // The loop index can run past the end if clearPrintQueue shrank the list.
                        // Resetting it to 0 and going round again keeps get from throwing.
                        if (idx >= packetsToLoad.size()) {
                            m_idxCommandLoopCurrentPrint = 0;
                            continue;
                        }

                        // Outside loop mode the head is removed, so each packet runs once. In loop
                        // mode nothing is removed, and the same packets are replayed in order for
                        // as long as the mode stays on.
                        packetToLoad = packetsToLoad.get(idx);
                        if (!m_bLoopCurrentPrint) {
                            packetsToLoad.remove(0);
                        }
                    }

                    // Messages are suppressed when the previous command started less than two
                    // seconds ago. This keeps a burst of quick commands from stacking toasts.
                    if (t_lastTimePrint + 2000 > System.currentTimeMillis()) {
                        bDisplayMessage = false;
                    }

                    if (m_bLoopCurrentPrint) {
                        Logger.i(m_className, "PacketsLoaderThread, run, m_idxCommandLoopCurrentPrint: " + m_idxCommandLoopCurrentPrint);

                        // Index 0 marks the start of a new pass over the queue, so the count goes
                        // up once per full replay. With three queued packets the indices run 0, 1,
                        // 2, 0 and the count reaches 2 when the fourth packet is picked.
                        if (m_idxCommandLoopCurrentPrint == 0) {
                            ++m_countLoopCurrentPrint;
                            Logger.i(m_className, "PacketsLoaderThread, run, " +
                                    "Loop current print count: " + m_countLoopCurrentPrint +
                                    ", m_idxCommandLoopCurrentPrint: " + m_idxCommandLoopCurrentPrint
                            );

                            final String strMsgLooping = "Loop current print count: " + m_countLoopCurrentPrint;

                            if (m_context != null) {
                                ((Activity) m_context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_toastMain = toastWithInstance(m_toastMain, strMsgLooping);
                                    }
                                });
                            }
                        }

                        // The index is advanced modulo the queue size after the packet is chosen.
                        // For example, with three packets, index 2 becomes 3 % 3 = 0 for the next
                        // pass.
                        m_idxCommandLoopCurrentPrint = m_idxCommandLoopCurrentPrint + 1;
                        if (packetsToLoad.size() > 0) {
                            m_idxCommandLoopCurrentPrint = m_idxCommandLoopCurrentPrint%packetsToLoad.size();
                        }
                        Logger.i(m_className, "PacketsLoaderThread, run, Loop current print, increment m_idxCommandLoopCurrentPrint: " + m_idxCommandLoopCurrentPrint);
                    }

                    // Taken just before the command runs. The check after run_command therefore
                    // measures how long the command took, and the check at the top of the next
                    // pass measures time since this command started.
                    t_lastTimePrint = System.currentTimeMillis();

                    run_command(packetToLoad, bDisplayMessage);

                    // A command that completes in under two seconds is followed by a 50 ms pause
                    // before the next packet is taken.
                    if (t_lastTimePrint + 2000 > System.currentTimeMillis()) {
                        Logger.i(m_className, "PacketsLoaderThread, run, command runs too fast, sleep for a while");

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ie) {}
                    }

                    if(isCancelled()){
                        m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                        break;
                    }

                    continue;
                }

                // Reached when the thread woke but found the queue empty, for example after
                // clearPrintQueue. Without a cancel it goes back to waiting.
                if(isCancelled()){
                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                    break;
                }
            }//----- end while() -----//
        }

        /**
         * Resets the segment index so that a packet replayed in loop mode starts again from its
         * first segment. The machine always begins at STATUS_CLEARSTREAM.
         */
        public void run_command(PacketToLoad packetToLoad, boolean bDisplayMessage) {
            Logger.i(m_className, "run_print, packetsToLoad.size: " + packetsToLoad.size());

            m_currentPacketToLoad = packetToLoad;
            m_currentPacketToLoad.m_idxWriteDataSeg = 0;
            m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CLEARSTREAM;

            sequential_process_singlecommand(bDisplayMessage);

            m_currentPacketToLoad = null;
        }

        /**
         * Loops until a terminal state sets bExit. The usual path is CLEARSTREAM, WRITE, READ,
         * then FINISH, or POLL_FOR_PRINTERSTATUS followed by FINISH or ERROR. A multi-segment
         * print loops back from READ to WRITE once per extra segment.
         */
        public void sequential_process_singlecommand(boolean bDisplayMessage) {
            boolean bExit = false;
            while (!bExit) {
                ++m_countSequentialProcess;

                switch (m_statusSingleCmd) {
                    case STATUS_CLEARSTREAM:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_CLEARSTREAM");

                        processClearStream();
                        break;
                    }
                    case STATUS_WRITE:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_WRITE");

                        // Command 6 sends a whole stream in blocks and handles its own replies, so
                        // it skips STATUS_READ. processWrite_flash leaves the state at FINISH,
                        // ERROR or CANCEL.
                        if (m_currentPacketToLoad.m_command != 6) {
                            // On success processWrite moves to STATUS_READ. On failure it moves to
                            // STATUS_ERROR, where callCallbackError reports the message set below.
                            boolean bWrite = processWrite();

                            if (!bWrite) {
                                m_currentPacketToLoad.m_cb_error_msg = "[" + STATUS_SINGLECOMMAND.STATUS_WRITE.toString() + "] write error";
                            }
                        } else {
                            // flash write
                            byte[] bufStatus = processWrite_flash();

                            // The flash status reply goes to readprocessed whatever the outcome.
                            // It is null when no reply was read, for example if the stream was
                            // empty or the first write failed.
                            if (m_currentPacketToLoad.m_cb_readprocessed != null) {
                                m_currentPacketToLoad.m_cb_readprocessed.setParameter(bufStatus);
                                try {
                                    m_currentPacketToLoad.m_cb_readprocessed.call();
                                } catch (Exception ex) {
                                    Logger.w(m_className, "m_cb_readprocessed, ex: " + ex.toString());
                                }
                            }
                        }

                        break;
                    }
                    case STATUS_READ:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_READ");

                        // By default a good reply leads to a status poll. The switch below lets
                        // listed commands end at STATUS_FINISH instead. Commands 1 and 2, and any
                        // code not listed, go on to poll.
                        STATUS_SINGLECOMMAND successStatus = STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS;
                        STATUS_SINGLECOMMAND errorStatus = STATUS_SINGLECOMMAND.STATUS_READ_INVALIDRESULT;

                        byte command = m_currentPacketToLoad.m_command;
                        switch (command) {
                            // commands that finish without polling the printer status
                            case 0: case 3: case 4: case 5:
                            case 13: case 14: case 15:
                            case (byte) 0xF1: case (byte) 0xF2: case (byte) 0xF3: case (byte) 0xF4: {
                                successStatus = STATUS_SINGLECOMMAND.STATUS_FINISH;
                                errorStatus = STATUS_SINGLECOMMAND.STATUS_READ_INVALIDRESULT;
                                break;
                            }
                        }

                        // processRead leaves the state at successStatus or errorStatus, or at
                        // STATUS_CANCEL. A timeout with no reply also ends at errorStatus, because
                        // processRead sets it before reading.
                        byte[] bufStatus = processRead(successStatus, errorStatus);
                        if (m_statusSingleCmd == errorStatus) {
                            // The raw reply is kept only on failure, so STATUS_READ_INVALIDRESULT
                            // can add it to the error message.
                            m_currentPacketToLoad.m_dataRead = bufStatus;
                        }

                        String strMsg = "";
                        // For a print job, "Starting" is shown only after the reply to the first
                        // segment, when the segment index has just become 1. Later segments show
                        // nothing, and a bad reply to any segment shows "Fail!".
                        if (m_currentPacketToLoad.m_command == 1) {
                            if (m_statusSingleCmd == successStatus
                                    && m_currentPacketToLoad.m_idxWriteDataSeg == 1) {
                                strMsg = "Starting  . . .";
                            } else {
                                if (m_statusSingleCmd == errorStatus) {
                                    strMsg = "Fail!";
                                }
                            }
                        }

                        if (m_context != null && !strMsg.equals("") && bDisplayMessage) {
                            final String fTmpMsg = strMsg;
                            ((Activity) m_context).runOnUiThread(new Runnable() {
                                public void run() {
                                    m_toastMain = toastWithInstance(m_toastMain, fTmpMsg);
                                }
                            });
                        }

                        // For loop next data segment
                        if (m_statusSingleCmd == successStatus
                                && m_currentPacketToLoad.m_idxWriteDataSeg < m_currentPacketToLoad.m_dataSendList.size()) {
                            // Only command 1 packets ever hold more than one segment, because load
                            // adds a single segment for every other command. So only print jobs
                            // loop back here, and readprocessed runs once, after the last
                            // segment's reply.
                            m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_WRITE;
                            break;
                        }

                        // Called after the last segment whether the reply was good, bad or
                        // cancelled. On cancel the parameter is null.
                        if (m_currentPacketToLoad.m_cb_readprocessed != null) {
                            m_currentPacketToLoad.m_cb_readprocessed.setParameter(bufStatus);
                            try {
                                m_currentPacketToLoad.m_cb_readprocessed.call();
                            } catch (Exception ex) {
                                Logger.w(m_className, "m_cb_readprocessed, ex: " + ex.toString());
                            }
                        }

                        break;
                    }
                    case STATUS_POLL_FOR_PRINTERSTATUS:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_POLL_FOR_PRINTERSTATUS");

                        // Returns either an application code in the upper 16 bits or a printer
                        // status word in the lower 16. processPollForPrinterStatus has already set
                        // the next state to FINISH, ERROR or CANCEL.
                        int val = processPollForPrinterStatus();

                        // An application-level failure such as a write or read timeout is turned
                        // into readable text here, for callCallbackError to pass on if the state
                        // is ERROR.
                        if (getErrorCode_app(val) != 0) {
                            m_currentPacketToLoad.m_cb_error_msg = getErrorCode_app_description(val);
                        }

                        if (m_currentPacketToLoad.m_cb_pollforstatusprocessed != null && getErrorCode_app(val) == 0) {
                            try {
                                byte[] buf = new byte[2];
                                // The status word is passed high byte first. A finished print
                                // (0x1000) arrives as {0x10, 0x00}. App codes above 0xFFFF do not
                                // fit in two bytes and are not passed here.
                                buf[0] = (byte) ((val >> 8) & 0xFF);
                                buf[1] = (byte) (val & 0xFF);

                                m_currentPacketToLoad.m_cb_pollforstatusprocessed.setParameter(buf);
                                m_currentPacketToLoad.m_cb_pollforstatusprocessed.call();
                            } catch (Exception ex) {
                                Logger.w(m_className, "ex: " + ex.toString());
                            }
                        }

                        // sleep for a while
                        try {
                            // Adds a fixed half-second pause after every status poll before the
                            // machine handles the resulting state.
                            int MAX_TIMEOUT_READ = 500;
                            Thread.sleep(MAX_TIMEOUT_READ);

                            Logger.i(m_className, "set sleep " + MAX_TIMEOUT_READ);
                        } catch (InterruptedException ie) {}

                        break;
                    }
                    case STATUS_READ_INVALIDRESULT:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_READ_INVALIDRESULT");

                        // Builds an error text starting with the state name. The command is added
                        // in unsigned decimal, so 0xF1 appears as 241, followed by its hex form
                        // and, when a reply was kept, the reply length and bytes.
                        m_currentPacketToLoad.m_cb_error_msg = "[" + STATUS_SINGLECOMMAND.STATUS_READ_INVALIDRESULT.toString() + "]";

                        ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();

                        int len = 0;
                        int val = m_currentPacketToLoad.m_command&0xFF;
                        String strHex = byteHexHelper.byteToHexString(m_currentPacketToLoad.m_command);

                        m_currentPacketToLoad.m_cb_error_msg += ", cmd: " + val + "(0x" + strHex + ")";

                        byte[] buf = m_currentPacketToLoad.m_dataRead;

                        len = (buf == null) ? 0 : buf.length;
                        if (len > 0) {
                            strHex = byteHexHelper.bytesArrayToHexString(buf);

                            m_currentPacketToLoad.m_cb_error_msg += ", len: " + len + ", data: " + strHex;
                        }

                        // The error callback is called only after the full message is built. The
                        // machine then stops without calling readprocessed again.
                        callCallbackError();

                        bExit = true;
                        break;
                    }
                    // A cancel ends the command without the error callback. The loader thread
                    // checks isCancelled right after run_command returns.
                    case STATUS_CANCEL:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_CANCEL");

                        // no need to loop back
                        bExit = true;
                        break;
                    }

                    case STATUS_ERROR:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_ERROR");

                        callCallbackError();

                        bExit = true;
                        break;
                    }

                    case STATUS_FINISH:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_FINISH");

                        // no need to loop back
                        bExit = true;
                        break;
                    }
                    // Every named state except STATUS_UNKNOWN has its own case, so this branch
                    // runs only if the machine starts without being set up by run_command.
                    default:
                    {
                        Logger.i(m_className, m_countSequentialProcess + " - STATUS_DEFAULT");

                        Logger.w(m_className, "DEFAULT: m_statusSingleCmd: " + m_statusSingleCmd.toInt());

                        // no need to loop back
                        bExit = true;
                        break;
                    }
                }//----- end switch(m_statusSingleCmd) -----//

            }//----- end while() -----//
        }

        /**
         * Passes the accumulated m_cb_error_msg text, which may be empty if no step wrote one. An
         * exception thrown by the callback is logged, not propagated.
         */
        private void callCallbackError() {
            if (m_currentPacketToLoad.m_cb_error != null) {
                Logger.i(m_className, "callCallbackError");

                String strMsg = m_currentPacketToLoad.m_cb_error_msg;

                try {
                    m_currentPacketToLoad.m_cb_error.setParameter(strMsg);
                    m_currentPacketToLoad.m_cb_error.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "callCallbackError, ex: "  + ex.toString());
                }
            }
        }

        /**
         * Sends the stream stored in m_obj in blocks. Each block is framed as the packet's header,
         * a two-byte big-endian length, then the data. The device must confirm each block, with
         * the command code at byte 1 and value 1 at byte 2, before the next block is read. The
         * last reply is returned for readprocessed, or null when nothing usable came back.
         */
        private byte[] processWrite_flash() {
            Logger.i(m_className, "processWrite_flash called");

            // The packet's only segment is pack_cmd(6), the two bytes 0x00 and 0x06. It is reused
            // as the header of every block.
            List<Byte> bufHeader = Arrays.asList(ArrayUtils.toObject(m_currentPacketToLoad.m_dataSendList.get(m_currentPacketToLoad.m_idxWriteDataSeg)));

            // update condition
            m_currentPacketToLoad.m_idxWriteDataSeg = m_currentPacketToLoad.m_idxWriteDataSeg + 1;

            STATUS_SINGLECOMMAND successStatus = STATUS_SINGLECOMMAND.STATUS_FINISH;
            STATUS_SINGLECOMMAND errorStatus = STATUS_SINGLECOMMAND.STATUS_ERROR;


            // writeFlash stores the caller's stream with setObject. Any other object ends the
            // command with STATUS_ERROR.
            Object obj = m_currentPacketToLoad.m_obj;
            if (!(obj instanceof InputStream)) {
                Logger.w(m_className, "processWrite_flash, not instanceof InputStream");
                m_statusSingleCmd = errorStatus;
                return null;
            }

            InputStream is = (InputStream) obj;

            // attributes initialization
            int iAvailable = 0;
            byte[] bStatus = null;

            if (isCancelled()) {
                m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                return null;
            }

            try {
                // The block loop is driven only by available(), so it stops as soon as the stream
                // reports no bytes ready.
                iAvailable = is.available();
            } catch (IOException io) {
                Logger.w(m_className, "processWrite_flash, IOException 1, io: " + io.toString());
                m_statusSingleCmd = errorStatus;
                return null;
            }

            // maximum size of a flash data block
            int MAX_WRITEBLOCKLENGTH = 1024;

            //---------- LOOP PROCESS WRITE FLASH -------------//
            IOStreamHelper iosHelper = IOStreamHelper.getInstance();
            byte[] bDataWrite = null;
            int lenWrite = 0;
            int countWritePacket = 0;

            while (iAvailable > 0) {
                if (isCancelled()) {
                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                    return null;
                }

                // Requests the next block with MAX_WRITEBLOCKLENGTH as the limit. A null or empty
                // result sends nothing, and the loop goes on to re-check available().
                bDataWrite = iosHelper.readData_IOStreamMethod(is, MAX_WRITEBLOCKLENGTH);
                lenWrite = (bDataWrite == null) ? 0 : bDataWrite.length;

                if (lenWrite > 0) {
                    // Lpt_func_flash_write
                    List<Byte> bufToSend = new ArrayList<Byte>();
                    bufToSend.addAll(bufHeader);

                    int n_to_flash = 0;
                    n_to_flash = n_to_flash + lenWrite;

                    byte[] bufLen = new byte[2];
                    // For a full block of 1024 bytes, the length bytes are 0x04 and 0x00.
                    bufLen[0] = (byte) ((n_to_flash >> 8) & 0xFF);
                    bufLen[1] = (byte) (n_to_flash & 0xFF);
                    bufToSend.add(bufLen[0]);
                    bufToSend.add(bufLen[1]);

                    // Lpt_func_flash_write_data
                    bufToSend.addAll(Arrays.asList(ArrayUtils.toObject(bDataWrite)));

                    // A full block becomes a 1028-byte frame: 0x00, 0x06, 0x04, 0x00, then the
                    // 1024 data bytes.
                    byte[] buffer = Bytes.toArray(bufToSend);

                    // Each check below ends the transfer at the first block that is not confirmed.
                    // The reply is still returned when it exists, so the caller's callback can
                    // inspect it.
                    bStatus = processWrite_flash_data(buffer, successStatus, errorStatus);
                    if (bStatus == null) {
                        return null;
                    }
                    if (bStatus.length < 3) {
                        return null;
                    }
                    if (bStatus[1] != m_currentPacketToLoad.m_command) {
                        return bStatus;
                    }
                    if (bStatus[2] != 1) {
                        return bStatus;
                    }

                    // The progress value is the available() count taken before this block was
                    // read, so it includes the block just sent. For a 2500-byte stream that
                    // reports exact counts, the calls receive 2500, 1476 and 452, then a final 0
                    // after the loop.
                    if (m_currentPacketToLoad.m_cb_progress != null) {
                        try {
                            m_currentPacketToLoad.m_cb_progress.setParameter(iAvailable);
                            m_currentPacketToLoad.m_cb_progress.call();
                        } catch (Exception ex) {
                            Logger.w(m_className, "processWrite_flash, m_currentPacketToLoad.m_cb_progress, ex: " + ex.toString());
                        }
                    }

                    ++countWritePacket;
                    Logger.i(m_className, "processWrite_flash, countWritePacket: " + countWritePacket + ", iAvailable: " + iAvailable
                            + ", read data length to be written: " + lenWrite);
                }

                try {
                    iAvailable = is.available();
                } catch (IOException io) {
                    Logger.w(m_className, "processWrite_flash, IOException 2, io: " + io.toString());
                    m_statusSingleCmd = errorStatus;
                    return null;
                }
            }//----- end while() -----//

            // the last block filled the buffer, send an empty block to mark the end
            if (lenWrite == MAX_WRITEBLOCKLENGTH) {
                // For a 2048-byte stream the blocks hold 1024 and 1024 bytes, so this extra frame
                // of 0x00, 0x06, 0x00, 0x00 follows. A 2000-byte stream ends with a 976-byte block
                // and sends no extra frame.
                List<Byte> bufToSend = new ArrayList<Byte>();
                bufToSend.addAll(bufHeader);
                bufToSend.add((byte) 0);
                bufToSend.add((byte) 0);

                bStatus = processWrite_flash_data(Bytes.toArray(bufToSend), successStatus, errorStatus);
                if (bStatus == null) {
                    return null;
                }
                if (bStatus.length < 3) {
                    return null;
                }
                if (bStatus[1] != m_currentPacketToLoad.m_command) {
                    return bStatus;
                }
                if (bStatus[2] != 1) {
                    return bStatus;
                }

                Logger.i(m_className, "processWrite_flash, countWritePacket: " + (countWritePacket + 1) + ", iAvailable: " + iAvailable
                        + ", read data length to be written: " + lenWrite);
            }

            // A final progress call with the last available() value, normally 0, signals that the
            // transfer has ended.
            if (m_currentPacketToLoad.m_cb_progress != null) {
                try {
                    m_currentPacketToLoad.m_cb_progress.setParameter(iAvailable);
                    m_currentPacketToLoad.m_cb_progress.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "processWrite_flash, m_currentPacketToLoad.m_cb_progress, ex: " + ex.toString());
                }
            }

            // bStatus is still null only when no block was sent, for example when the stream
            // reported 0 bytes at the start. That case ends as STATUS_ERROR.
            if (bStatus == null) {
                m_statusSingleCmd = errorStatus;
            }

            return bStatus;
        }

        /**
         * Writes one flash frame and reads its reply, trying up to three times. It retries only
         * when the device answers 2 (pending). Each attempt sets the state to the given success or
         * error status, or to CANCEL.
         */
        private byte[] processWrite_flash_data(byte[] buffer, STATUS_SINGLECOMMAND successStatus, STATUS_SINGLECOMMAND errorStatus) {
            // a loop for write retry
            int countWriteTry = 0;
            while (countWriteTry < 3) {
                if (isCancelled()) {
                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                    return null;
                }

                ++countWriteTry;
                // A write failure is not retried by this loop. processWrite already retries
                // internally, and its error status returns at once.
                processWrite(buffer, successStatus, errorStatus);

                if (m_statusSingleCmd == errorStatus) {
                    Logger.w(m_className, "processWrite_flash, processWrite FAIL");
                    return null;
                }

                byte[] bStatus = processRead(successStatus, errorStatus);

                if (m_statusSingleCmd == errorStatus) {
                    // time-out or invalid result in processRead
                    Logger.w(m_className, "processWrite_flash, processRead FAIL, processRead FAIL");
                    return bStatus;
                }

                if (bStatus == null) {
                    m_statusSingleCmd = errorStatus;
                    Logger.w(m_className, "processWrite_flash, processRead, bufStatus is null");
                    return bStatus;
                }

                if (bStatus.length < 3) {
                    m_statusSingleCmd = errorStatus;
                    Logger.w(m_className, "processWrite_flash, bufStatus.length<3, length: " + bStatus.length);
                    return bStatus;
                }

                if (bStatus[1] != m_currentPacketToLoad.m_command) {
                    m_statusSingleCmd = errorStatus;
                    Logger.w(m_className, "processWrite_flash, response command inconsistency, response command code: " + (bStatus[1]&0xFF));
                    return bStatus;
                }

                // A pending reply sends the same frame again. If the third attempt is also
                // pending, the loop ends and the state becomes errorStatus with a null result.
                if (bStatus[2] == 2) {
                    Logger.w(m_className, "processWrite_flash, response status PENDING, " +
                            "response val: " + (bStatus[2]&0xFF));
                    continue;
                }

                // Any value other than 1 or 2 at byte 2 is a refusal. The reply is returned so
                // processWrite_flash can pass it on unchanged.
                if (bStatus[2] == 1) {
                    m_statusSingleCmd = successStatus;
                } else {
                    m_statusSingleCmd = errorStatus;
                }
                return bStatus;
            }//----- end while() -----//

            m_statusSingleCmd = errorStatus;
            return null;
        }

        /**
         * Sends the segment at m_idxWriteDataSeg and advances the index before writing.
         * STATUS_READ then sees how many segments have been sent and decides whether to loop back.
         */
        private boolean processWrite() {
            byte[] buf = m_currentPacketToLoad.m_dataSendList.get(m_currentPacketToLoad.m_idxWriteDataSeg);

            // update condition
            m_currentPacketToLoad.m_idxWriteDataSeg = m_currentPacketToLoad.m_idxWriteDataSeg + 1;

            // Display info
            ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
            String strHexOutput = "";
            // Only the first two bytes are logged, which are the 0x00 marker and the command code.
            if (buf != null && buf.length >= 2) {
                strHexOutput = byteHexHelper.bytesArrayToHexString(buf, 0, 2);
            }

            Logger.i(m_className, "processWrite, " + strHexOutput + ", "
                    + m_currentPacketToLoad.m_idxWriteDataSeg + "/"+ m_currentPacketToLoad.m_dataSendList.size()
                    + ", buf.length: " + buf.length);

            return processWrite(buf, STATUS_SINGLECOMMAND.STATUS_READ, STATUS_SINGLECOMMAND.STATUS_ERROR);
        }

        /**
         * Writes one buffer through the current encapsulation level and records the outcome in
         * m_statusSingleCmd. Callers choose which states success and failure lead to.
         */
        private boolean processWrite(byte[] buf, STATUS_SINGLECOMMAND successStatus, STATUS_SINGLECOMMAND errorStatus) {

            if (isCancelled()) {
                m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                return false;
            }

            boolean bResult = false;
            int countTry = 0;
            switch (m_packetEncapsulateLevel) {
                case RAW:
                    IOStreamHelper iosHelper = IOStreamHelper.getInstance();
                    // RAW mode makes at most two attempts with no delay. The first failure leaves
                    // countTry at 1, which passes "countTry <= 1", and a second failure ends the
                    // loop.
                    do {
                        ++countTry;
                        bResult = iosHelper.writeData(m_os, buf);
                        if (!bResult) {
                            Logger.w(m_className, "processWrite, write FAIL, countTry: " + countTry);
                        }
                    } while (!bResult && countTry <= 1);

                    break;
                case SOH:
                    // SOH mode wraps the bytes in a T_BUFClass. d_len is advanced by the buffer
                    // length after the bytes are added, before CommCHelper writes the frame.
                    T_BUFClass ptxbuf = new T_BUFClass();
                    ptxbuf.add2tail_sbuf(buf);
                    ptxbuf.d_len = ptxbuf.d_len + buf.length;
                    // Up to three attempts are made, with 100 ms between failures.
                    do {
                        bResult = m_instCommHelper.comm_write(ptxbuf);
                        ++countTry;

                        if (!bResult) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ie) {
                                Logger.w(m_className, "processWrite, InterruptedException, ie: " + ie.toString());
                            }
                        }
                    } while (!bResult && countTry < 3);
                    break;
            }

            // A level that matches neither case leaves bResult false, so the write counts as
            // failed.
            if (bResult) {
                m_statusSingleCmd = successStatus;
            } else {
                m_statusSingleCmd = errorStatus;
            }

            return bResult;
        }

        /**
         * Reuses a toast whose view is still on screen and returns it unchanged, so the new text
         * is not shown while an earlier toast is visible. If getView returns null, a new toast is
         * always made. The caller stores the result so the next call can check it.
         */
        private Toast toastWithInstance(Toast toast, final String strMsg) {
            if (toast != null) {
                View toastView = toast.getView();
                if (toastView != null && toastView.isShown()) {
                    return toast;
                }
            }

            toast = Toast.makeText(m_context, strMsg, Toast.LENGTH_SHORT);
            toast.show();

            return toast;
        }

        /**
         * Returns true and posts an error toast when the status word holds any error. It counts
         * one error for a matching low-byte code and one for each instant flag in the high byte.
         */
        private boolean showPrintStatusError(int val) {
            Logger.i(m_className, "showPrintStatusError called");

            int countError = 0;
            {
                // The high byte holds independent flag bits. The low byte holds one coded value,
                // which is why the switch compares the low byte while the flags are tested with
                // masks.
                int vh = val & 0xFF00; // instant status
                byte vl = (byte) (val&0xFF);
                switch (vl) {
                    case VAL_PRINT_STATUS_K_ErrTempHigh:
                    case VAL_PRINT_STATUS_K_ErrVoltLow:
                    case VAL_PRINT_STATUS_K_ErrPaperout:
                    case VAL_PRINT_STATUS_K_ErrPrint:
                    case VAL_PRINT_STATUS_K_LptErrTime:
                    {
                        ++countError;
                        break;
                    }
                }

                if ((vh&VAL_PRINT_STATUS_K_LptTempHighInstant) != 0) {
                    ++countError;
                }

                if ((vh&VAL_PRINT_STATUS_K_LptPaperoutInstant) != 0) {
                    ++countError;
                }

                if ((vh&VAL_PRINT_STATUS_K_LptLowVoltInstant) != 0) {
                    ++countError;
                }
            }

            boolean bHasError = false;
            if (countError > 0) {
                bHasError = true;

                final String strMsg = Lpt_funcCHelper.getErrorCode_printer_description(val);

                if (m_context != null && !strMsg.equals("")) {
                    final String fstrMsg = "ERROR (" + val + "): " + strMsg;

                    ((Activity) m_context).runOnUiThread(new Runnable() {
                        public void run() {
                            m_toastError = toastWithInstance(m_toastError, fstrMsg);
                        }
                    });
                }
            }

            return bHasError;
        }

        /**
         * Asks for the printer status and re-reads it until it is final or
         * MAX_WAITTIME_INMS_POLLSTATUS has been used up. Each failed or unfinished pass adds 500
         * ms to the wait counter. It returns the last status word in the lower 16 bits, or one of
         * the VAL_APP codes. It also leaves the state at FINISH, ERROR or CANCEL for the caller's
         * switch.
         */
        private int processPollForPrinterStatus() {
            boolean bErrorPrintStatus = false;

            // Builds the status request frame 0x00, 0x02, 0x00, where 0x00 is the
            // GET_PRINTER_STATUS type byte.
            byte vPP_CMD = (byte) (A_SELECT_PRINTER_STATUS.GET_PRINTER_STATUS.toInt()&0xFF);
            PacketToLoad packetToLoad = getPacket_status(vPP_CMD);

            // A status reply is four bytes: 0x00, 0x02, status high byte, status low byte.
            int expectReponseByteLength = getExpectedResponseByteLength((byte) 2);

            if (packetToLoad == null) {
                Logger.w(m_className, "processPollForPrinterStatus, packetToLoad is NULL");
                m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                return VAL_APP_ERROR_EMPTY_DATA;
            }

            packetToLoad.printDebugInfo();

            // attributes initialization
            boolean bCanceled = false;

            int countTry = 0;
            int ret_value = 0;
            int delay_MS = 500;
            long t_AccInMs = 0;
            long t_MAX_WAITTIME_INMS = MAX_WAITTIME_INMS_POLLSTATUS;
            do { // while (!bReturn)
                if (isCancelled()) {
                    bCanceled = true;
                }

                if (bCanceled) {
                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                    ret_value = VAL_APP_CANCEL;
                    break;
                }

                ++countTry;

                Logger.i(m_className, "processPollForPrinterStatus, countTry: " + countTry);

                // Write
                byte[] buf = getByteDataFromList(packetToLoad.m_dataSendList);
                // Success and error both map to STATUS_POLL_FOR_PRINTERSTATUS, so the machine
                // state does not change while polling. Only the branches that break out set
                // FINISH, ERROR or CANCEL.
                boolean bWrite = processWrite(buf, STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS, STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS);

                if (!bWrite) {
                    Logger.w(m_className, "processPollForPrinterStatus, bWrite is FALSE");

                    // sleep for a while
                    t_AccInMs = sleep_processPollForPrinterStatus(t_AccInMs, delay_MS);
                    // Each failed write waits 500 ms. With the 20-second limit, about forty
                    // consecutive write failures end the poll with VAL_APP_ERROR_WRITE_DATA.
                    if (t_AccInMs >= t_MAX_WAITTIME_INMS) {
                        m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                        ret_value = VAL_APP_ERROR_WRITE_DATA;
                        break;
                    }

                    continue;
                }

                // Read
                byte[] bufStatus = processRead((byte) 2, STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS, STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS, false);
                if (bufStatus == null) {
                    // sleep for a while
                    t_AccInMs = sleep_processPollForPrinterStatus(t_AccInMs, delay_MS);
                    if (t_AccInMs >= t_MAX_WAITTIME_INMS) {
                        m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                        ret_value = VAL_APP_ERROR_READ_DATA;
                        break;
                    }

                    continue;
                }

                if (bufStatus.length < expectReponseByteLength) {
                    Logger.w(m_className, "processPollForPrinterStatus, buf length is smaller than expectReponseByteLength: " +
                            "(" + bufStatus.length + ", " + expectReponseByteLength + ")");

                    // sleep for a while
                    t_AccInMs = sleep_processPollForPrinterStatus(t_AccInMs, delay_MS);
                    if (t_AccInMs >= t_MAX_WAITTIME_INMS) {
                        m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                        ret_value = VAL_APP_ERROR_BYTELENGTH;
                        break;
                    }

                    continue;
                }

                // The reply is assumed to start at index 0. A reply with leading bytes fails this
                // check and is retried.
                int responseCommand = bufStatus[1];
                if (responseCommand != 2) {
                    Logger.w(m_className, "processPollForPrinterStatus, responseCommand is not equal input command: " +
                            "(" + (responseCommand&0xFF) + ", " + 2 + ")");

                    // sleep for a while
                    t_AccInMs = sleep_processPollForPrinterStatus(t_AccInMs, delay_MS);
                    if (t_AccInMs >= t_MAX_WAITTIME_INMS) {
                        m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                        ret_value = VAL_APP_ERROR_PRINT_STATUS_INCONSIST;
                        break;
                    }

                    continue;
                }

                boolean bValidResult = 
                        isValidResult(responseCommand, bufStatus, expectReponseByteLength);

                // For the reply 0x00, 0x02, 0x10, 0x00 the status word is 0x1000, which is 4096.
                int val = ((bufStatus[3] &0xFF) | ((bufStatus[2] &0xFF) << 8));
                if (bValidResult) {
                    // Only a print job needs the finish bit. Any other command that reaches this
                    // poll accepts the first valid reply.
                    if (m_currentPacketToLoad.m_command == 1) {
                        Logger.i(m_className, "processPollForPrinterStatus, K_CMD_PRINT_START, val: " + val);
                        if ((val&VAL_PRINT_STATUS_K_LptFinish) != 0) {
                            // printing finished
                        } else {
                            // printing not finished
                            bValidResult = false;
                            // error message display
                            bErrorPrintStatus = showPrintStatusError(val);
                        }
                    }
                }

                if (bValidResult) {
                    Logger.i(m_className, "processPollForPrinterStatus, bValidResult is TRUE");

                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_FINISH;
                    // Only the printer status word is returned, so getErrorCode_app on the result
                    // is 0. The caller can then pass the two status bytes to the poll callback.
                    ret_value = 0 | (val & 0xFFFF);
                    break;
                } else {
                    Logger.i(m_className, "processPollForPrinterStatus, bValidResult is FALSE");

                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_ERROR;
                    // A status with an error flag ends polling at once with STATUS_ERROR. The
                    // caller still receives the status word, so the poll callback runs before the
                    // error callback.
                    if (bErrorPrintStatus) {
                        ret_value = 0 | (val&0xFFFF);
                        break;
                    } else {
                        // Not finished and no error, for example a status of 0x0800, keeps
                        // polling. If time runs out in this state, the poll ends as STATUS_ERROR
                        // with this message and the last status word.
                        ret_value = 0 | (val&0xFFFF);
                        m_currentPacketToLoad.m_cb_error_msg = "[" + STATUS_SINGLECOMMAND.STATUS_POLL_FOR_PRINTERSTATUS.toString() + "] print not finished, status: " + val;
                        // sleep for a while
                        t_AccInMs = sleep_processPollForPrinterStatus(t_AccInMs, delay_MS);
                    }
                }

            } while (t_AccInMs < t_MAX_WAITTIME_INMS);

            return ret_value;
        }

        /**
         * Adds the delay to the counter before sleeping, so the counter tracks planned waits, not
         * measured time. An interrupted sleep still counts in full.
         */
        private long sleep_processPollForPrinterStatus(long t_AccInMs, long delay_MS) {
            // delay if error
            t_AccInMs = t_AccInMs + delay_MS;
            Logger.i(m_className, "sleep_processPollForPrinterStatus, tAccInMs: " + t_AccInMs);

            try {
                Thread.sleep(delay_MS);
            } catch (InterruptedException ie) {
                Logger.i(m_className, "processRead, InterruptedException ie: " + ie.toString());
            }

            return t_AccInMs;
        }

        /**
         * The blocking form reads the reply to the current packet's command and may wait up to
         * MAX_WAITTIME_INMS_PROCESSREAD when no data arrives.
         */
        private byte[] processRead(STATUS_SINGLECOMMAND successStatus, STATUS_SINGLECOMMAND errorStatus) {
            return processRead(m_currentPacketToLoad.m_command, successStatus, errorStatus, true);
        }

        /**
         * Collects reply chunks until at least the expected length for the command has arrived,
         * then decides once with get_result. In blocking mode each empty read waits 500 ms, up to
         * a 10-second total. In non-blocking mode it makes a single pass. It returns every byte
         * gathered, even on failure, or null when none arrived.
         */
        private byte[] processRead(byte command, STATUS_SINGLECOMMAND successStatus, STATUS_SINGLECOMMAND errorStatus, boolean bBlockedRead) {
            // attributes initialization
            byte[] bStatus = null;

            if (isCancelled()) {
                m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                bStatus = null;
                return bStatus;
            }

            Logger.i(m_className, "processRead");

            ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();

            int expectedResponseByteLength = getExpectedResponseByteLength(command);

            // Presetting the error state means that a timeout, or a non-blocking pass with too few
            // bytes, ends as a failure unless a later branch changes it.
            m_statusSingleCmd = errorStatus;
            List<Byte> dataGathered = new ArrayList<Byte>();
            byte[] bChunkArray = null;
            int delay_MS = 500;
            long t_AccInMs = 0;
            long t_MAX_WAITTIME_INMS = MAX_WAITTIME_INMS_PROCESSREAD;
            do {
                switch (m_packetEncapsulateLevel) {
                    case RAW:
                        IOStreamHelper iosHelper = IOStreamHelper.getInstance();
                        bChunkArray = iosHelper.readDataWithCheckISAvailable_IOStreamMethod(m_is);
                        break;
                    case SOH:
                        T_BUFClass prxbuf = m_instCommHelper.comm_read();
                        bChunkArray = null;
                        if (prxbuf != null) {
                            bChunkArray = prxbuf.buf_top_getClonedData();
                        }
                        break;
                    default:
                        bChunkArray = null;
                        break;
                }

                if (bChunkArray != null) {
                    // Chunks accumulate, so a reply split across reads is judged as a whole once
                    // enough bytes are present.
                    dataGathered.addAll(Arrays.asList(ArrayUtils.toObject(bChunkArray)));

                    boolean bResult = false;

                    String strHex = byteHexHelper.bytesArrayToHexString(bChunkArray);
                    Logger.i(m_className, "processRead, receive " + bChunkArray.length + " bytes: " + strHex);

                    // For command 3 the check runs once three bytes are gathered. Bytes beyond the
                    // expected length stay in the returned array.
                    if (dataGathered.size() >= expectedResponseByteLength) {
                        byte[] buf = Bytes.toArray(dataGathered);

                        bResult =
                                get_result(command, buf, dataGathered.size());

                        if (bResult) {
                            m_statusSingleCmd = successStatus;
                            break;
                        } else {
                            m_statusSingleCmd = errorStatus;
                            break;
                        }
                    }
                } else {
                    // sleep for a while
                    if (bBlockedRead) {
                        t_AccInMs = t_AccInMs + delay_MS;
                        Logger.i(m_className, "processRead, wait time: " + t_AccInMs + " / " + t_MAX_WAITTIME_INMS);

                        try {
                            Thread.sleep(delay_MS);
                        } catch (InterruptedException ie) {
                            Logger.i(m_className, "processRead, InterruptedException ie: " + ie.toString());
                        }

                    }
                }

                if (isCancelled()) {
                    Logger.i(m_className, "processRead, isCacelled called inside the loop");
                    m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_CANCEL;
                    return null;
                }

                // A non-blocking call returns after this single pass.
                if (!bBlockedRead) {
                    break;
                }

                if (t_AccInMs >= t_MAX_WAITTIME_INMS) {
                    break;
                }
            } while (true);

            if (dataGathered.size() > 0) {
                bStatus = Bytes.toArray(dataGathered);

                String strHex = byteHexHelper.bytesArrayToHexString(bStatus);
                Logger.i(m_className, "processRead, received data: " + strHex);
            }

            return bStatus;
        }

        /**
         * Clear stream buffer.
         */
        private void processClearStream() {
            // if thread is interrupted, don't process
            if (Thread.interrupted()) {
                // Returning here leaves the state at STATUS_CLEARSTREAM, so the machine calls this
                // method again. Thread.interrupted has already cleared the flag, so the second
                // call drains normally, and a pending cancel is then caught by m_bCancel in
                // processWrite.
                return;
            }

            Logger.i(m_className, "processClearStream");

            int byteTotalClear = 0;
            int byteClear = 0;

            switch (m_packetEncapsulateLevel) {
                case RAW:
                    try {
                        if (m_is == null) {
                            Logger.e(m_className, "processClearStream, InputStream is NULL");
                            break;
                        }

                        // Reads whatever the stream reports as available until it reports none.
                        // This drops late bytes from an earlier command, which the reply check for
                        // this command would otherwise see.
                        int iAvailable = m_is.available();
                        byte[] buf;
                        while (iAvailable > 0) {
                            buf = new byte[iAvailable];
                            byteClear = m_is.read(buf);
                            byteTotalClear = byteTotalClear + byteClear;

                            ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();
                            byteHexHelper.bytesArrayToHexString(buf);

                            iAvailable = m_is.available();

                            if (Thread.interrupted()) {
                                break;
                            }
                        }//----- end while() -----//
                    } catch (IOException io) {
                        Logger.e(m_className, "processClearStream excepton: " + io.toString());
                    }
                    break;
                case SOH:
                    // SOH mode discards every frame CommCHelper has buffered and counts their data
                    // lengths for the log.
                    T_BUFClass prxbuf = m_instCommHelper.comm_read();
                    while (prxbuf != null) {
                        byteClear = prxbuf.d_len;
                        byteTotalClear = byteTotalClear + byteClear;

                        prxbuf = m_instCommHelper.comm_read();
                    }

                    break;
            }

            Logger.i(m_className, "processClearStream, byte cleared: " + byteTotalClear);

            // Draining always leads to writing, whether or not anything was cleared.
            m_statusSingleCmd = STATUS_SINGLECOMMAND.STATUS_WRITE;
        }

        /**
         * Thread.interrupted tests the calling thread and clears its flag. It is therefore
         * meaningful only on the loader thread, and m_bCancel keeps the cancel visible after the
         * flag is consumed.
         */
        private boolean isCancelled() {
            if (Thread.interrupted()) {
                return true;
            }

            if (m_bCancel) return true; else return false;
        }

        /**
         * Sets the flag and interrupts. The interrupt wakes the thread from wait or sleep, and the
         * flag stops it at the next isCancelled check.
         */
        public void cancel() {
            m_bCancel = true;
            this.interrupt();
        }

        /**
         * Minimum reply lengths before processRead judges a reply: 2 for 0xF2 (header only), 4 for
         * 2 (header and status word), and 3 for every other command (header and one result byte).
         */
        private int getExpectedResponseByteLength(byte command) {
            if (command == (byte) 0xF2) {
                return 2;
            }
            if (command == 2) {
                return 4;
            }
            return 3;
        }

        private int getPrintStatusErrorValue() {
            return 0xFFFF;
        }

    }

    //STATUS_SINGLECOMMAND
    private enum STATUS_SINGLECOMMAND {
        /**
         * The numbers are used only in the log message of the default case.
         */
        STATUS_UNKNOWN(-1),
        STATUS_CLEARSTREAM(100),
        STATUS_WRITE(200),
        STATUS_READ(300),
        STATUS_POLL_FOR_PRINTERSTATUS(301),
        STATUS_READ_INVALIDRESULT(302),
        STATUS_FINISH(800),
        STATUS_CANCEL(900),
        STATUS_ERROR(1000);

        private final int intValue;
        STATUS_SINGLECOMMAND(int intValue) {
            this.intValue = intValue;
        }
        public int toInt() {
            return intValue;
        }
    }

    // PacketToLoad //

    private class PacketToLoad {
        /**
         * Command code, kept apart from the frame so the reply check and state machine can branch
         * on it.
         */
        private byte m_command;
        /**
         * The segment size in force when the packet was loaded, or -1 when the packet was not
         * split.
         */
        private int m_maxDataLen;
        /**
         * Frames to send, in order. A print job may have several. Every other command has exactly
         * one after a successful load.
         */
        private List<byte[]> m_dataSendList;
        /**
         * Set only when a reply is rejected, so the invalid-result message can include its bytes.
         */
        private byte[] m_dataRead;
        private Callback<Object> m_cb_progress;
        private Callback<Object> m_cb_readprocessed;
        private Callback<Object> m_cb_pollforstatusprocessed;
        private Callback<Object> m_cb_error;
        /**
         * Index of the next segment to send. processWrite advances it, and STATUS_READ compares it
         * with the list size to decide whether more segments remain.
         */
        private int m_idxWriteDataSeg;

        /**
         * Extra payload for the command. writeFlash stores the InputStream here.
         */
        private Object m_obj;
        /**
         * Accumulates error text for m_cb_error. Starts empty and is overwritten or extended by
         * the state that fails.
         */
        private String m_cb_error_msg;

        /**
         * True only when load accepted the data. The callback-taking constructors skip setting
         * callbacks when it is false.
         */
        private boolean m_bLoad;

        /**
         * Fields are reset before load, so a failed load leaves an empty segment list and no
         * callbacks.
         */
        public PacketToLoad(byte command, byte[] data) {
            super();

            initPacketToLoad();
            load(command, data);
        }

        public PacketToLoad(byte command, byte[] data, Callback<Object> cb_readprocessed) {
            this(command, data);
            if (!m_bLoad) {return;}

            this.m_cb_readprocessed = cb_readprocessed;
        }

        public PacketToLoad(byte command, byte[] data, Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed) {
            this(command, data, cb_readprocessed, cb_pollforstatusprocessed, null);
        }

        public PacketToLoad(byte command, byte[] data, Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed, Callback<Object> cb_error) {
            this(command, data);
            if (!m_bLoad) {return;}

            this.m_cb_readprocessed = cb_readprocessed;
            this.m_cb_pollforstatusprocessed = cb_pollforstatusprocessed;

            this.m_cb_error = cb_error;
        }

        private void initPacketToLoad() {
            m_command = 0;
            m_maxDataLen = -1;
            m_dataSendList = new ArrayList<byte[]>();
            m_dataRead = null;
            m_cb_progress = null;
            m_cb_readprocessed = null;
            m_cb_pollforstatusprocessed = null;

            m_cb_error = null;

            m_idxWriteDataSeg = 0;

            m_obj = null;

            m_cb_error_msg = "";
        }

        public void setProgressCallback(Callback<Object> cb_progress) {
            this.m_cb_progress = cb_progress;
        }

        public void setObject(Object obj) {
            this.m_obj = obj;
        }

        /**
         * Stores the frame as one segment, or for command 1 splits it into segments of at most the
         * configured length. m_bLoad becomes true only on success, and it stays false for null or
         * empty data.
         */
        public void load(byte command, byte[] data) {
            m_bLoad = false;
            byte[] packetData = data;
            m_command = command;

            if (null == packetData) {
                Logger.w(m_className, "load, packetData is null");
                return;
            }

            if (packetData.length == 0) {
                Logger.w(m_className, "load, packetData is empty");
                return;
            }

            if (command != 1) {
                m_dataSendList.add(packetData);
            } else {
                // print data is split into segments of at most m_packetMaxDataLength bytes
                m_maxDataLen = m_packetMaxDataLength;
                // A non-positive limit sends the whole print frame as one segment.
                if (m_maxDataLen <= 0) {
                    m_dataSendList.add(packetData);
                } else {
                    // Four bytes are the print frame header: 0x00, 0x01 and the two length bytes
                    // from pack_cmd.
                    int lenHeader = 4;
                    if (packetData.length < lenHeader) {
                        Logger.w(m_className, "load, data.length<lenHeader");
                        return;
                    }

                    byte[] header = new byte[lenHeader];
                    System.arraycopy(packetData, 0, header, 0, lenHeader);

                    // With a 1536-byte limit and a 3004-byte frame, the first segment is bytes 0
                    // to 1535, including the real header. The next starts at 1536 with a 4-byte
                    // header and 1532 data bytes, trimmed to the remaining 1468 bytes, giving 1472
                    // bytes. The loop then ends at 3004.
                    for (int i = 0, lenTmp;
                         i < packetData.length;
                         i = i + lenTmp) {
                        lenTmp = m_maxDataLen;
                        int lenTmpHeader = 0;

                        if (i > 0) {
                            lenTmpHeader = lenHeader;
                            lenTmp = lenTmp - lenHeader;
                        }

                        if (i + lenTmp > packetData.length) {
                            lenTmp = packetData.length - i;
                        }

                        byte[] tmp = new byte[lenTmpHeader + lenTmp];
                        if (lenTmpHeader == lenHeader) {
                            byte[] bTmp = new byte[lenTmpHeader];
                            System.arraycopy(header, 0, bTmp, 0, lenTmpHeader);
                            // Continuation segments repeat the header with 0xFF 0xFF in place of
                            // the length, so only the first segment carries the true data length.
                            bTmp[3] = (byte) 0xFF;
                            bTmp[2] = (byte) 0xFF;

                            System.arraycopy(bTmp, 0, tmp, 0, lenTmpHeader);
                        }
                        System.arraycopy(packetData, i, tmp, lenTmpHeader, lenTmp);

                        m_dataSendList.add(tmp);

                    }//----- end for() -----//
                }
            }

            Logger.i(m_className, "load, m_dataSendList.size(): " + m_dataSendList.size());

            m_bLoad = true;
        }

        /**
         * Logs every segment in hex. Nothing is changed.
         */
        public void printDebugInfo() {
            ByteHexHelper byteHexHelper = ByteHexHelper.getInstance();

            byte[] buf;
            String strHex;
            for (int i = 0; i < m_dataSendList.size(); ++i) {
                buf = m_dataSendList.get(i);
                strHex = byteHexHelper.bytesArrayToHexString(buf);
                Logger.i(m_className, "PacketToLoad, printDebugInfo, strHex: " + strHex);
            }
        }
    }

    // Lpt_funcCHelper //

    public static final int MAX_WRITEPACKETLENGTH = 1536;
    /**
     * Read replies get 10 seconds of empty-read waiting. Status polling gets 20 seconds of
     * accumulated delay.
     */
    private static final long MAX_WAITTIME_INMS_PROCESSREAD = 10 * 1000;
    private static final long MAX_WAITTIME_INMS_POLLSTATUS = 20 * 1000;

    /**
     * Created in init and started there, so each helper instance owns one running consumer thread.
     */
    private PacketsLoaderThread m_packetsLoaderThread;
    private static Lpt_funcCHelper m_inst;

    private InputStream m_is;
    private OutputStream m_os;
    /**
     * Shared between callers and the loader thread. It serves both as the lock for queue changes
     * and as the wait and notify object that wakes the thread.
     */
    protected List<PacketToLoad> packetsToLoad;

    /**
     * Carries frames in SOH mode. It receives the streams through setIO and is stopped in
     * onDestroy.
     */
    private CommCHelper m_instCommHelper;
    private static final BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL DEFAULT_PACKET_ENCAPSULATE_LEVEL = BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL.SOH;
    private BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL m_packetEncapsulateLevel;

    /**
     * Page-building state. page_pack_start sets the buffer and capacity, page_pack_mem advances
     * d_print_len, and page_pack_end consumes the content and resets all three.
     */
    private byte[] b_print_content;
    private int d_print_len;
    private int d_print_maxlen;

    private Context m_context;

    /**
     * Loop-replay state, written by setLoopCurrentPrint and read and advanced by the loader
     * thread.
     */
    private int m_countLoopCurrentPrint;
    private boolean m_bLoopCurrentPrint;
    private int m_idxCommandLoopCurrentPrint;

    /**
     * Segment size applied to print frames when a PacketToLoad is built. Changing it affects only
     * packets queued afterwards.
     */
    private int m_packetMaxDataLength;

    private Lpt_funcCHelper() {
        super();
        init();
    }

    /**
     * Passing true discards the stored reference, so the next line builds a new helper with its
     * own loader thread and CommCHelper. freeInstance is the path that also stops the old one.
     */
    public static Lpt_funcCHelper getInstance(boolean bCreate) {
        if (bCreate) m_inst = null;
        return getInstance();
    }

    public static Lpt_funcCHelper getInstance() {
        if (m_inst == null) m_inst = new Lpt_funcCHelper();
        return m_inst;
    }

    /**
     * Cancels the loader thread and stops CommCHelper before the reference is dropped. A later
     * getInstance builds a fresh helper.
     */
    public static void freeInstance() {
        if (m_inst != null) {
            m_inst.onDestroy();

            m_inst = null;
        }
    }

    /**
     * The queue is created right after the thread object but before start. The thread locks the
     * list as soon as it runs, so the start call must stay last.
     */
    private void init() {
        m_packetsLoaderThread = new PacketsLoaderThread();
        packetsToLoad = new ArrayList<PacketToLoad>();

        m_packetEncapsulateLevel = DEFAULT_PACKET_ENCAPSULATE_LEVEL;

        resetPrintStartVariables();

        m_is = null;
        m_os = null;

        m_context = null;

        m_countLoopCurrentPrint = 0;
        m_bLoopCurrentPrint = false;
        m_idxCommandLoopCurrentPrint = 0;

        m_packetMaxDataLength = MAX_WRITEPACKETLENGTH;

        m_instCommHelper = new CommCHelper();

        long timerInternal9 = 20;
        m_instCommHelper.set_AUX_TXGAP_TIME(timerInternal9);
        long timerInternal11 = 1 * 1000;
        m_instCommHelper.set_AUX_RESP_TIME(timerInternal11);

        // comm_start is called while both streams are still null. setIO later gives CommCHelper
        // the real streams.
        m_instCommHelper.comm_start(m_is, m_os);

        m_packetsLoaderThread.start();
    }

    /**
     * Values below 16 are raised to 16, so a request of 8 gives 16-byte segments. That leaves room
     * for the 4-byte header that continuation segments repeat.
     */
    public void setMaximumWritePacketLength(int max_len) {
        int n_min = 16;
        if (max_len < n_min) {
            Logger.w(m_className, "setMaximumWritePacketLength, max_len too small: " + max_len + ", set max_len to " + n_min);
            max_len = n_min;
        }

        Logger.i(m_className, "setMaximumWritePacketLength: max_len: " + max_len);
        m_packetMaxDataLength = max_len;
    }

    public void setContext(Context context) {
        m_context = context;
    }

    /**
     * SOH passes events through CommCHelper. Any other level makes CommCHelper skip them, and
     * processWrite and processRead then use the raw streams.
     */
    public void setPacketEncapsulateLevel(BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL pktEncapLvl) {
        m_packetEncapsulateLevel = pktEncapLvl;

        if (m_packetEncapsulateLevel == BluetoothTransmissionEnum.PACKET_ENCAPSULATE_LEVEL.SOH) {
            Logger.i(m_className, "setPacketEncapsulateLevel, SOH");
            m_instCommHelper.setUserSkipAllEvents(false);
        } else {
            Logger.i(m_className, "setPacketEncapsulateLevel, RAW");
            m_instCommHelper.setUserSkipAllEvents(true);
        }
    }

    private byte[] getByteDataFromList(List<byte[]> dataSendList) {
        return getByteDataFromList(dataSendList, -1);
    }

    /**
     * Joins segments into one array. With a maxLength above -1, it stops after the segment that
     * reaches the limit, which is included whole. It returns null when the list holds no bytes.
     */
    private byte[] getByteDataFromList(List<byte[]> dataSendList, int maxLength) {
        byte[] buf = null;
        List<Byte> bufToSend = new ArrayList<Byte>();

        boolean bContinue = true;
        for (int i=0; i < dataSendList.size(); i++) {
            byte[] bTmp = dataSendList.get(i);
            if (bTmp != null) {
                bufToSend.addAll(Arrays.asList(ArrayUtils.toObject(bTmp)));
            }

            if (maxLength > -1) {
                if (bufToSend.size() >= maxLength) {
                    bContinue = false;
                }
            }

            if (!bContinue) {
                break;
            }
        }//----- end for() -----//

        if (bufToSend.size() > 0) {
            buf = Bytes.toArray(bufToSend);
        }

        return buf;
    }

    private byte[] pack_cmd(byte cmd) {
        return pack_cmd(cmd, null);
    }

    /**
     * Builds 0x00, the command, per-command extra bytes, then the data. A 300-byte print gives
     * 0x00, 0x01, 0x01, 0x2C and the data. A serial-number set gives 0x00, 0x0E, 0x08 and the 8
     * bytes, and a read gives 0x00, 0x0E, 0x00.
     */
    private byte[] pack_cmd(byte cmd, byte[] data) {
        if (cmd > 241) {
            return null;
        }

        cmd = (byte) (cmd&0xFF);
        List<Byte> buf_to_send = new ArrayList<Byte>();
        buf_to_send.add((byte) 0);
        buf_to_send.add(cmd);

        switch (cmd) {
            case 1: // print start: data length
            {
                int len = 0;
                if (data != null) {
                    len = data.length;
                }

                buf_to_send.add((byte) ((len >> 8)&0xFF));
                buf_to_send.add( (byte) (len&0xFF));

                break;
            }
            case 14: // serial number: its length
            {
                buf_to_send.add((data == null) ? (byte) 0 : (byte) 8);

                break;
            }
        }

        if (data != null) {
            buf_to_send.addAll(Arrays.asList(ArrayUtils.toObject(data)));
        }

        byte[] m_cmd_request = Bytes.toArray(buf_to_send);

        return m_cmd_request;
    }

    /**
     * Used by status polling. It scans start positions below length for the 0x00, command header.
     * For command 2 it then needs two status bytes after the header and accepts the status whether
     * it is zero or positive. For other commands the header alone is enough.
     */
    private boolean isValidResult(int command, byte[] buf, int length) {
        boolean bReturn = false;
        int countTry = 0;
        byte cmd = (byte) (command&0xFF);

        while (true) {
            // look for the response header: 0x00, command
            if ((buf[countTry] == 0)
                    && (countTry + 1 < buf.length)
                    && (buf[countTry + 1] == cmd)) {
                countTry = countTry + 1;
                if (buf[countTry] == cmd) {
                    countTry = countTry + 1;
                } else {
                    bReturn = false;
                    break;
                }

                switch (cmd) {
                    case 2:
                    {
                        if (countTry + 1 >= buf.length) {
                            bReturn = false;
                            break;
                        }
                        int val = ((buf[countTry]&0xFF) << 8) | (buf[countTry + 1]&0xFF);
                        if (val > 0) {
                            bReturn = true;
                        } else if (val == 0) {
                            Logger.i(m_className, "isValidResult, obtained value is zero value, assign as VALID");
                            bReturn = true;
                        } else {
                            bReturn = false;
                        }
                        break;
                    }
                    default:
                    {
                        Logger.i(m_className, "isValidResult, DEFAULT case check point, b_cmd: " + (cmd&0xFF));
                        bReturn = true;
                        break;
                    }
                }

                break;
            }

            countTry++;

            if (countTry >= length) {
                bReturn = false;
                break;
            }
        }

        return bReturn;
    }

    /**
     * Scans the reply for the 0x00, command header and judges the byte after it by command. For
     * example, reset (15) answered with 0x00, 0x0F, 0x01 passes, while 0x00, 0x0F, 0x00 fails. No
     * header before the end returns false.
     */
    private boolean get_result(byte command, byte[] bytes, int length) {
        boolean bReturn = false;
        int countTry = 0;
        byte cmd = command;
        byte[] buf = bytes;

        Logger.i(m_className, "get_result, a_len: " + length);

        while (true) {
            // look for the response header: 0x00, command
            if (buf[countTry] == 0) {
                if (countTry + 1 >= length) {
                    bReturn = false;
                    break;
                }

                if (buf[countTry + 1] == cmd) {
                    countTry = countTry + 1;

                    if (buf[countTry] == cmd) {
                        countTry = countTry + 1;
                    } else {
                        bReturn = false;
                        break;
                    }

                    switch (cmd) {
                        case 0:
                        {
                            // Command 0 needs a non-zero byte after the header.
                            bReturn = (countTry < length && buf[countTry] != 0);
                            break;
                        }
                        case 1: case 6:
                        {
                            byte val = 0;
                            if (countTry < length) {
                                val = buf[countTry];
                            }
                            // Values 1 and 2 both count as accepted for print and flash replies.
                            // processWrite_flash_data later treats 2 as pending and sends the
                            // frame again.
                            if (val == 1) {
                                bReturn = true;
                            } else {
                                if (val == 2) {
                                    bReturn = true;
                                } else {
                                    bReturn = false;
                                }
                            }
                            break;
                        }
                        case 2: case (byte) 0xF2:
                        {
                            bReturn = true;
                            break;
                        }
                        case 5:
                        {
                            bReturn = (buf.length >= countTry);
                            break;
                        }
                        case 14:
                        {
                            // A serial-number reply is accepted only when the byte after the
                            // header is 8, the length used by pack_cmd.
                            bReturn = (countTry < length && buf[countTry] == 8);
                            break;
                        }
                        case 3: case 4: case 13: case 15:
                        case (byte) 0xF0: case (byte) 0xF1: case (byte) 0xF3: case (byte) 0xF4:
                        {
                            bReturn = (countTry < length && buf[countTry] == 1);
                            break;
                        }
                        default:
                        {
                            bReturn = false;
                        }
                    }

                    break;
                }
            }

            countTry++;

            if (countTry >= length) {
                bReturn = false;
                break;
            }
        }

        return bReturn;
    }

    /**
     * Forwards to CommCHelper. It matters only when frames go through the SOH path.
     */
    public void setSOH_fetchRxSeq() {
        if (m_instCommHelper != null) {
            m_instCommHelper.setFetchRxSeq();
        }
    }

    /**
     * Both paths need the streams. RAW mode uses m_is and m_os directly, and SOH mode uses them
     * through CommCHelper.
     */
    public void setIO(InputStream is, OutputStream os) {
        m_is = is;
        m_os = os;

        m_instCommHelper.setIO(is, os);
    }

    private void resetPrintStartVariables() {
        b_print_content = null;
        d_print_len = 0;
        d_print_maxlen = 0;
    }

    /**
     * Keeps the caller's array itself as the page buffer, so later page_pack_mem calls write into
     * it. The length must match the array exactly, and the fill position restarts at 0.
     */
    public boolean page_pack_start(byte[] a_buf, int a_len) {
        if (a_buf == null) {
            return false;
        }

        if (a_buf.length != a_len) {
            Logger.w(m_className, "page_pack_start, a_buf.length!=a_len: " + a_buf.length + " vs " + a_len);
            return false;
        }

        b_print_content = a_buf;
        d_print_maxlen = a_len;

        d_print_len = 0;

        return true;
    }

    /**
     * Appends a chunk and returns the space left, or -1 when there is no buffer or the chunk does
     * not fit. With a 100-byte buffer, adding 30 bytes returns 70, and then adding 80 returns -1
     * and leaves the buffer unchanged.
     */
    public int page_pack_mem(byte[] a_src, int a_len) {
        if (a_src == null) {
            Logger.w(m_className, "page_pack_mem, a_src is null");
            return -1;
        }

        if (a_src.length != a_len) {
            Logger.w(m_className, "page_pack_mem, a_buf.length!=a_len: " + a_src.length + " vs " + a_len);
            return -1;
        }

        if (b_print_content != null
                && (d_print_len + a_len <= d_print_maxlen)) {
            System.arraycopy(a_src, 0, b_print_content, d_print_len, a_len);
            d_print_len = d_print_len + a_len;
        } else {
            if (b_print_content == null) {
                Logger.w(m_className, "page_pack_mem, d_print_content is null");
            } else {
                Logger.w(m_className, "page_pack_mem, b_print_content reach maximum size: " + d_print_maxlen);
            }
            return -1;
        }

        return (d_print_maxlen - d_print_len);
    }

    public boolean page_pack_end() {
        return page_pack_end(null, null, null);
    }

    public boolean page_pack_end(Callback<Object> cb_readprocess) {
        return page_pack_end(cb_readprocess, null, null);
    }

    /**
     * Only the filled part is sent. It is copied, wrapped as a command 1 frame, queued, and the
     * page state is cleared, so another page_pack_start is needed before the next page.
     */
    public boolean page_pack_end(Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed, Callback<Object> cb_error) {
        if (b_print_content == null || d_print_len <= 0) {
            return false;
        }

        byte[] lpt_data = new byte[d_print_len];
        System.arraycopy(b_print_content, 0, lpt_data, 0, lpt_data.length);

        // Set as command to load print
        byte cmd = 1;
        byte[] cmdbuf = pack_cmd(cmd, lpt_data);
        if (cmdbuf == null) {
            return false;
        }

        // Clear temporary variables that used for print start
        resetPrintStartVariables();

        // Add to the tail of load print queue
        addToPrintQueue(new PacketToLoad(cmd, cmdbuf, cb_readprocessed, cb_pollforstatusprocessed, cb_error));

        return true;
    }

    /**
     * Queues command 0. Its reply is judged by get_result and passed to cb_readprocessed, with no
     * status poll.
     */
    public boolean getInfo(Callback<Object> cb_readprocessed) {
        byte[] cmdbuf = pack_cmd((byte) 0);

        if (cmdbuf == null) {
            return false;
        }

        PacketToLoad packetToLoad = new PacketToLoad((byte) 0, cmdbuf, cb_readprocessed, null);
        addToPrintQueue(packetToLoad);

        return true;
    }

    /**
     * Adding and notifying under the list's lock wakes the loader thread if it is waiting on an
     * empty queue.
     */
    private void addToPrintQueue(PacketToLoad packetToLoad) {
        if (packetToLoad == null) {
            Logger.w(m_className, "addToPrintQueue, packetToLoad is NULL");
            return;
        }

        synchronized (packetsToLoad) {
            packetsToLoad.add(packetToLoad);

            Logger.i(m_className, "addToPrintQueue, packetsToLoad.size(): " + packetsToLoad.size());

            packetsToLoad.notifyAll();
        }
    }

    /**
     * Accepts only 8 letters or digits. A removing request sends no data, so pack_cmd writes 0
     * instead of 8 and the frame becomes a read request.
     */
    private PacketToLoad getPacket_set_sno(byte[] sno, boolean bRemove, Callback<Object> cb_readsnoprocessed) {
        if (sno == null) {
            Logger.w(m_className, "getPacket_set_sno, a_sno is NULL");
            return null;
        }

        if (sno.length != 8) {
            Logger.w(m_className, "getPacket_set_sno, a_sno.length!=8");
            return null;
        }

        // check "is alphabet or number"
        String str = new String(sno);
        if (!StringHelper.getInstance().isAlphabetOrNumber(str)) {
            Logger.w(m_className, "getPacket_set_sno, a_sno contains non alpahbet or number string");
            return null;
        }

        byte cmd = 14;
        byte[] cmdbuf = pack_cmd(cmd, (bRemove ? null : sno));

        if (cmdbuf == null) {
            return null;
        }

        return new PacketToLoad(cmd, cmdbuf, cb_readsnoprocessed);
    }

    /**
     * The eight '0' characters exist only to pass the validation in getPacket_set_sno. With
     * bRemove true they are never sent.
     */
    public boolean btlpt_get_sno(Callback<Object> cb_readsnoprocessed) {
        String strNotInit = "0";
        byte val = (byte) strNotInit.toCharArray()[0];
        byte[] sno = new byte[]{val, val, val, val, val, val, val, val};

        return btlpt_sno_kernel(sno, true, cb_readsnoprocessed);
    }

    public boolean btlpt_set_sno(byte[] sno) {
        return btlpt_set_sno(sno, null);
    }

    public boolean btlpt_set_sno(byte[] sno, Callback<Object> cb_readsnoprocessed) {
        return btlpt_sno_kernel(sno, false, cb_readsnoprocessed);
    }

    /**
     * Returns false when validation fails, and true once the packet is queued. The printer's
     * answer arrives later through the callback.
     */
    private boolean btlpt_sno_kernel(byte[] sno, boolean bRemove, Callback<Object> cb_readsnoprocessed) {
        PacketToLoad packetToLoad = null;
        packetToLoad = getPacket_set_sno(sno, bRemove, cb_readsnoprocessed);

        if (packetToLoad == null) {
            Logger.i(m_className, "btlpt_sno_kernel, " +
                    "packetToLoad is NULL");

            return false;
        }

        addToPrintQueue(packetToLoad);

        return true;
    }

    public boolean runCommand(byte commandCode, Callback<Object> cb_readprocessed) {
        return runCommand(commandCode, cb_readprocessed, null);
    }

    public boolean runCommand(byte commandCode, Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed) {
        return runCommand(commandCode, null, cb_readprocessed, cb_pollforstatusprocessed);
    }

    public boolean runCommand(byte commandCode, byte[] data, Callback<Object> cb_readprocessed) {
        return runCommand(commandCode, data, cb_readprocessed, null);
    }

    public boolean runCommand(byte commandCode, byte[] data, Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed) {
        return runCommand(commandCode, data, cb_readprocessed, cb_pollforstatusprocessed, null);
    }

    /**
     * All runCommand overloads end here. The frame is built by pack_cmd, and the command code
     * decides later whether the reply is followed by a status poll.
     */
    public boolean runCommand(byte commandCode, byte[] data,
                              Callback<Object> cb_readprocessed, Callback<Object> cb_pollforstatusprocessed, Callback<Object> cb_error) {
        byte[] cmdbuf = pack_cmd(commandCode, data);

        if (cmdbuf == null) {
            Logger.w(m_className, "runCommand, result is null");
            return false;
        }

        addToPrintQueue(new PacketToLoad(commandCode, cmdbuf, cb_readprocessed, cb_pollforstatusprocessed, cb_error));

        return true;
    }

    /**
     * Command 15 ends after its reply, with no status poll, and its callback gets the raw reply
     * bytes.
     */
    public boolean resetPrinter(Callback<Object> cb_readprocessed) {
        byte cmd = 15;
        byte[] cmdbuf = pack_cmd(cmd, null);
        if (cmdbuf == null) {
            Logger.w(m_className, "resetPrinter, result is null");
            return false;
        }

        addToPrintQueue(new PacketToLoad(cmd, cmdbuf, cb_readprocessed));

        return true;
    }

    public boolean writeFlash(InputStream is, Callback<Object> cb_readprocessed) {
        return writeFlash(is, cb_readprocessed, null, null);
    }

    /**
     * Queues command 6 with the stream attached. The loader thread reads the stream, so the caller
     * must keep it open until readprocessed reports the final status. cb_writeflashprocessed
     * receives the available() counts as progress.
     */
    public boolean writeFlash(InputStream is,
                              Callback<Object> cb_readprocessed,
                              Callback<Object> cb_pollforstatusprocessed,
                              Callback<Object> cb_writeflashprocessed) {
        if (is == null) {
            Logger.w(m_className, "writeFlash, is is null");
            return false;
        }

        byte cmd = 6;
        byte[] cmdbuf = pack_cmd(cmd, null);

        if (cmdbuf == null) {
            Logger.w(m_className, "writeFlash, result is null");
            return false;
        }

        PacketToLoad packetToLoad = new PacketToLoad(cmd, cmdbuf, cb_readprocessed, cb_pollforstatusprocessed);
        packetToLoad.setObject(is);

        if (cb_writeflashprocessed != null) {
            packetToLoad.setProgressCallback(cb_writeflashprocessed);
        }

        addToPrintQueue(packetToLoad);

        return true;
    }

    public boolean lockFlash_fontDriver(Callback<Object> cb_readprocessed) {
        return lockFlash(BP80_Constant.ADDRESS_FONT_DRIVER, cb_readprocessed);
    }

    public boolean lockFlash_fontImage(Callback<Object> cb_readprocessed) {
        return lockFlash(BP80_Constant.ADDRESS_FONT_IMAGE, cb_readprocessed);
    }

    /**
     * The 4-byte address is followed by the lock code, giving command 5 data of 0x00, 0x05,
     * address, code. unlockFlash builds the same frame with the other code.
     */
    private boolean lockFlash(byte[] addr, Callback<Object> cb_readprocessed) {
        if (addr == null) {
            Logger.w(m_className, "lockFlash, address is null");
            return false;
        }

        if (addr.length != 4) {
            Logger.w(m_className, "lockFlash, address.length!=4");
            return false;
        }

        byte[] magicCode = BP80_Constant.MAGIC_CODE_FORLOCK;

        List<Byte> buf_to_send = new ArrayList<Byte>();
        buf_to_send.addAll(Arrays.asList(ArrayUtils.toObject(addr)));
        buf_to_send.addAll(Arrays.asList(ArrayUtils.toObject(magicCode)));

        byte cmd = 5;
        byte[] cmdbuf = pack_cmd(cmd, Bytes.toArray(buf_to_send));
        if (cmdbuf == null) {
            Logger.w(m_className, "lockFlash, result is null");
            return false;
        }

        addToPrintQueue(new PacketToLoad(cmd, cmdbuf, cb_readprocessed));

        return true;
    }

    public boolean unlockFlash_fontDriver(Callback<Object> cb_readprocessed) {
        return unlockFlash(BP80_Constant.ADDRESS_FONT_DRIVER, cb_readprocessed);
    }

    public boolean unlockFlash_fontImage(Callback<Object> cb_readprocessed) {
        return unlockFlash(BP80_Constant.ADDRESS_FONT_IMAGE, cb_readprocessed);
    }

    /**
     * Same frame layout as lockFlash, with BP80_Constant.MAGIC_CODE after the address.
     */
    private boolean unlockFlash(byte[] addr, Callback<Object> cb_readprocessed) {
        if (addr == null) {
            Logger.w(m_className, "unlockFlash, address is null");
            return false;
        }

        if (addr.length != 4) {
            Logger.w(m_className, "unlockFlash, address.length!=4");
            return false;
        }

        byte[] magicCode = BP80_Constant.MAGIC_CODE;

        List<Byte> buf_to_send = new ArrayList<Byte>();
        buf_to_send.addAll(Arrays.asList(ArrayUtils.toObject(addr)));
        buf_to_send.addAll(Arrays.asList(ArrayUtils.toObject(magicCode)));

        byte cmd = 5;
        byte[] cmdbuf = pack_cmd(cmd, Bytes.toArray(buf_to_send));
        if (cmdbuf == null) {
            Logger.w(m_className, "unlockFlash, result is null");
            return false;
        }

        addToPrintQueue(new PacketToLoad(cmd, cmdbuf, cb_readprocessed));

        return true;
    }

    /**
     * Builds the one-byte status request used both by btlpt_status and by every poll pass.
     */
    private PacketToLoad getPacket_status(byte cmd_statustype) {
        byte[] data = new byte[]{cmd_statustype};

        byte cmd = 2;
        byte[] cmdbuf = pack_cmd(cmd, data);

        if (cmdbuf == null) {
            Logger.w(m_className, "getPacket_status, len is ZERO");
            return null;
        }

        return new PacketToLoad(cmd, cmdbuf);
    }

    /**
     * Returns 0 when the packet cannot be built and 1 once it is queued. After its reply, command
     * 2 goes through the status poll, so both callbacks can fire.
     */
    public int btlpt_status(byte a_cmd_statustype, Callback<Object> cb_readstatusprocessed, Callback<Object> cb_pollforstatusprocessed) {
        int err = 0;

        PacketToLoad packetToLoad = getPacket_status(a_cmd_statustype);
        if (packetToLoad == null) {
            return err;
        }

        packetToLoad.m_cb_readprocessed = cb_readstatusprocessed;
        packetToLoad.m_cb_pollforstatusprocessed = cb_pollforstatusprocessed;

        addToPrintQueue(packetToLoad);

        return 1;
    }

    /**
     * Removes every packet not yet taken. A command already running continues, and notifyAll lets
     * the waiting thread see the empty queue.
     */
    public void clearPrintQueue() {
        if (packetsToLoad.size() > 0) {
            synchronized (packetsToLoad) {
                Logger.i(m_className, "clearPrintQueue, packetsToLoad.size(): " + packetsToLoad.size());

                packetsToLoad.clear();

                packetsToLoad.notifyAll();
            }
        }
    }

    /**
     * Clears the pause flag. The loader resumes on its next pass, after at most the current
     * one-second sleep.
     */
    public void resume() {
        Logger.i(m_className, "resume called");
        m_packetsLoaderThread.m_bPause = false;
    }

    /**
     * Takes effect between commands only. A command in progress runs to completion first.
     */
    public void pause() {
        Logger.i(m_className, "pause called");
        m_packetsLoaderThread.m_bPause = true;
    }

    public boolean isPause() {
        return m_packetsLoaderThread.m_bPause;
    }

    public boolean isLoopCurrentPrint() {
        return m_bLoopCurrentPrint;
    }

    public void setLoopCurrentPrint() {
        setLoopCurrentPrint(true);
    }

    /**
     * Turning loop mode on restarts the count and replays from the first queued packet. Turning it
     * off keeps the count, and normal mode then removes packets from the head again.
     */
    public void setLoopCurrentPrint(boolean bLoopCurrentPrint) {
        m_bLoopCurrentPrint = bLoopCurrentPrint;
        if (m_bLoopCurrentPrint) {
            m_countLoopCurrentPrint = 0;
            m_idxCommandLoopCurrentPrint = 0;
        }
    }

    public int getNumberOfLoopCurrentPrint() {
        return m_countLoopCurrentPrint;
    }

    /**
     * Cancels the loader thread before stopping CommCHelper. A thread waiting on the queue leaves
     * its loop at once, and a running command stops at its next cancel check.
     */
    private void onDestroy() {
        Logger.i(m_className, "onDestory called");

        if (m_packetsLoaderThread != null) {
            m_packetsLoaderThread.cancel();
        }

        if (m_instCommHelper != null) {
            m_instCommHelper.comm_stop();
        }
    }

    /**
     * Application codes live above bit 15. Every VAL_APP constant gives 1 here, for example
     * 0x10003 gives 1, while a plain printer status gives 0.
     */
    public static int getErrorCode_app(int val) {
        return((val>>16)&0xFFFF); // When error occurs in APP level
    }

    /**
     * Expects the full 32-bit value, not the result of getErrorCode_app, because the cases are the
     * complete VAL_APP constants. Unknown values give an empty string.
     */
    public static String getErrorCode_app_description(int code) {
        String strErr = "";

        switch (code) {
            case VAL_APP_CANCEL: { strErr = "APP cancel"; break; }
            case VAL_APP_ERROR_EMPTY_DATA: { strErr = "Error APP empty data"; break; }
            case VAL_APP_ERROR_WRITE_DATA: { strErr = "Error APP write data"; break; }
            case VAL_APP_ERROR_READ_DATA: { strErr = "Error App read data"; break; }
            case VAL_APP_ERROR_BYTELENGTH: { strErr = "Error App read data byte length"; break; }
            case VAL_APP_ERROR_PRINT_STATUS_INCONSIST: { strErr = "Error App print status inconsistency"; break; }
            default: { strErr = ""; break; }
        }

        return strErr;
    }

    /**
     * The lower 16 bits hold the printer status word. For 0x10003 this gives 3.
     */
    public static int getErrorCode_printer(int val) {
        return (val>>0)&0xFFFF; // printer h/w error or printer h/w status
    }

    /**
     * Names the low-byte error code first, then each instant flag, joined with ", ". For 0x0203
     * the result is "PaperOut, InstantPaperOut". A value with no errors gives an empty string.
     */
    public static String getErrorCode_printer_description(int val) {
        boolean bFirstFound = false;

        int count = 0;

        String s_strError = "";

        {
            int vh = val & 0xFF00; // instant status
            byte vl = (byte) (val&0xFF);
            switch (vl) {
                case VAL_PRINT_STATUS_K_ErrTempHigh:
                {
                    ++count;

                    if (bFirstFound) {
                        s_strError += ", ";
                    } else {
                        bFirstFound = true;
                    }

                    s_strError += "TemperatureHigh";
                    break;
                }
                case VAL_PRINT_STATUS_K_ErrVoltLow:
                {
                    ++count;

                    if (bFirstFound) {
                        s_strError += ", ";
                    } else {
                        bFirstFound = true;
                    }

                    s_strError += "VoltageLow";
                    break;
                }
                case VAL_PRINT_STATUS_K_ErrPaperout:
                {
                    ++count;

                    if (bFirstFound) {
                        s_strError += ", ";
                    } else {
                        bFirstFound = true;
                    }

                    s_strError += "PaperOut";
                    break;
                }
                case VAL_PRINT_STATUS_K_ErrPrint:
                {
                    ++count;

                    if (bFirstFound) {
                        s_strError += ", ";
                    } else {
                        bFirstFound = true;
                    }

                    s_strError += "ErrorPrint";
                    break;
                }
                case VAL_PRINT_STATUS_K_LptErrTime:
                {
                    ++count;

                    if (bFirstFound) {
                        s_strError += ", ";
                    } else {
                        bFirstFound = true;
                    }

                    s_strError += "ErrorTime";
                    break;
                }
            }

            if ((vh&VAL_PRINT_STATUS_K_LptTempHighInstant) != 0) {
                ++count;

                if (bFirstFound) {
                    s_strError += ", ";
                } else {
                    bFirstFound = true;
                }

                s_strError += "InstantTemperatureHigh";
            }

            if ((vh&VAL_PRINT_STATUS_K_LptPaperoutInstant) != 0) {
                ++count;

                if (bFirstFound) {
                    s_strError += ", ";
                } else {
                    bFirstFound = true;
                }

                s_strError += "InstantPaperOut";
            }

            if ((vh&VAL_PRINT_STATUS_K_LptLowVoltInstant) != 0) {
                ++count;

                if (bFirstFound) {
                    s_strError += ", ";
                } else {
                    bFirstFound = true;
                }

                s_strError += "InstantVoltageLow";
            }
        }

        if (count > 0) {
            return s_strError;
        } else {
            return "";
        }
    }

    /**
     * The number of each entry is the type byte sent after 0x00, 0x02 in a status request. Polling
     * uses GET_PRINTER_STATUS.
     */
    public enum A_SELECT_PRINTER_STATUS {
        GET_PRINTER_STATUS(0),
        RESTART_PRINTER_IF_ERROR(1),
        RESET_PRINTER_ON_ERROR(2),
        RESET_PRINTER(3),
        PRINTER_HEAD_TEMPERATURE_IN_ADV_MV(4),
        READ_BACK_IF_PRINTER_IS_INSTALL(5),
        READ_BACK_HOW_MUCH_PRINT_TIME_IS_LEFT_IN_10MS(6);

        private final int intValue;
        A_SELECT_PRINTER_STATUS(int intValue) { this.intValue = intValue; }
        public int toInt() { return intValue; }
    }

    // PRINT STATUS INFO DEFINITION //

    public static final int VAL_PRINT_STATUS_K_LptTempHighInstant = 0x0100; // Temperature High (instant)
    public static final int VAL_PRINT_STATUS_K_LptPaperoutInstant = 0x0200; // Paper Out (instant)
    public static final int VAL_PRINT_STATUS_K_LptLowVoltInstant = 0x0400; // Low Voltage (instant)

    /**
     * Values 0 to 5 are codes compared against the whole low byte. The 0x0100, 0x0200, 0x0400,
     * 0x0800 and 0x1000 values are bit flags tested in the high byte.
     */
    public static final int VAL_PRINT_STATUS_K_LptOK = 0x0000; // OK, No error
    public static final int VAL_PRINT_STATUS_K_ErrTempHigh = 0x0001; // Temperature High
    public static final int VAL_PRINT_STATUS_K_ErrVoltLow = 0x0002; // Low Voltage
    public static final int VAL_PRINT_STATUS_K_ErrPaperout = 0x0003; // Paper Out
    public static final int VAL_PRINT_STATUS_K_ErrPrint = 0x0004; // Error in Print Flow
    public static final int VAL_PRINT_STATUS_K_LptErrTime = 0x0005; // Time Error
    public static final int VAL_PRINT_STATUS_K_LptFinish = 0x1000; // Finish Print
    public static final int VAL_PRINT_STATUS_K_LptPrinting = 0x0800; // Printing

    // ERROR RESPONSE INFO MESSAGE //

    public static final int VAL_APP_CANCEL = 0x10000;
    /**
     * Every application code sets bit 16, which keeps it apart from a 16-bit printer status in the
     * same int and makes getErrorCode_app non-zero.
     */
    public static final int VAL_APP_ERROR_EMPTY_DATA = 0x10001;
    public static final int VAL_APP_ERROR_WRITE_DATA = 0x10002;
    public static final int VAL_APP_ERROR_READ_DATA = 0x10003;
    public static final int VAL_APP_ERROR_BYTELENGTH = 0x10004;
    public static final int VAL_APP_ERROR_PRINT_STATUS_INCONSIST = 0x10005;

}
