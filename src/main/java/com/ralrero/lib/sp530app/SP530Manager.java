/*
 * Runs one device command at a time through an SP530Communicator, with each command on its own
 * SP530_bt_S3INS_simple thread. Construction loads the stored application sequence number into
 * ApplicationProtocolHelper, along with the stored mutual-authentication message and key. start
 * takes a snapshot of the settings and copies the buffers into a Data_SP530Manager, then replaces
 * any running command thread with a new one. A callback in that snapshot lets the thread write new
 * mutual-authentication data back to the manager. The runtime S3 authentication object is shared
 * by every command, not copied.
 */
package com.ralrero.lib.sp530app;

import android.content.Context;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.ApplicationProtocolHelper;
import com.ralrero.lib.sp530app.controller.SkeyForMutuAuthHelper;
import com.ralrero.lib.sp530app.data.Data_SP530Manager;
import com.ralrero.lib.sp530app.data.Data_runtime_s3Auth;

public class SP530Manager {
    private static final String m_className = SP530Manager.class.getSimpleName();

    private static SP530Manager m_inst = null;

    public Data_runtime_s3Auth m_dataRunTimeS3Auth;                    // runtime mutual authentication information
    public byte[] RxmsgForMutuAuth;         // message data for mutual authentication
    public byte[] SkeyForMutuAuth;          // key for mutual authentication


    /**
     * init sets this to -1; the value is passed unchanged to every command snapshot.
     */
    private long m_waitReponseTimeInMs;             // the milliseconds to wait the responses
    private boolean m_bLocalChannelUseSSL = false;  // whether to use SSL in local channel

    /**
     * Accessed only while holding this object's monitor in start, cancel and destroy, so at most
     * one command thread is referenced at a time.
     */
    private SP530_bt_S3INS_simple m_sp530Class;     // thread running the current command

    // -----------------------------------------------------------
    // --- singleton pattern ---------------------------
    public static SP530Manager getInstance(Context context) {
        if (m_inst == null) {
            SP530Manager inst = new SP530Manager(context);
            // A null context gives a throwaway object whose init was skipped, so
            // m_dataRunTimeS3Auth stays null and the wait time is 0 rather than -1; it is not kept
            // as the singleton.
            if (context == null) {
                return inst;
            }
            m_inst = inst;
        }
        return m_inst;
    }

    public static void freeInstance() {
        if (m_inst != null) {
            m_inst.destroy();
            m_inst = null;
        }
    }

    // -----------------------------------------------------------
    // --- public: destroy ---------------------------
    public void destroy() {
        // Like cancel, this path is synchronized.
        synchronized (this) {
            if (m_sp530Class != null) {
                // The thread is cancelled before the reference is dropped, so it is not left
                // running unreferenced.
                m_sp530Class.safeCancelThread();
                m_sp530Class = null;
            }
        }
    }

    // -----------------------------------------------------------
    // --- private: init ---------------------------
    private void init() {
        m_dataRunTimeS3Auth = new Data_runtime_s3Auth();
        RxmsgForMutuAuth = null;
        SkeyForMutuAuth = null;
        m_waitReponseTimeInMs = -1;
        m_sp530Class = null;
    }

    // -----------------------------------------------------------
    // --- constructor ---------------------------
    public SP530Manager(Context context) {
        if (context == null) {
            Logger.w(m_className, "constructor, context is null");
            return;
        }

        init();

        // init runs first, and fetching then overwrites the two mutual-authentication fields it
        // just set to null.
        fetech_info(context);
    }

    // -----------------------------------------------------------
    // --- private: fetech_info ---------------------------
    private void fetech_info(Context context) {
        SkeyForMutuAuthHelper smah = SkeyForMutuAuthHelper.getInstance();
        int s530_sequence_last = smah.getSeqnoForApplicationLayer(context);
        // Command numbering continues from the stored value rather than restarting.
        ApplicationProtocolHelper.getInstance().setCurrentSequenceNumber(s530_sequence_last);

        RxmsgForMutuAuth = smah.getRxmsg(context);
        SkeyForMutuAuth = smah.getSkey(context);
        if(SkeyForMutuAuth != null) {
            Logger.i(m_className, "SKey for mutu auth loaded");
        }
    }

    // -----------------------------------------------------------
    // --- public: reset_mutuAuthInfo ---------------------------
    public void reset_mutuAuthInfo(Context context) {
        if(context == null) {
            Logger.w(m_className, "reset_mutuAuthInfo, context is null");
            return;
        }

        RxmsgForMutuAuth = null;
        SkeyForMutuAuth = null;

        SkeyForMutuAuthHelper smah = SkeyForMutuAuthHelper.getInstance();
        // Both the in-memory fields and the stored copies are cleared, so a new manager does not
        // pick up the old values.
        smah.removeRxmsg(context);
        smah.removeSKey(context);
    }

    // -----------------------------------------------------------
    // --- public: setLocalChannelUseSSL ---------------------------
    public void setLocalChannelUseSSL() {
        setLocalChannelUseSSL(true);
    }

    // -----------------------------------------------------------
    // --- public: setLocalChannelUseSSL ---------------------------
    public void setLocalChannelUseSSL(boolean bUseSSL) {
        m_bLocalChannelUseSSL = bUseSSL;
    }

    // -----------------------------------------------------------
    // --- public: isLocalChannelUseSSL ---------------------------
    public boolean isLocalChannelUseSSL() {
        return m_bLocalChannelUseSSL;
    }

    // -----------------------------------------------------------
    // --- public: setWaitResponseTimeInMs ---------------------------
    public void setWaitResponseTimeInMs(long msec) {
        m_waitReponseTimeInMs = msec;
    }

    // -----------------------------------------------------------
    // --- public: getWaitResponseTimeInMs ---------------------------
    public long getWaitResponseTimeInMs() {
        return m_waitReponseTimeInMs;
    }

    // -----------------------------------------------------------
    // --- public: cancel --------------------
    public void cancel() {
        sp530class_safeCancelThread();
    }

    // -----------------------------------------------------------
    // --- private: sp530class_safeCancelThread --------------------
    private synchronized void sp530class_safeCancelThread() {
        if (m_sp530Class != null) {
            m_sp530Class.safeCancelThread();
            m_sp530Class = null;
        }
    }

    // -----------------------------------------------------------
    // --- public: start ---------------------------
    public void start(Context context, SP530Communicator SP530CommunicatorInst, byte commandCode, byte[] dataBuf, final Callback<Object> fcb_finish) {
        if (context == null) {
            Logger.w(m_className, "start, context is null");
            // The finish callback runs on a new thread even on this early failure, matching the
            // asynchronous delivery of the command thread.
            Thread t = new Thread() {
                public void run() {
                    if (fcb_finish != null) {
                        try {
                            fcb_finish.call();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            t.start();
            return;
        }

        // SP530CommunicatorInst must be non-null; its helper is non-null only after
        // SP530Communicator.start has reached its success path.
        Data_SP530Manager dataSP530App = generate_dataSP530App(context, SP530CommunicatorInst, commandCode, dataBuf, fcb_finish);
        if(dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null) {
            Logger.w(m_className, "start, dataSP530App.m_instSP530Communicator.m_instAppMcpCHelper == null");
            Thread t = new Thread() {
                public void run() {
                    if (fcb_finish != null) {
                        try {
                            fcb_finish.call();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            t.start();
            return;
        }

        synchronized (this) {
            // The previous command is cancelled before the new thread is assigned and started, all
            // under one lock, so two starts cannot both keep a thread.
            sp530class_safeCancelThread();
            m_sp530Class = new SP530_bt_S3INS_simple(dataSP530App);
            m_sp530Class.start();
        }
    }

    // -----------------------------------------------------------
    // --- private: generate_dataSP530App ---------------------------
    private Data_SP530Manager generate_dataSP530App(Context context, SP530Communicator SP530CommunicatorInst, byte commandCode, byte[] dataBuf, final Callback<Object> fcb_finish) {
        Data_SP530Manager dataSP530App = new Data_SP530Manager();

        dataSP530App.m_bLocalChannelUseSSL = m_bLocalChannelUseSSL;
        dataSP530App.m_context = context;

        dataSP530App.m_instSP530Communicator = SP530CommunicatorInst;

        // prepare command
        dataSP530App.m_commandCode = commandCode;

        // prepare data
        if (dataBuf != null) {
            // Copied so that changes the caller makes to dataBuf after start do not reach the
            // running command; a null dataBuf leaves m_dataBuf as it was after construction.
            dataSP530App.m_dataBuf = new byte[dataBuf.length];
            System.arraycopy(dataBuf, 0, dataSP530App.m_dataBuf, 0, dataBuf.length);
        }

        // prepare callback
        dataSP530App.m_cb_finish = fcb_finish;


        // share current runtime S3 authentication information
        dataSP530App.m_dataRunTimeS3Auth = m_dataRunTimeS3Auth;

        // copy the mutual authentication data
        if (RxmsgForMutuAuth != null) {
            // The thread gets its own copies of the message and key; changes it makes reach the
            // manager only through m_cb_setMutuAuth_info.
            dataSP530App.RxmsgForMutuAuth = new byte[RxmsgForMutuAuth.length];
            System.arraycopy(RxmsgForMutuAuth, 0, dataSP530App.RxmsgForMutuAuth, 0, RxmsgForMutuAuth.length);
        }

        if (SkeyForMutuAuth != null) {
            dataSP530App.SkeyForMutuAuth = new byte[SkeyForMutuAuth.length];
            System.arraycopy(SkeyForMutuAuth, 0, dataSP530App.SkeyForMutuAuth, 0, SkeyForMutuAuth.length);
        }

        // Reads the object from getParameter. If it is a Data_SP530Manager, both fields are
        // cleared and then replaced with copies. So a result with a key but no message leaves
        // RxmsgForMutuAuth null, and any other parameter type changes nothing.
        dataSP530App.m_cb_setMutuAuth_info = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                Object obj = getParameter();

                if (obj instanceof Data_SP530Manager) {
                    RxmsgForMutuAuth = null;
                    SkeyForMutuAuth = null;

                    Data_SP530Manager obj2 = (Data_SP530Manager) obj;
                    if (obj2.RxmsgForMutuAuth != null) {
                        RxmsgForMutuAuth = new byte[obj2.RxmsgForMutuAuth.length];
                        System.arraycopy(obj2.RxmsgForMutuAuth, 0, RxmsgForMutuAuth, 0, obj2.RxmsgForMutuAuth.length);
                    }

                    if (obj2.SkeyForMutuAuth != null) {
                        SkeyForMutuAuth = new byte[obj2.SkeyForMutuAuth.length];
                        System.arraycopy(obj2.SkeyForMutuAuth, 0, SkeyForMutuAuth, 0, obj2.SkeyForMutuAuth.length);
                    }
                }

                return null;
            }
        };

        // prepare response waiting time
        dataSP530App.m_waitReponseTimeInMs = m_waitReponseTimeInMs;

        // The snapshot holds copies of the buffers but shares the context, the communicator, the
        // callbacks and the runtime S3 authentication object.
        return dataSP530App;
    }
}
