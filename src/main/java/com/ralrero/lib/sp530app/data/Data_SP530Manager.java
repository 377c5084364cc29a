/*
 * Groups the mutable state for one device exchange: context, communicator, SSL flag, command code
 * and payload, callbacks, mutual-auth buffers and a response timeout. All fields are public and
 * are reset by the constructor, so callers fill them in directly.
 */
package com.ralrero.lib.sp530app.data;

import android.content.Context;

import com.ralrero.lib.Callback;
import com.ralrero.lib.sp530app.SP530Communicator;

public class Data_SP530Manager {
    public Context              m_context;
    public SP530Communicator    m_instSP530Communicator;

    public boolean                      m_bLocalChannelUseSSL;
    public byte                         m_commandCode;
    public byte[]                       m_dataBuf;
    public Callback<Object>             m_cb_finish;
    public Data_runtime_s3Auth          m_dataRunTimeS3Auth;
    public byte[]                       RxmsgForMutuAuth;
    public byte[]                       SkeyForMutuAuth;
    public Callback<Object>             m_cb_setMutuAuth_info;
    public long                         m_waitReponseTimeInMs;
    public Data_SP530Manager(){
        init();
    }

    /**
     * Sets every field to null, zero or false, except the timeout.
     */
    private void init(){
        m_context                   = null;
        m_instSP530Communicator     = null;
        m_bLocalChannelUseSSL       = false;
        m_commandCode               = 0;
        m_dataBuf                   = null;
        m_cb_finish                 = null;
        m_dataRunTimeS3Auth         = null;
        RxmsgForMutuAuth            = null;
        SkeyForMutuAuth             = null;
        m_cb_setMutuAuth_info       = null;
        // The timeout starts at -1 until a caller sets a real wait time.
        m_waitReponseTimeInMs       = -1;
    }
}
