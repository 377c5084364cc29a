/*
 * Bridges a multichannel link, driven by McpCHelper over the streams given to app_start, to
 * per-channel protocol connections and to a local channel that is served either through an SSL
 * server or through an in-memory buffer. app_start wires the streams, registers a connectivity
 * receiver and starts a worker thread. On each pass the worker waits on a shared monitor, then
 * handles MCP channel state and control commands, then queued network status events, then data in
 * both directions. Channel 0 carries control commands and status reports, and MCP channel n
 * carries protocol channel n-1. Writers call wakeup, which notifies the monitor and resets the
 * idle timers; once both timers reach the idle limit, the worker blocks until the next notify.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.CommConstant;
import com.ralrero.lib.sp530.icmp_pingHelper;
import com.ralrero.lib.sp530.receiver.SP530_ConnectivityBroadcastReceiver;
import com.ralrero.lib.sp530.receiver.SP530_NetworkCallbackForBroadcastReceiver;
import com.ralrero.lib.tcpip.SSLServerHelper;
import com.ralrero.lib.tcpip.TCPHelper;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;
import com.ralrero.lib.tcpip.data.Data_tcpipBase;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SP530_AppMcpCHelper {
    /**
     * Public action string for a local-channel disconnect; nothing in this class reads it.
     */
    public static final String ACTION_DISCONNECTED_LOCALCHANNEL = "com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL";

    private static final String m_className = "SP530_AppMcpCHelper";

    //region Inst-Variable
    private static SP530_AppMcpCHelper m_inst = null;

    /**
     * Set by app_start_baseCommon and passed to every protocol connect, disconnect and network
     * lookup; it stays null until the app starts.
     */
    protected Context m_context;

    /**
     * Owns the per-protocol-channel state: connect and disconnect, alerts, the bypass flags and
     * the local-channel index.
     */
    protected SP530_AppProtoWrapperClass m_instAppProtoWrapperClass;

    protected SP530_ConnectivityBroadcastReceiver m_instConnectivityBroadcastReceiver = null;

    private SP530_NetworkCallbackForBroadcastReceiver m_instNetworkCallback = null;

    /**
     * Selects the SSL server path for the local channel instead of the shared byte buffer; init
     * sets it to true.
     */
    private boolean m_bLocalChannelUseSSL;

    /**
     * Created lazily by the first SSL write in proto_write and stopped by
     * safeFreeSSLServerReadThread.
     */
    private SSLServerReadThread m_sslServerReadThread;
    /**
     * Streams saved by setIO so that app_start_baseCommon can hand them to McpCHelper again on
     * every start.
     */
    private InputStream m_is;
    private OutputStream m_os;
    /**
     * Local-channel outbound queue shared with the protocol wrapper. Every access in this class
     * locks the list itself, and fetch2LocalBuffer adds only when the list is empty, so it holds
     * at most one pending block from this class.
     */
    public List<byte[]> m_tcpChWriteData;

    protected AppMcpCThread m_workerThread;
    /**
     * Its m_syncObj is the one monitor that the worker waits on and that wakeup, McpCHelper and
     * the protocol wrapper are given for notifying.
     */
    protected WakeupObjectClass m_wakeup_inst;

    /**
     * Handed to the connectivity receiver on start; it turns each NetworkInfo it receives into a
     * queued network status event.
     */
    protected Callback<Object> m_cbConnectivityTriggered;
    /**
     * Shared worker state: the idle timers, the network event list, the per-port online flags and
     * the channel count. Each group is locked on the object or on the list itself.
     */
    protected T_APP_MCPClass s_app_inst;

    private Context m_ctxForBroadcastReceiver;

    /**
     * True between a successful app_start and app_stop; a second app_start returns early while it
     * is set.
     */
    protected boolean m_bAppStarted;

    /**
     * Result of the last waitForMultipleEvents call, which app_run_main_thread checks to decide
     * whether to leave its loop.
     */
    protected CommCHelper.STATUS_EVENTS m_status;

    /**
     * Server settings kept from the last setLocalChannelSSL call.
     */
    private Data_SSLServerLocal m_dataSSLServerLocal;
    //endregion

    //region MCP - Function
    protected void _mcp_reset_channel(byte a_ch)
    { McpCHelper.getInstance().reset_channel(a_ch); }

    private void _mcp_setIO(InputStream a_is, OutputStream a_os)
    { McpCHelper.getInstance().setIO(a_is, a_os); }

    /**
     * Registers the shared wake monitor before starting, so McpCHelper can notify the worker from
     * the first byte received. The protocol list value is the mode chosen in app_start_baseCommon.
     */
    private int _mcp_start(InputStream a_is, OutputStream a_os, int a_protocol_list)
    {
        McpCHelper inst = McpCHelper.getInstance();
        inst.addWakeupObject(m_wakeup_inst.m_syncObj);
        return inst.mcp_start(a_is, a_os, a_protocol_list);
    }

    protected void _mcp_stop()
    { McpCHelper.getInstance().mcp_stop(); }

    protected byte _mcp_get_max_ch()
    { return McpCHelper.getInstance().mcp_get_max_ch(); }

    /**
     * Defaults the opcode to 1, the opcode used for all TxRdy and TxEmpty checks in this class.
     */
    protected byte _mcp_get_status(byte a_ch)
    { return _mcp_get_status(a_ch, (byte) 1); }

    protected byte _mcp_get_status(byte a_ch, byte a_opcode)
    { return McpCHelper.getInstance().mcp_get_status(a_ch, a_opcode); }

    /**
     * A non-null read counts as receive traffic, so it resets only the receive idle timer and
     * keeps the worker out of its indefinite wait.
     */
    protected T_BUFClass _mcp_read(byte a_ch)
    {
        T_BUFClass retBufClass = McpCHelper.getInstance().mcp_read(a_ch);
        if (retBufClass != null) {
            synchronized (s_app_inst) {
                s_app_inst.b_nodata_rx_tmr = 0;
            }
        }
        return retBufClass;
    }

    /**
     * Resets both idle timers and notifies the worker before queueing. The buffer is handed over
     * on success.
     */
    protected synchronized boolean _mcp_write(T_BUFClass a_pbuf, byte a_ch)
    {
        this.wakeup();
        return McpCHelper.getInstance().mcp_write(a_pbuf, a_ch);
    }

    protected synchronized void _mcp_wakeup()
    { McpCHelper.getInstance().wakeup(); }
    //endregion

    protected SP530_AppMcpCHelper()
    {
        // The constructor builds all shared objects. Nothing is started until app_start.
        this.init();
    }

    /**
     * Listens for connectivity broadcasts. Without the unregister flag, an existing receiver is
     * kept and the new context is ignored, so repeated app_start calls do not register twice.
     */
    private void registerBroadcastReceiver(Context a_ctx, boolean a_bCallUnregisterFirst)
    {
        Logger.i(m_className, "registerBroadcastReceiver");

        if (a_ctx == null)
        {
            Logger.w(m_className, "registerBroadcastReceiver, context is null");
            return;
        }

        if (a_bCallUnregisterFirst) {
            this.unregisterBroadcastReceiver();
        }

        if (m_instConnectivityBroadcastReceiver == null) {
            m_ctxForBroadcastReceiver = a_ctx;

            m_instConnectivityBroadcastReceiver = new SP530_ConnectivityBroadcastReceiver(m_ctxForBroadcastReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            m_ctxForBroadcastReceiver.registerReceiver(m_instConnectivityBroadcastReceiver, filter);
        }
    }

    /**
     * The fields are cleared only when unregisterReceiver succeeds. After an exception the old
     * receiver stays, and the next register call sees it as still registered.
     */
    private void unregisterBroadcastReceiver()
    {
        Logger.i(m_className, "unregisterBroadcastReceiver");

        if (m_ctxForBroadcastReceiver == null)
            return;

        if (m_instConnectivityBroadcastReceiver != null) {
            try {
                m_ctxForBroadcastReceiver.unregisterReceiver(m_instConnectivityBroadcastReceiver);
                m_instConnectivityBroadcastReceiver = null;
                m_ctxForBroadcastReceiver = null;
            }
            catch (Exception ex) {
                Logger.w(m_className, "unregisterBroadcastReceiver, ex: " + ex.toString());
            }
        }
    }

    /**
     * Passing true only drops the reference before creating a new instance. Unlike freeInstance,
     * it does not stop the old one.
     */
    public static SP530_AppMcpCHelper getInstance(boolean a_bNewInst)
    {
        if (a_bNewInst) m_inst = null;

        return getInstance();
    }

    public static SP530_AppMcpCHelper getInstance()
    {
        if (m_inst == null) {
            m_inst = new SP530_AppMcpCHelper();
        }

        return m_inst;
    }

    /**
     * Stops the worker, the link and the receiver before dropping the reference, so the next
     * getInstance starts from a fresh init.
     */
    public static void freeInstance()
    {
        Logger.i(m_className, "freeInstance");

        if (m_inst != null) {
            m_inst.app_stop();
            m_inst = null;
        }
    }

    /**
     * Gives the protocol wrapper the same outbound buffer and wake monitor this class uses, so
     * both sides exchange local-channel data through one list and notify one waiter. The local
     * address defaults to 127.0.0.1.
     */
    private void init()
    {
        m_wakeup_inst = new WakeupObjectClass();

        this.s_app_inst = new T_APP_MCPClass();

        m_tcpChWriteData = new ArrayList<>();
        m_instAppProtoWrapperClass = new SP530_AppProtoWrapperClass();
        m_instAppProtoWrapperClass.setLocalTcpChWriteDataBuffer(m_tcpChWriteData);
        m_instAppProtoWrapperClass.setLocalProtocolIPAddress(DEFALUT_LOCAL_PROTOCOL_IPADDRESS_BYTEARRAY);
        m_instAppProtoWrapperClass.setWakeupObject(this.m_wakeup_inst.m_syncObj);

        m_bLocalChannelUseSSL = true;
        m_sslServerReadThread = null;

        m_bAppStarted = false;

        this.init_callbacks();

        m_context = null;

        m_is = null;
        m_os = null;

        m_dataSSLServerLocal = null;
    }

    /**
     * The receiver passes its data through getParameter. Anything other than a NetworkInfo is
     * logged and dropped, and no event is queued.
     */
    private void init_callbacks()
    {
        m_cbConnectivityTriggered = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                Object obj = getParameter();

                if (obj instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo)obj;
                    updateNetworkInfo(networkInfo);
                }
                else {
                    Logger.w(m_className, "m_cbConnectivityTriggered callback, obj NOT instanceof NetworkInfo");
                }

                return null;
            }
        };
    }

    /**
     * Resets the MCP channel and the app-level channel state. For data channels it also resets
     * protocol context n-1; channel 0 has no protocol context. For example, MCP channel 3 resets
     * protocol context 2.
     */
    public void reset_mcp(byte a_mcp_ch)
    {
        Logger.v(m_className, "reset_mcp, called");

        this._mcp_reset_channel(a_mcp_ch);

        synchronized (s_app_inst) {
            s_app_inst.reset_channel(a_mcp_ch);
        }

        if (a_mcp_ch == 0)	return;

        int proto_ch = a_mcp_ch;

        proto_ch -= 1;

        // Masks to the byte range so the value survives the later cast to byte.
        proto_ch &= 0xFF;

        this.m_instAppProtoWrapperClass.reset_protoContext((byte)proto_ch);
    }

    /**
     * Cancel sets the thread's flag and interrupts it, which also breaks the indefinite waits
     * inside its loop.
     */
    private void safeFreeSSLServerReadThread()
    {
        if (m_sslServerReadThread != null) {
            m_sslServerReadThread.cancel();
            m_sslServerReadThread = null;
        }
    }

    /**
     * With no valid local channel, this only records the SSL flag and stops the read thread.
     * Otherwise it drops the current SSL session and restarts the server with the same settings.
     * When listening resumes, or when the server reports an error, the callback disconnects the
     * local protocol and wakes the worker.
     */
    public synchronized void localChannelDisconnectTriggered(boolean a_bSSLFlag,Data_SSLServerLocal a_dataSSLServerLocal)
    {
        Logger.i(m_className, "localChannelDisconnectTriggered");

        boolean b_idxLocalChannelExcption = false;
        int idxLocalChannel = this.m_instAppProtoWrapperClass.m_idxLocalProtoChannel;

        if (idxLocalChannel < 0) {
            b_idxLocalChannelExcption = true;
            Logger.i(m_className, "localChannelDisconnectTriggered, idxLocalChannel<0");
        }
        if (!b_idxLocalChannelExcption && !m_instAppProtoWrapperClass.isLocalProtocolChannel((byte)idxLocalChannel)) {
            b_idxLocalChannelExcption = true;
            Logger.w(m_className, "localChannelDisconnectTriggered, proto_ch: " + idxLocalChannel + " is NOT local channel");
        }

        if (b_idxLocalChannelExcption) {
            m_bLocalChannelUseSSL = a_bSSLFlag;
            safeFreeSSLServerReadThread();

            return;
        }

        SSLServerHelper.getInstance().ssl_disconnect();

        // One callback serves both outcomes, so the local protocol is torn down whether the
        // restart listens or fails.
        Callback<Object> connectCallback = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                Logger.i(m_className, "localChannelDisconnectTriggered, callback");
                m_instAppProtoWrapperClass.proto_disconnect_local(m_context);

                wakeup();
                return null;
            }
        };

        setLocalChannelSSL(a_bSSLFlag,a_dataSSLServerLocal,connectCallback,connectCallback);

        this.wakeup();
    }

    public boolean isLocalChannelSSLEnable()
    { return m_bLocalChannelUseSSL; }

    /**
     * Converts the 0-based protocol index to the 1-based MCP channel that carries it: index 0
     * gives 1, and a negative index gives -1.
     */
    public int getLocalChannelIndex()
    {
        int idxLocalChannel = this.m_instAppProtoWrapperClass.m_idxLocalProtoChannel;
        if (idxLocalChannel < 0) return -1;
        return ++idxLocalChannel;
    }

    public byte[] getLocalChannelIPAddress()
    {
        return m_instAppProtoWrapperClass.getLocalProtocolIPAddressByteArray();
    }

    public int getLocalChannelBufferSize()
    {
        synchronized (m_tcpChWriteData) {
            return m_tcpChWriteData.size();
        }
    }

    /**
     * Drops any pending block without waking anyone. A waiting SSL read thread then retries only
     * on its next notify.
     */
    public void clearLocalChannelBuffer()
    {
        synchronized (m_tcpChWriteData) {
            if (this.m_tcpChWriteData.size() > 0) {
                m_tcpChWriteData.clear();
            }
        }
    }

    /**
     * Pops the oldest block. Because fetch2LocalBuffer refuses new data while the list is
     * non-empty, the wakeup that follows lets the SSL read thread and the worker place the next
     * block.
     */
    public byte[] readLocalChannelBuffer()
    {
        byte[] retData = null;
        synchronized (m_tcpChWriteData) {
            if (m_tcpChWriteData.size() > 0) {
                retData = m_tcpChWriteData.get(0);
                m_tcpChWriteData.remove(0);
            }
        }

        if (retData != null) {
            this.wakeup();
        }

        return retData;
    }

    public void setLocalChannelIPAddress(byte[] a_data)
    {
        m_instAppProtoWrapperClass.setLocalProtocolIPAddress(a_data);
    }

    /**
     * Delegates to setLocalChannelUseSSL, which only changes the flag and, when SSL is turned off,
     * stops the read thread. It does not restart the server.
     */
    @Deprecated
    public void setLogicalChannelOneUseSSL(boolean a_bSSLFlag)
    { this.setLocalChannelUseSSL(a_bSSLFlag); }

    //region SSL方式連線
    private void setLocalChannelUseSSL(boolean a_bSSLFlag)
    {
        m_bLocalChannelUseSSL = a_bSSLFlag;

        if (!a_bSSLFlag) {
            this.safeFreeSSLServerReadThread();
        }
    }

    /**
     * Records the flag and settings, then starts or stops the SSL server to match. The failure
     * callback also runs when SSL is disabled or the settings are null.
     */
    public void setLocalChannelSSL(boolean a_bUseSSL,Data_SSLServerLocal a_dataSSLServerLocal,Callback<Object> a_cb_success_listening,Callback<Object> a_cb_meet_sslServeException)
    {
        Logger.i(m_className, "setLocalChannelSSL call");

        m_bLocalChannelUseSSL = a_bUseSSL;

        if (!a_bUseSSL) {
            this.safeFreeSSLServerReadThread();
        }

        m_dataSSLServerLocal = a_dataSSLServerLocal;

        this.start_sslServer(m_bLocalChannelUseSSL, m_dataSSLServerLocal, a_cb_success_listening, a_cb_meet_sslServeException);
    }

    /**
     * Disabled or missing settings both report through the failure callback, with any exception it
     * throws ignored. Otherwise any previous session is closed before accepting again, so only one
     * server listens.
     */
    private void start_sslServer(final boolean a_bEnable,final Data_SSLServerLocal a_dataSSLServerLocal, final Callback<Object> a_cb_success_listening, final Callback<Object> a_cb_meet_sslServeException)
    {
        Logger.i(m_className, "start_sslServer call, bEnable: " + a_bEnable);

        SSLServerHelper ssl_inst = SSLServerHelper.getInstance();
        if (!a_bEnable) {
            Logger.w(m_className, "start_sslServer, bEnable is false");
            ssl_inst.ssl_disconnect();
            if (a_cb_meet_sslServeException != null) {
                try {
                    a_cb_meet_sslServeException.call();
                } catch (Exception ex) {
                }
            }

            return;
        }

        if (a_dataSSLServerLocal == null) {
            Logger.w(m_className, "start_sslServer, dataSSLServerLocal is null");
            if (a_cb_meet_sslServeException != null) {
                try {
                    a_cb_meet_sslServeException.call();
                } catch (Exception ex) {
                }
            }

            return;
        }


        // Wraps the success listener so that a null listener is allowed.
        Callback<Object> connectCallback = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                if (a_cb_success_listening != null)
                    a_cb_success_listening.call();

                return null;
            }
        };

        ssl_inst.ssl_disconnect();
        ssl_inst.ssl_accept(a_dataSSLServerLocal, connectCallback, a_cb_meet_sslServeException);
    }
    //endregion

    @Deprecated
    public void resetBypassAllTCPHostConnectChannels()
    { this.m_instAppProtoWrapperClass.resetBypassAllTCPHostConnectChannels(); }

    /**
     * Applies the flag to MCP channels 1 through 7.
     */
    @Deprecated
    public void setBypassAllTCPHostConnections(boolean a_bBypass)
    {
        for (int i=1; i<8; i++) {
            byte mcp_ch =(byte) (i & 0xFF);
            this.setBypassTCPHostConnectionChannel(mcp_ch, a_bBypass);
        }
    }


    @Deprecated
    public void setBypassTCPHostConnectionChannel(byte a_mcp_ch_one_base, boolean a_bBypass)
    { this.m_instAppProtoWrapperClass.setBypassTCPHostConnectionChannel(a_mcp_ch_one_base, a_bBypass); }

    /**
     * Runs only after mcp_start succeeded. It starts each run with an empty local buffer and
     * freshly loaded TCP contexts.
     */
    private void initParamsInAppStart()
    {
        if (this.m_tcpChWriteData.size() > 0) {
            this.m_tcpChWriteData.clear();
        }

        this.m_instAppProtoWrapperClass.reload_allTcpContext();
    }

    /**
     * Waits on the shared monitor for at most the given time. A timeout and a notify both return
     * EVENT_WAIT_OK; only an interrupt returns EVENT_WAIT_FAIL.
     */
    protected CommCHelper.STATUS_EVENTS myThreadWait(long a_lWaitTime_in_ms)
    {
        CommCHelper.STATUS_EVENTS retEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_OK;

        try {
            synchronized (m_wakeup_inst.m_syncObj) {
                m_wakeup_inst.m_syncObj.wait(a_lWaitTime_in_ms);
            }
        } catch (InterruptedException ex_ie) {
            Logger.e(m_className, "myThreadWait, ex_ie: " + ex_ie.toString());
            retEvent = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
        }

        return retEvent;
    }

    @Deprecated
    public synchronized byte tcp_get_status(byte a_mcp_ch)
    { return this.mcp_get_status(a_mcp_ch); }

    /**
     * Accepts a block only when the buffer is empty and returns false otherwise, leaving callers
     * to retry after the reader drains it. For example, a second block while one is pending
     * returns false and is not queued.
     */
    private boolean fetch2LocalBuffer(byte[] a_data)
    {
        boolean bCollect = true;

        if (a_data == null) {
            Logger.w(m_className, "fetch2LocalBuffer, buf is null");
            return false;
        }

        synchronized (m_tcpChWriteData) {
            if (m_tcpChWriteData.size() != 0) {
                bCollect = false;
            } else {
                m_tcpChWriteData.add(a_data);
            }
        }

        return bCollect;
    }


    /**
     * Sends data read from MCP port n+1 to protocol channel n. Local-channel data goes either to
     * the SSL connection or to the local buffer, depending on m_bLocalChannelUseSSL. Other
     * channels go to their protocol connection, or to the local buffer when bypass is set for that
     * channel. Protocol channels 7 and above are refused.
     */
    private synchronized boolean proto_write(T_BUFClass a_pbuf, byte a_proto_ch)
    {
        SP530_AppProtoBaseClass instProtoBaseClass = this.m_instAppProtoWrapperClass.getProtocolClassInstance(a_proto_ch);
        if (instProtoBaseClass == null)
        {
            Logger.w(m_className, "" + "proto_write" + " SP530_AppProtoBaseClass instance is null");
            return false;
        }


        int proto_ch = a_proto_ch & 0xFF;

        // Keeps the index within the channels served here, including the bypass list lookup below.
        if (proto_ch >= 7)	return false;

        if (a_pbuf == null) 			{ Logger.w(m_className, "proto_write proto_ch " + proto_ch + ", a_pbuf is null"); return false; }

        byte[] orgData = a_pbuf.buf_top_getClonedData();
        if (orgData == null) 	{ Logger.w(m_className, "proto_write proto_ch " + proto_ch + ", buf is null"); return false; }

        if (!instProtoBaseClass.isStateConnected(a_proto_ch)) { Logger.w(m_className, "proto_write proto_ch " + proto_ch + ", state is NOT connected"); return false; }

        boolean bWrite = false;

        if (instProtoBaseClass instanceof SP530_AppProtoLocalClass) {
            if (this.m_bLocalChannelUseSSL) {
                bWrite = m_instAppProtoWrapperClass.m_instAppTcpClass.write(a_proto_ch, orgData);
                // The log shows at most the first 8 bytes of the buffer.
                String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(a_pbuf.s_buf, a_pbuf.d_offset, a_pbuf.d_len<=8?a_pbuf.d_len:8);
                if (bWrite) {
                    Logger.i(m_className, "proto_write proto_ch: " + proto_ch + ", SSL, instProto: " + instProtoBaseClass.getClass().getSimpleName() + ", len: " + a_pbuf.d_len + ", strHex: " + strHex);
                } else {
                    Logger.w(m_className, "proto_write proto_ch: " + proto_ch + ", SSL, bWrite is FALSE, len: " + a_pbuf.d_len + ", strHex: " + strHex);
                }

                // Data sent over SSL means a reply may follow, so the read thread is started on
                // first use. An existing thread that sleeps in an indefinite wait is woken to read
                // again.
                if (m_sslServerReadThread == null) {
                    m_sslServerReadThread = new SSLServerReadThread();
                    m_sslServerReadThread.start();
                }
                else {
                    Thread.State thread_status = m_sslServerReadThread.getState();
                    if (thread_status == Thread.State.WAITING) {
                        Logger.i(m_className, "m_sslServerReadThread thread_status is WAITING");
                        m_sslServerReadThread.wakeup();
                    }
                }
            }
            else {
                // When the buffer is occupied, the block is refused and the caller logs it as
                // dropped.
                bWrite = this.fetch2LocalBuffer(orgData);
                if (bWrite) {
                    String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(a_pbuf.s_buf, a_pbuf.d_offset, a_pbuf.d_len<=8?a_pbuf.d_len:8);
                    Logger.i(m_className, "proto_write proto_ch: " + proto_ch + ", m_tcpChWriteData.size: " + m_tcpChWriteData.size() + ", instProto: " + instProtoBaseClass.getClass().getSimpleName() + ", len: " + a_pbuf.d_len + ", strHex: " + strHex);
                }
                else {
                    Logger.w(m_className, "proto_write proto_ch: " + proto_ch + ", m_tcpChWriteData is not null, m_tcpChWriteData.size: " + m_tcpChWriteData.size());
                }
            }
        }
        else {
            // A failed write to a host connection disconnects that protocol channel, so the next
            // alert pass can report its state.
            if (!m_instAppProtoWrapperClass.m_bBypassTCPHostConnectionList[proto_ch]) {
                bWrite = instProtoBaseClass.write(a_proto_ch, orgData);

                String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(orgData, 0, orgData.length<=8?orgData.length:8);
                if (bWrite) {
                    Logger.i(m_className, "proto_write proto_ch: " + proto_ch + ", instProto: " + instProtoBaseClass.getClass().getSimpleName() + ", len: " + orgData.length + ", strHex: " + strHex);
                } else {
                    Logger.w(m_className, "proto_write proto_ch: " + proto_ch + ", bWrite is FALSE, strHex: " + strHex);
                    m_instAppProtoWrapperClass.proto_disconnect(m_context, a_proto_ch, true);
                }
            }
            else {
                Logger.i(m_className, "proto_write m_bBypassTCPHostConnectionList proto_ch " + proto_ch + " is TRUE, write to local buffer");

                bWrite = this.fetch2LocalBuffer(orgData);
                if (bWrite) {
                    String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(a_pbuf.s_buf, a_pbuf.d_offset, a_pbuf.d_len<=8?a_pbuf.d_len:8);
                    Logger.i(m_className, "proto_write proto_ch: " + proto_ch + ", m_tcpChWriteData.size: " + m_tcpChWriteData.size() + ", instProto: " + instProtoBaseClass.getClass().getSimpleName() + ", len: " + a_pbuf.d_len + ", strHex: " + strHex);
                }
                else {
                    Logger.w(m_className, "proto_write proto_ch: " + proto_ch + ", m_tcpChWriteData is not null, m_tcpChWriteData.size: " + m_tcpChWriteData.size());
                }
            }
        }




        return bWrite;
    }

    /**
     * A null NetworkInfo from the receiver queues nothing.
     */
    private void updateNetworkInfo(NetworkInfo current)
    { this.updateNetworkInfo(current, false); }

    /**
     * With bNoNetwork set, an event is queued even when current is null; it then carries only the
     * IPv4 version field. Queuing wakes the worker, which sends the event over channel 0 once that
     * channel can transmit.
     */
    private void updateNetworkInfo(NetworkInfo current, boolean bNoNetwork)
    {
        Logger.v(m_className, "updateNetworkInfo");

        T_NET_STATUS_PARAMClass status = null;

        if (current != null || bNoNetwork) {
            status = new T_NET_STATUS_PARAMClass();
            status.b_version = 4;
        }

        if (current != null) {
            SP530_AppNetClass.fetchNetworkInfo(m_context, current, status);
        }

        if (status != null) {
            synchronized (s_app_inst.d_net_eventList) {
                s_app_inst.d_net_eventList.add(status);
            }
            wakeup();
        }
    }

    /**
     * Called when control channel 0 comes online, so the peer learns the current network state.
     * The receiver's last known info is used, and an event is forced even without one.
     */
    private void net_set_event()
    {
        Logger.v(m_className, "net_set_event");

        if (this.m_instConnectivityBroadcastReceiver == null) {
            Logger.w(m_className, "m_instConnectivityBroadcastReceiver is null");
            return;
        }

        NetworkInfo networkInfo = this.m_instConnectivityBroadcastReceiver.getLastNetworkInfo();
        this.updateNetworkInfo(networkInfo, true);
    }

    /**
     * Saves the streams and hands them to McpCHelper at once. app_start_baseCommon hands them over
     * again through mcp_setIO.
     */
    public void setIO(InputStream a_is, OutputStream a_os)
    {
        m_is = a_is;
        m_os = a_os;

        this._mcp_setIO(a_is, a_os);
    }

    protected void mcp_setIO()
    { this._mcp_setIO(m_is, m_os); }

    protected int mcp_start(int a_protocol_list)
    {
        int retVal = this._mcp_start(m_is, m_os, a_protocol_list);
        return retVal;
    }

    public boolean isAppStarted()
    { return m_bAppStarted; }

    /**
     * The short form starts in the asynchronous protocol mode.
     */
    public int app_start(Context a_context, InputStream appIs, OutputStream appOs)
    { return this.app_start(a_context, appIs, appOs, K_APP_ProtoAsync); }

    public int app_start(Context a_context, InputStream appIs, OutputStream appOs, int a_protocol_list)
    {
        this.setIO(appIs, appOs);

        return this.app_start_baseCommon(a_context, a_protocol_list);
    }

    /**
     * Always rebinds the context, the receiver callback and the MCP streams, even when already
     * started, and then returns 0 early. A fresh start clears queued network events, starts MCP,
     * reloads the protocol contexts and starts the worker thread. A negative result from mcp_start
     * runs app_stop and is returned unchanged.
     */
    protected int app_start_baseCommon(Context a_context, int a_protocol_list)
    {
        m_context = a_context;

        this.registerBroadcastReceiver(a_context, false);
        if (m_instConnectivityBroadcastReceiver == null) {
            Logger.w(m_className, "app_start, m_instConnectivityBroadcastReceiver==null, call registerBroadcastReceivers function once");
        }
        else {
            synchronized (s_app_inst.d_net_eventList) {
                if (s_app_inst.d_net_eventList.size() > 0)
                    s_app_inst.d_net_eventList.clear();
            }
            m_instConnectivityBroadcastReceiver.setConnectivityTriggered_callback(m_cbConnectivityTriggered);
        }

        this.mcp_setIO();


        if (m_bAppStarted) {
            Logger.i(m_className, "app_start, already started, m_bAppStarted=true");
            return 0;
        }

        // A worker left from an earlier run is cancelled before a new one is created.
        if (m_workerThread != null) {
            this.safeCancelThread();
        }


        int protocolList;

        m_status = CommCHelper.STATUS_EVENTS.EVENT_UNKOWN;

        // map the app protocol selection to the MCP start mode
        switch (a_protocol_list) {
            // For example, K_APP_ProtoSOHSAR (0) starts MCP in mode 1, K_APP_ProtoAsync (1) in
            // mode 0, and any other value in mode 2.
            case K_APP_ProtoSOHSAR:
                protocolList = 1;
                break;
            case K_APP_ProtoAsync:
                protocolList = 0;
                break;
            case K_APP_MaxProto:
            default:
                protocolList = 2;
                break;
        }

        int lRet = this.mcp_start(protocolList);
        if (lRet < 0) {
            this.app_stop();
            return lRet;
        }

        initParamsInAppStart();

        //start App-Thread
        m_workerThread = new AppMcpCThread();
        m_workerThread.start();

        m_bAppStarted = true;

        return 0;
    }

    /**
     * Cancels the worker, then waits for it to finish before stopping MCP and freeing the protocol
     * state, so the loop never touches state that is being torn down.
     */
    public void app_stop()
    {
        Logger.v(m_className, "app_stop called");


        //stop AppThread
        AppMcpCThread worker = m_workerThread;
        this.safeCancelThread();
        // Joining from the worker itself would never return, so that case only cancels.
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join();
            } catch (InterruptedException ex_ie) {
                Logger.w(m_className, "app_stop, join, ex_ie: " + ex_ie.toString());
                // Restores the interrupt flag that the InterruptedException cleared, so the caller
                // still sees the interrupt.
                Thread.currentThread().interrupt();
            }
        }

        this._mcp_stop();

        if (this.m_tcpChWriteData.size() > 0)
            this.m_tcpChWriteData.clear();

        this.m_instAppProtoWrapperClass.free();

        this.s_app_inst.reset();


        this.unregisterBroadcastReceiver();


        icmp_pingHelper.freeInstance();


        m_bAppStarted = false;
    }


    /**
     * Sets m_status for the main loop: EVENT_THREAD_EXIT when there is no worker, when it is
     * cancelled or interrupted, or when the previous wait failed; otherwise it waits for a notify
     * or the timeout.
     */
    protected void waitForMultipleEvents(long a_ltimeout_in_ms)
    {
        boolean isCanceled=false;

        if (m_workerThread==null){
            m_status =CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            return;
        }
        if (m_workerThread.m_bCancel)
            isCanceled=true;
        if(m_workerThread.isInterrupted()){
            isCanceled=true;
        }

        if(isCanceled){
            m_status =  CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
        }else {

            // A failed wait ends the loop on the next call rather than waiting again.
            if (m_status == CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL) {
                m_status = CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT;
            } else
                m_status = this.myThreadWait(a_ltimeout_in_ms);
        }
    }

    private Data_tcpipBase getData_tcpip(byte[] a_data)
    { return this.getData_tcpip(a_data, 0); }


    /**
     * Parses a connect block at the offset: IP version, timeout in seconds, 2 port bytes and 4
     * IPv4 bytes, which are the 8 bytes of DATA_LENGTH_TCPIP. When the version has a high nibble,
     * such as 0x14, and at least 12 bytes remain, it also reads protocol, a reserved byte and 2
     * local-port bytes.
     */
    private Data_tcpipBase getData_tcpip(byte[] a_data, int a_offset)
    {
        if (a_data == null) {
            Logger.w(m_className, "getData_tcpip, data is null");
            return null;
        }
        int len = 0;
        int start_idx=0;
        start_idx = a_offset;

        len = a_data.length - start_idx;
        if (len < DATA_LENGTH_TCPIP) {
            Logger.w(m_className, "getData_tcpip, data.length(" + a_data.length + ")<DATA_LENGTH_TCPIP(" + DATA_LENGTH_TCPIP + ")");
            return null;
        }

        int idx = start_idx;
        byte ipVersion;
        ipVersion = a_data[idx++];
        // Only the values 0x04 and 0x14 pass this check.
        if ( (ipVersion != 4) &&
                (ipVersion != 0x14) ){
            Logger.w(m_className, "getData_tcpip, ipVersion does not support, val: " + (ipVersion & 0xFF));
            return null;
        }

        Data_tcpipBase pDataTcp=new Data_tcpip_v4();

        Data_tcpip_v4 pData_tcpip=(Data_tcpip_v4)pDataTcp;

        byte b_timeoutInS = a_data[idx++];
        pData_tcpip.setTimeoutInS(b_timeoutInS);
        byte[] w_port = new byte[2];
        w_port[0] = a_data[idx++];
        w_port[1] = a_data[idx++];
        pData_tcpip.setPort(w_port);
        byte[] dw_IP = new byte[4];
        for (int i=0; i<dw_IP.length; i++) {
            dw_IP[i] = a_data[idx++];
        }
        pData_tcpip.setIP(dw_IP);

        boolean bIPv6=(ipVersion & 0xF0)!=0;
        if(bIPv6){
            if(len>=DATA_LENGTH_TCPIP_VERSION2) {
                byte b_proto = a_data[idx++];
                pData_tcpip.setProtocol(b_proto);
                byte b_rFU = a_data[idx++];
                pData_tcpip.setRfu(b_rFU);
                byte[] w_localPort = new byte[2];
                w_localPort[0] = a_data[idx++];
                w_localPort[1] = a_data[idx++];
                pData_tcpip.setLocalPort(w_localPort);
            }
        }
        pData_tcpip.printInfo();
        return pDataTcp;
    }


    public synchronized byte mcp_get_status(byte a_mcp_ch)
    { return this._mcp_get_status(a_mcp_ch, (byte) 1); }

    /**
     * Runs once per worker pass. It first reports at most one protocol alert on control channel 0,
     * then moves data for each data port in both directions. Ports run from 1 to d_max_mcp_ch
     * minus 1; with 8 MCP channels, ports 1 to 7 serve protocol channels 0 to 6.
     */
    private void app_do_proto_event()
    {
        int a_proto_ch;
        int port_ch;
        // Only the online and pending bits of a channel's status are passed to the alert lookup.
        byte b_opcode = (byte) (CommConstant.K_LinkOnLine | CommConstant.K_LinkPending);
        byte b_xopcode;
        byte b_alert;
        byte b_status;
        T_BUFClass buf;
        byte[] orgData;


        if ((this._mcp_get_status((byte) 0, (byte) 1) & CommConstant.K_LinkTxRdy) != 0) {
            for (port_ch = 1; port_ch < this.s_app_inst.d_max_mcp_ch; port_ch++) {
                a_proto_ch = port_ch - 1;

                b_status = this.m_instAppProtoWrapperClass.proto_get_status((byte) (a_proto_ch & 0xFF));
                if (b_status != 0) {
                    b_xopcode = (byte) (b_status & b_opcode);
                    b_alert = this.m_instAppProtoWrapperClass.proto_get_alert((byte) (a_proto_ch & 0xFF), b_xopcode);
                    // An alert of -1 means the channel has nothing to report.
                    if (b_alert != -1) {
                        // a connect alert is reported only once the channel has no pending data
                        if (b_alert == 1 &&
                                ((this.m_instAppProtoWrapperClass.proto_get_status((byte) (a_proto_ch & 0xFF)) & CommConstant.K_LinkRxRdy) != 0 ||
                                (this._mcp_get_status((byte) (port_ch & 0xFF), (byte) 1) & CommConstant.K_LinkTxEmpty) == 0)) {
                            continue;
                        }

                        // If no buffer is available, the alert is left in place and retried on the
                        // next pass.
                        buf = Bufman.bufman_alloc();
                        if (buf == null) break;

                        // channels from the fifth on use status codes shifted by 16
                        int status_ch = a_proto_ch + 1;
                        // For example, protocol channel 2 reports status byte 3 and protocol
                        // channel 5 reports 18.
                        if (a_proto_ch >= 4) {
                            status_ch += 12;
                        }

                        buf.buf_top_setByteAt(0, (byte) (status_ch & 0xFF));
                        buf.buf_top_setByteAt(1, (byte) (b_alert & 0xFF));

                        buf.d_len=2;

                        if (this._mcp_write(buf, (byte) 0)) {
                            orgData = buf.buf_top_getClonedData();
                            Logger.i(m_className, "app_do_proto_event, send STATUS COMMAND DATA: " + ByteHexHelper.getInstance().bytesArrayToHexString(orgData));
                            // The alert is cleared only after the status message was queued, so a
                            // failed write repeats it on a later pass.
                            this.m_instAppProtoWrapperClass.proto_clear_alert((byte) (a_proto_ch & 0xFF), b_xopcode);
                        }else {
                            orgData = buf.buf_top_getClonedData();
                            Logger.w(m_className, "app_do_proto_event mcp_write is FALSE, strHex: " + ByteHexHelper.getInstance().bytesArrayToHexString(orgData));
                        }
                        // Only one status message per pass, so each alert gets its own write slot
                        // on channel 0.
                        break;
                    }
                }
            }
        }

        for (port_ch = 1; port_ch < this.s_app_inst.d_max_mcp_ch; port_ch++) {
            a_proto_ch = port_ch - 1;

            b_status = this.m_instAppProtoWrapperClass.proto_get_status((byte) (a_proto_ch & 0xFF));
            // While the protocol is offline, data arriving on its MCP port is read and discarded
            // so the port does not back up.
            if ((b_status & CommConstant.K_LinkOnLine) == 0) {
                this._mcp_read((byte) (port_ch & 0xFF));

                continue;
            }

            if ((b_status & CommConstant.K_LinkTxRdy) != 0) {
                buf = this._mcp_read((byte) (port_ch & 0xFF));

                if (buf != null && buf.d_len > 0) {
                    if (!proto_write(buf, (byte) (a_proto_ch & 0xFF))) {
                        Logger.w(m_className, "app_do_proto_event PROTO:drop data" + a_proto_ch);
                    }
                }
            }

            // Data flows from the protocol back to MCP only when the MCP port can accept it, so
            // nothing is read from the protocol that could not be written.
            if ((this._mcp_get_status((byte) (port_ch & 0xFF), (byte) 1) & CommConstant.K_LinkTxRdy) != 0) {
                buf = this.m_instAppProtoWrapperClass.proto_read((byte) (a_proto_ch & 0xFF));

                if (buf != null && buf.d_len > 0) {
                    if (!this._mcp_write(buf, (byte) (port_ch & 0xFF))) {
                        Logger.w(m_className, "app_do_proto_event MCP:drop data" + a_proto_ch);
                    }
                }
            }
        }
    }

    @Deprecated
    public void sendTCPConnectionStatus_channelOneDisconnected()
    { this.sendTCPConnectionStatus_disconnected((byte) 1); }

    @Deprecated
    public void sendTCPConnectionStatus_channelTwoDisconnected()
    { this.sendTCPConnectionStatus_disconnected((byte) 2); }


    /**
     * Sends the two bytes channel and 0x01 on control channel 0. It tries up to 10 times, 100 ms
     * apart, for at most 900 ms of sleep. An interrupt shortens one sleep but does not stop the
     * retries.
     */
    private void sendTCPConnectionStatus_disconnected(byte a_mcp_ch)
    {
        final byte CMD_TCP_DISCONNECT = 0x01;

        int mcp_ch = a_mcp_ch & 0xFF;

        long sleepTimeInMs = 100L;
        int nRetry = 10;

        Logger.i(m_className, "sendTCPConnectionStatus_disconnected START, mcp_ch: " + mcp_ch);

        byte[] tcp_data = {a_mcp_ch, CMD_TCP_DISCONNECT};
        int tcp_data_len = 2;
        T_BUFClass buf = Bufman.bufman_alloc();
        buf.add2tail_sbuf(tcp_data);
        buf.d_len += tcp_data_len;

        long tAcc = 0L;
        boolean bWrite = false;
        for (int i2=0; i2<nRetry; i2++) {
            Logger.i(m_className, "sendTCPConnectionStatus_disconnected, mcp_ch: " + mcp_ch + ", loop count: " + (i2+1) + ", tAcc: " + tAcc);

            bWrite = this._mcp_write(buf, (byte) 0);
            if (bWrite) break;

            if (i2<nRetry-1) {
                try {
                    Thread.sleep(sleepTimeInMs);
                    tAcc += sleepTimeInMs;
                } catch (InterruptedException i_ie) {
                    Logger.e(m_className, "sendTCPConnectionStatus_disconnected, mcp_ch: " + mcp_ch + ", InterruptedException ie: " + i_ie.toString());
                }
            }
        }

        Logger.i(m_className, "sendTCPConnectionStatus_disconnected, mcp_ch: " + mcp_ch + ", mcp_write=" + (bWrite ? "TRUE" : "FALSE"));

        Logger.i(m_className, "sendTCPConnectionStatus_disconnected FINISH, mcp_ch: " + mcp_ch);
    }

    /**
     * With SSL on, the block goes straight to the SSL server and the channel is only checked to be
     * at least 1. Otherwise it goes to that MCP channel.
     */
    public synchronized boolean write2mcpOrThroughSSL(T_BUFClass a_buf, byte a_mcp_ch)
    {
        int ch = a_mcp_ch & 0xFF;

        if (a_buf == null) 		{ Logger.w(m_className, "write2proto, mcp_ch(" + ch + "), pbuf is null");	return false; }
        if (ch < 1)	{ Logger.w(m_className, "write2proto, mcp_ch(" + ch + ")<1");				return false;	}

        boolean bWriteOK = false;
        if (this.m_bLocalChannelUseSSL) {
            byte[] orgData = a_buf.buf_top_getClonedData();
            bWriteOK = SSLServerHelper.getInstance().ssl_write(orgData);
        }
        else {
            bWriteOK = this._mcp_write(a_buf, a_mcp_ch);
        }

        return bWriteOK;
    }


    /**
     * Called after any new work. Clearing both idle timers keeps the worker out of, or pulls it
     * back from, its indefinite idle wait; notifyAll ends the current short or indefinite wait.
     */
    public synchronized void wakeup()
    {
        synchronized (s_app_inst) {
            s_app_inst.b_nodata_tx_tmr = 0;
            s_app_inst.b_nodata_rx_tmr = 0;
        }

        synchronized (m_wakeup_inst.m_syncObj) {
            m_wakeup_inst.m_syncObj.notifyAll();
        }
    }

    public synchronized boolean write2mcp(T_BUFClass a_pbuf, byte a_mcp_ch)
    {
        return this._mcp_write(a_pbuf, a_mcp_ch);
    }


    /**
     * Accepts MCP channels 1 to 7. The TCP host key is the channel number in decimal, such as "3"
     * for channel 3.
     */
    public synchronized T_BUFClass tcp_read(byte a_mcp_ch)
    {
        int mcp_ch = a_mcp_ch & 0xFF;

        if (mcp_ch < 1)			{ Logger.w(m_className, "tcp_read, mcp_ch(" + mcp_ch + ")<1"); return null; }
        if (mcp_ch >= 8)		{ Logger.w(m_className, "tcp_read, mcp_ch(" + mcp_ch + ")>MCP.K_MaxMcpCh_eight(8)");	return null;	}

        String dst_host = "" + mcp_ch;
        int dst_port = 1680-171;

        TCPHelper inst_tcp = TCPHelper.getInstance();
        T_BUFClass buf = inst_tcp.tcp_read(dst_host, dst_port);
        if (buf != null) {
            try {
                Logger.i(m_className, "tcp_read, mcp_ch: " + mcp_ch + ", buf d_offset: " + buf.d_offset + ", d_len: " + buf.d_len + ", total: " + (buf.d_offset+buf.d_len));
                Logger.i(m_className, "tcp_read, mcp_ch: " + mcp_ch + ", strHex: " + ByteHexHelper.getInstance().bytesArrayToHexString(buf.s_buf, buf.d_offset, buf.d_len));

            } catch (Exception ex) {
                Logger.w(m_className, "ex: " + ex.toString());
            }
        }

        return buf;
    }

    /**
     * Uses the same 1-to-7 range and decimal host key as tcp_read. The buffer is copied before the
     * write.
     */
    public synchronized boolean tcp_write(T_BUFClass a_pbuf, byte a_mcp_ch)
    {
        int mcp_ch = a_mcp_ch & 0xFF;

        if (mcp_ch < 1)			{ Logger.w(m_className, "tcp_write, mcp_ch(" + mcp_ch + ")<1"); return false; }
        if (mcp_ch >= 8)		{ Logger.w(m_className, "tcp_write, mcp_ch(" + mcp_ch + ")>MCP.K_MaxMcpCh_eight(8)");	return false;	}

        String dst_host = "" + mcp_ch;

        TCPHelper inst_tcp = TCPHelper.getInstance();
        boolean bWrite = inst_tcp.tcp_write(dst_host, a_pbuf.buf_top_getClonedData());

        return bWrite;
    }



    @Deprecated
    public synchronized boolean tcp_readAndWrite2Mcp(byte a_mcp_ch)
    { return this.tcp_readAndWrite2Mcp(a_mcp_ch, 3); }

    /**
     * Reads up to nRetry times, 10 ms apart, then writes the buffer to the same MCP channel with
     * the same retry rule. The result is false only when no buffer was read; a failed MCP write is
     * logged but the method still returns true.
     */
    @Deprecated
    public synchronized boolean tcp_readAndWrite2Mcp(byte a_mcp_ch, int nRetry)
    {
        int i2;

        boolean bOk = true;
        boolean bWrite = false;

        int mcp_ch = a_mcp_ch & 0xFF;

        if (mcp_ch < 1)			{ Logger.w(m_className, "tcp_readAndWrite2Mcp, mcp_ch(" + mcp_ch + ")<1"); return false; }
        if (mcp_ch >= 8)		{ Logger.w(m_className, "tcp_readAndWrite2Mcp, mcp_ch(" + mcp_ch + ")>MCP.K_MaxMcpCh_eight(8)");	return false;	}

        long sleepTimeInMs = 10L;

        Logger.i(m_className, "" +
                "tcp_readAndWrite2Mcp" + " tcp_readAndWrite2Mcp START");

        TCPHelper inst_tcp = TCPHelper.getInstance();
        String dst_host = "" + mcp_ch;
        int dst_port = 1680-171;
        T_BUFClass buf = null;
        i2 = 0;
        do {
            i2++;
            buf = inst_tcp.tcp_read(dst_host, dst_port);

            if (buf == null && i2<nRetry) {
                try {
                    Thread.sleep(sleepTimeInMs);
                } catch (InterruptedException ie) {

                }
            }
        } while (buf == null && i2<nRetry);
        if (buf == null) {
            Logger.w(m_className, "" + "tcp_readAndWrite2Mcp" + " buf is NULL");
        }
        else {
            String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(buf.s_buf, buf.d_offset, buf.d_len);
            Logger.w(m_className, "tcp_readAndWrite2Mcp buf strHex: " + strHex);
        }

        if (buf != null) {
            i2 = 0;
            do {
                i2++;
                bWrite = this._mcp_write(buf, a_mcp_ch);

                if (!bWrite && i2<nRetry) {
                    try {
                        Thread.sleep(sleepTimeInMs);
                    } catch (InterruptedException ie) {

                    }
                }
            } while (!bWrite && i2<nRetry);

            if (!bWrite) {
                Logger.w(m_className, "" + "tcp_readAndWrite2Mcp" + " _mcp_write is FALSE");
            }
        }
        else {
            bOk = false;
        }

        Logger.i(m_className, "" +
                "tcp_readAndWrite2Mcp" + " tcp_readAndWrite2Mcp FINISH");

        return bOk;
    }





    /**
     * Handles a connect command for a protocol channel below 7. The low nibble of the first byte
     * must be 4. The high nibble selects the block size: 0 for 8 bytes, 1 for 12 bytes. A protocol
     * value of 2 or more disconnects the channel instead of connecting it.
     */
    private void app_decode_proto_connect(byte a_mcp_ch, byte[] a_ptr, int a_offset, int a_len)
    {
        if ((a_mcp_ch & 0xFF) >= 7) return;

        if (a_ptr == null)	{	Logger.w(m_className, "app_decode_proto_connect, a_ptr is null");	return;	}
        if (a_len < 1)		{ Logger.w(m_className, "app_decode_proto_connect, a_len(" + a_len + ")<1");	return;	}

        byte ipVersion = a_ptr[a_offset];
        if ((ipVersion & 0x0F) != 4) {
            Logger.w(m_className, "app_decode_proto_connect not ipv4: " + (ipVersion&0xFF));
            return;
        }

        int case_ipVersion=ipVersion&0xF0;

        int len = 0;
        switch (case_ipVersion){
            case 0x00:
                // basic format
                len = DATA_LENGTH_TCPIP;
                break;
            case 0x10:
                // extended format with protocol and local port
                len = DATA_LENGTH_TCPIP_VERSION2;
                break;
            default:
                Logger.w(m_className, "app_decode_proto_connect not supported type: " + (ipVersion&0xFF));
                return;
        }

        if (a_len < len) {
            Logger.w(m_className, "app_decode_proto_connect a_len(" + a_len + ") < len(" + len + ")");
            return;
        }

        Data_tcpip_v4 dataTcpIp = (Data_tcpip_v4)getData_tcpip(a_ptr, a_offset);
        if (dataTcpIp == null) {
            Logger.w(m_className, "app_decode_proto_connect dataTcpIp is null");
            return;
        }
        int protocol = (dataTcpIp.b_proto & 0xFF);
        if (protocol >= 2) {
            this.m_instAppProtoWrapperClass.proto_disconnect(this.m_context, a_mcp_ch, true);
        }
        else {
            this.m_instAppProtoWrapperClass.proto_connect(this.m_context, a_mcp_ch, dataTcpIp, this.m_bLocalChannelUseSSL);
        }
    }

    /**
     * Parses a ping request and, when the version nibble is 4, queues it on the ping helper. The
     * attached callback expects the finished request as its parameter and hands it to
     * send_ping_result.
     */
    private void app_decode_net_ping(byte[] a_ptr, int a_offset, int a_len)
    {
        if (a_ptr == null) { Logger.w(m_className, "app_decode_net_ping a_ptr is null"); return; }

        T_NET_PING_PARAMClass param = new T_NET_PING_PARAMClass();
        boolean bLoad = param.load(a_ptr, a_offset);
        if (!bLoad) { Logger.w(m_className, "app_decode_net_ping bLoad is false"); return; }
        param.printInfo();

        int version = param.b_version & 0x0F;
        if (version != 4) { /* Unsupport PING version */ return; }

        param.m_cb_ping = new Callback<Object>() {
            @Override
            public Void call() throws Exception {
                Object obj = getParameter();

                if (obj instanceof T_NET_PING_PARAMClass) {
                    T_NET_PING_PARAMClass netPingParam = (T_NET_PING_PARAMClass)obj;

                    send_ping_result(netPingParam);
                }

                return null;
            }
        };

        icmp_pingHelper inst_icmp_pingHelper = icmp_pingHelper.getInstance();
        inst_icmp_pingHelper.add2Queue(param);
    }

    /**
     * Wakes the worker first in every case, including a failed ping. A successful ping is reported
     * on channel 0 as command 62 followed by the request data, with version set to 4 and type to
     * 0. The first write is followed by at most 3 retries, 10 ms apart.
     */
    private void send_ping_result(T_NET_PING_PARAMClass netPingParam)
    {
        this.wakeup();

        if (netPingParam == null) return;

        if (!netPingParam.m_bPingSuccess) return;

        Logger.i(m_className, "send_ping_result, ping SUCCESS with uid: 0x" + ByteHexHelper.getInstance().bytesArrayToHexString(netPingParam.d_uid));

        netPingParam.b_version = 4;
        netPingParam.b_type = 0;

        T_BUFClass buf = Bufman.bufman_alloc();
        if (buf != null) {
            buf.d_len = 0;

            byte b_cmd = 62;
            buf.buf_top_setByteAt(0, b_cmd);
            buf.d_len += 1;

            byte[] payload = netPingParam.getDataByteArray();
            buf.add2tail_sbuf(payload);
            buf.d_len += payload.length;

            boolean bWrite = this._mcp_write(buf, (byte) 0);
            int loopCount=3;
            for (; !bWrite; loopCount--) {
                if(loopCount<=0)
                    break;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    Logger.w(m_className, "send_ping_result, ie: " + ie.toString());
                }
                bWrite = this._mcp_write(buf, (byte) 0);
            }
            if(!bWrite)
            {
                Logger.w(m_className, "send_ping_result, bWrite is false");
            }
        }
    }


    /**
     * Updates the online flags of every MCP port from its status. It then reads and dispatches at
     * most one control command from channel 0, but only when no protocol is pending and a network
     * status has been delivered once. The command byte selects the action: 0 echoes the buffer
     * back, 5 to 8 and 21 to 24 disconnect, 9 to 12 and 25 to 28 connect, and 62 starts a ping.
     */
    private void app_do_mcp_event()
    {
        int idx;
        int fOn;
        T_BUFClass buf;
        byte[] orgData;

        this.s_app_inst.d_max_mcp_ch = this._mcp_get_max_ch();
        int nLoop = this.s_app_inst.d_max_mcp_ch;
        // Even when MCP reports no channels, control channel 0 is still checked.
        if (nLoop == 0)
            nLoop = 1;


        for (int port_ch = 0; port_ch < nLoop; port_ch++) {
            byte mcp_ch = (byte) (port_ch & 0xFF);
            fOn = this._mcp_get_status(mcp_ch, (byte) 0) & CommConstant.K_LinkOnLine;
            if (fOn != 0) {
                if (s_app_inst.d_mcp_online[port_ch] == false) {
                    this.s_app_inst.d_mcp_online[port_ch] = true;

                    if (mcp_ch == 0) {
                        this.net_set_event();
                    }
                }
            } else {
                if (s_app_inst.d_mcp_online[port_ch] == true) {
                    this.s_app_inst.d_mcp_online[port_ch] = false;

                    Logger.i(m_className, "MCP" + port_ch + " lost");

                    // Losing control channel 0 drops every protocol connection, and the rest of
                    // the ports are not checked in this pass.
                    if (port_ch == 0) {
                        this.m_instAppProtoWrapperClass.proto_disconnect_all(this.m_context, true);
                        break;
                    } else {
                        // Losing data port n disconnects protocol channel n-1.
                        this.m_instAppProtoWrapperClass.proto_disconnect(this.m_context, (byte) ((port_ch - 1) & 0xFF), false);
                    }
                }
            }
        }

        if (this.m_instAppProtoWrapperClass.proto_is_pending(nLoop - 1)) return;

        // d_net_init is set only after a network status write succeeds, so commands wait until the
        // peer has had one status report.
        if (!this.s_app_inst.d_net_init) return;


        if ((this._mcp_get_status((byte) 0, (byte) 1) & CommConstant.K_LinkTxRdy) != 0) {
            buf = this._mcp_read((byte) 0);
            if (buf != null) {
                orgData = buf.buf_top_getClonedData();
                if (orgData == null) {
                    Logger.w(m_className, "" +
                            "app_do_mcp_event" + " buf ptr is null");
                    return;
                }

                int a_len = orgData.length;

                if (a_len == 0) {
                    Logger.w(m_className, "" + "app_do_mcp_event" + " buf ptr.length=0");
                    return;
                }

                int cmd_idx = 0;
                int cmd_data_offset = 1;

                int b_cmd = orgData[cmd_idx] & 0xFF;

                // From here a_len counts only the bytes after the command byte, which is what the
                // connect and ping parsers receive with offset 1.
                a_len -= cmd_data_offset;

                // commands for channels from the fifth on are shifted by 16
                switch (b_cmd) {
                    case 0:
                        Logger.i(m_className, "MCP:echo");
                        this._mcp_write(buf,(byte) 0);
                        break;

                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        this.m_instAppProtoWrapperClass.proto_disconnect(this.m_context, (byte) ((b_cmd - 5) & 0xFF), true);
                        break;

                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        // For example, command 21 disconnects protocol channel 4 and command 24
                        // disconnects channel 7.
                        this.m_instAppProtoWrapperClass.proto_disconnect(this.m_context, (byte) ((b_cmd - 17) & 0xFF), true);
                        break;

                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        idx = b_cmd - 9;
                        this.app_decode_proto_connect((byte) (idx & 0xFF), orgData, cmd_data_offset, a_len);
                        break;

                    case 25:
                    case 26:
                    case 27:
                    case 28:
                        // For example, command 25 selects protocol channel 4.
                        idx = b_cmd - 21;
                        this.app_decode_proto_connect((byte) (idx & 0xFF), orgData, cmd_data_offset, a_len);
                        break;

                    case 62:
                        app_decode_net_ping(orgData, cmd_data_offset, a_len);
                        break;


                    default: break;
                }
            }
        }
    }

    /**
     * Sends one network status as command 63 on channel 0 and removes it from the queue only when
     * the write succeeds, so a failed write is retried on the next pass. A link-up event that
     * arrives while the status is already up disconnects all channels, sets the status to 0 and
     * leaves the event queued. The next pass then sends it once all protocols are offline.
     */
    private void app_do_net_event(T_NET_STATUS_PARAMClass a_param)
    {
        if(a_param==null)
            Logger.w(m_className,"app_do_net_event(status) param is null");
        Logger.i(m_className,"app_do_net_event(status) , LINK: "+((a_param.b_link&0xFF)));
        boolean bForceDisconnect = false;

        if(a_param.b_link == 1){
            if(this.m_instAppProtoWrapperClass.proto_get_net_status()== 1){
                Logger.v(m_className, "app_do_net_event(status) force to disconnect all channels first");
                this.m_instAppProtoWrapperClass.proto_disconnect_all(this.m_context, bForceDisconnect);
                this.m_instAppProtoWrapperClass.proto_set_net_status((byte) 0);
                return;
            }else{
                if(!this.m_instAppProtoWrapperClass.proto_are_offline()){
                    Logger.v(m_className, "app_do_net_event(status) proto_are_offline()==false");
                    return;
                }
            }
        }

        boolean bWrite;
        T_BUFClass buf = Bufman.bufman_alloc();
        if (buf != null) {
            buf.d_len = 0;

            byte b_cmd = 63;
            buf.buf_top_setByteAt(0, b_cmd);
            buf.d_len += 1;

            byte[] payload = a_param.getDataByteArray();
            buf.add2tail_sbuf(payload);
            buf.d_len += payload.length;

            bWrite = this._mcp_write(buf,(byte) 0);
            if (bWrite) {
                this.s_app_inst.d_net_init = true;
                // A link-down event also drops every protocol connection before the new status is
                // stored.
                if (a_param.b_link == 0) {
                    this.m_instAppProtoWrapperClass.proto_disconnect_all(this.m_context, bForceDisconnect);
                }
                this.m_instAppProtoWrapperClass.proto_set_net_status(a_param.b_link);

                synchronized (s_app_inst.d_net_eventList) {
                    s_app_inst.d_net_eventList.remove(a_param);
                }
            }
            else {
                Logger.w(m_className,"app_do_net_event(status) bWrite is FALSE");
            }
        }
    }

    /**
     * Runs only when channel 0 can transmit. It drops null entries at the head of the queue, then
     * handles the first real entry; entries that are not status objects are removed after logging.
     */
    private void app_do_net_event()
    {
        if ((this._mcp_get_status((byte) 0, (byte) 1) & CommConstant.K_LinkTxRdy) != 0) {
            Object obj = null;

            synchronized (s_app_inst.d_net_eventList) {
                int eventSize = s_app_inst.d_net_eventList.size();
                while (eventSize > 0 && obj == null) {
                    obj = s_app_inst.d_net_eventList.get(0);
                    if (obj == null)
                    {
                        Logger.w(m_className, "" +
                                "app_do_net_event" + " d_net_event, param is null, remove it from event list");
                        s_app_inst.d_net_eventList.remove(0);
                        eventSize = s_app_inst.d_net_eventList.size();
                    }
                }
            }

            if (obj != null) {
                if (obj instanceof T_NET_STATUS_PARAMClass) {
                    T_NET_STATUS_PARAMClass netStatusParam = (T_NET_STATUS_PARAMClass)obj;
                    this.app_do_net_event(netStatusParam);
                }
                else {
                    Logger.w(m_className, "app_do_net_event param does not support: " + obj.toString());
                    s_app_inst.d_net_eventList.remove(obj);
                }
            }
        }
    }

    /**
     * Takes a 1-based MCP channel, so MCP channel 1 disconnects protocol channel 0. Channel 0 is
     * refused.
     */
    @Deprecated
    public void tcp_disconnect(byte a_mcp_ch)
    {
        int proto_ch = a_mcp_ch & 0xFF;

        proto_ch -= 1;

        if (proto_ch < 0) {
            Logger.w(m_className, "tcp_disconnect, proto_ch(" + proto_ch + ")<0");
            return;
        }

        this.m_instAppProtoWrapperClass.proto_disconnect(this.m_context, (byte) (proto_ch & 0xFF), true);
    }

    /**
     * The worker loop. It runs until the thread is cancelled or interrupted, or until a wait
     * returns EVENT_FAIL or EVENT_THREAD_EXIT. Each pass waits up to 10 ms, handles MCP, network
     * and protocol events in that order, then adds 10 ms to both idle timers.
     */
    protected int app_run_main_thread()
    {
        Logger.i(m_className, "Start APP");

        boolean bWaitInfinity = false;

        while(true){
            boolean isCanceled=false;
            if (m_workerThread==null){
                isCanceled=true;
            }else{
                if (m_workerThread.m_bCancel)
                    isCanceled=true;
                if(m_workerThread.isInterrupted()){
                    isCanceled=true;
                }
            }
            if(isCanceled)
                break;

            this.waitForMultipleEvents(10L);

            if (m_status == CommCHelper.STATUS_EVENTS.EVENT_FAIL) {
                Logger.e(m_className, "app_run_thread, waitForIOEvents ERROR");
                break;
            } else if (m_status == CommCHelper.STATUS_EVENTS.EVENT_THREAD_EXIT) {
                Logger.i(m_className, "app_run_thread, STATUS_EVENTS.EVENT_THREAD_EXIT triggered");
                break;
            }

            bWaitInfinity = false;
            synchronized (s_app_inst) {
                // The timers rise in steps of 10 and stop at 2550, so this equality holds only
                // after 255 passes in a row without traffic.
                if (s_app_inst.b_nodata_tx_tmr == MAXIMUM_IDLE_TIME_INMS &&
                        s_app_inst.b_nodata_rx_tmr == MAXIMUM_IDLE_TIME_INMS) {
                    bWaitInfinity = true;
                }
            }

            if (bWaitInfinity) {
                Logger.i(m_className, "app_run_thread, traffic idle, bWaitInfinity is TRUE");

                // The timers are cleared before sleeping, so after a wake the idle count starts
                // over. A wakeup since the check above has already cleared them, and then there
                // is no wait.
                try {
                    synchronized (m_wakeup_inst.m_syncObj) {
                        synchronized (s_app_inst) {
                            bWaitInfinity = s_app_inst.b_nodata_tx_tmr == MAXIMUM_IDLE_TIME_INMS &&
                                    s_app_inst.b_nodata_rx_tmr == MAXIMUM_IDLE_TIME_INMS;
                            s_app_inst.b_nodata_tx_tmr = 0;
                            s_app_inst.b_nodata_rx_tmr = 0;
                        }
                        if (bWaitInfinity)
                            m_wakeup_inst.m_syncObj.wait();
                    }
                } catch (InterruptedException ex_ie) {
                    Logger.e(m_className, "app_run_thread, thread wait, ex_ie: " + ex_ie.toString());
                    // The next waitForMultipleEvents call turns this failure into
                    // EVENT_THREAD_EXIT, which ends the loop after one more round of event
                    // handling.
                    m_status = CommCHelper.STATUS_EVENTS.EVENT_WAIT_FAIL;
                }
                Logger.i(m_className, "app_run_thread, traffic idle, WAKEUP");
            }

            this.app_do_mcp_event();
            this.app_do_net_event();
            this.app_do_proto_event();

            // The caps keep the timers at exactly MAXIMUM_IDLE_TIME_INMS, which the equality check
            // above needs.
            synchronized (s_app_inst) {
                long incTimer = 10L;
                if(s_app_inst.b_nodata_tx_tmr < MAXIMUM_IDLE_TIME_INMS)
                    s_app_inst.b_nodata_tx_tmr += incTimer;
                if(s_app_inst.b_nodata_rx_tmr < MAXIMUM_IDLE_TIME_INMS)
                    s_app_inst.b_nodata_rx_tmr += incTimer;
            }
        }

        Logger.i(m_className, "Stop APP");

        return 0;
    }

    /**
     * Stops the SSL read thread as well, so no reader outlives the worker. The worker is only
     * signalled here; app_stop does the join.
     */
    private synchronized void safeCancelThread()
    {
        safeFreeSSLServerReadThread();

        if(m_workerThread != null) {
            Logger.v(m_className, "safeCancelThread called");
            m_workerThread.cancel();
            m_workerThread = null;
        }
    }

    private class AppMcpCThread
            extends Thread {
        /**
         * Volatile so that the loop in app_run_main_thread sees a cancel made from another thread.
         */
        protected volatile boolean m_bCancel;
        protected boolean m_bQuitReadBTStream;
        protected boolean m_bQuitWriteBTStream;

        public AppMcpCThread(){
            m_bCancel=false;
            m_bQuitReadBTStream=false;
            m_bQuitWriteBTStream=false;
        }
        @Override
        public void run(){
            try{
                app_run_main_thread();
            }catch(Exception ex){
                Logger.w(m_className,"run, main exception: " + ex.toString());
            }
        }
        /**
         * Sets the flag before interrupting, so a wait broken by the interrupt sees the cancel
         * when its loop checks again.
         */
        public void cancel(){
            m_bCancel=true;
            m_workerThread.interrupt();
            m_bQuitReadBTStream=true;
            m_bQuitWriteBTStream=true;
        }
    }

    /**
     * Moves data from the SSL server into the local-channel buffer. It blocks indefinitely when
     * there is no local channel or no SSL data, and wakeup from proto_write or an interrupt from
     * cancel releases it.
     */
    private class SSLServerReadThread
            extends Thread {
        private Object m_sslSyncObj = new Object();
        private volatile boolean m_bCancel = false;
        /**
         * Holds the block currently being placed into the local buffer; it is cleared once the
         * block is placed.
         */
        private T_BUFClass m_bufFromSSL = null;

        public SSLServerReadThread()
        {
        }

        public void wakeup()
        {
            synchronized (m_sslSyncObj) {
                m_sslSyncObj.notifyAll();
            }
        }

        private void myWait()
        {
            try {
                synchronized (m_sslSyncObj) {
                    m_sslSyncObj.wait(100);
                }
            } catch (InterruptedException ex_ie) {
                Logger.w(m_className, "myWait, InterruptedException ie: " + ex_ie.toString());
            }
        }

        private void myWait_infinity()
        {
            try {
                synchronized (m_sslSyncObj) {
                    m_sslSyncObj.wait();
                }
            } catch (InterruptedException ex_ie) {
                Logger.w(m_className, "myWait_infinity, InterruptedException ie: " + ex_ie.toString());
            }
        }

        public void cancel()
        {
            m_bCancel = true;

            interrupt();
        }


        /**
         * For each SSL block it retries fetch2LocalBuffer, waiting on the worker's monitor after
         * every try, until the buffer accepts the block. The wait also follows a successful fetch,
         * so the next read starts only after another notify, such as the one from
         * readLocalChannelBuffer.
         */
        @Override
        public void run()
        {
            Logger.i(m_className, "SSLServerReadThread, run");

            SSLServerHelper inst_sslServerHelper = SSLServerHelper.getInstance();

            while (!this.isInterrupted()) {
                if (m_bCancel) {
                    break;
                }

                if (m_instAppProtoWrapperClass.m_idxLocalProtoChannel < 0) {
                    Logger.w(m_className, "SSLServerReadThread, m_idxLocalProtoChannel("+m_instAppProtoWrapperClass.m_idxLocalProtoChannel+")<0");
                    myWait_infinity();
                    continue;
                }


                T_BUFClass buf = inst_sslServerHelper.ssl_read(1509);
                m_bufFromSSL = buf;

                if (buf == null) {
                    this.myWait_infinity();
                    continue;
                }

                byte[] buf_sbuf = buf.buf_top_getClonedData();
                boolean bFetchOK = false;
                do {
                    bFetchOK = fetch2LocalBuffer(buf_sbuf);
                    try {
                        synchronized (m_wakeup_inst.m_syncObj) {
                            Logger.i(m_className, "SSLServerReadThread, m_idxLocalProtoChannel "+m_instAppProtoWrapperClass.m_idxLocalProtoChannel+" thread wait");
                            m_wakeup_inst.m_syncObj.wait();
                        }
                    } catch (InterruptedException ex_ie) {
                        Logger.e(m_className, "SSLServerReadThread, thread wait, ex_ie: " + ex_ie.toString());
                        // Only a cancel breaks out of the retry loop. A plain interrupt retries
                        // the fetch, and the outer loop then exits because the thread is
                        // interrupted.
                        if (m_bCancel) break;
                    }
                }while (!bFetchOK);
                m_bufFromSSL=null;
            }
        }
    }

    /**
     * Size of a basic connect block: version, timeout, 2 port bytes and 4 IPv4 bytes.
     */
    private static final int DATA_LENGTH_TCPIP = 8;
    /**
     * Extended block: the 8 basic bytes plus protocol, a reserved byte and 2 local-port bytes, 12
     * in total.
     */
    private static final int DATA_LENGTH_TCPIP_VERSION2 = DATA_LENGTH_TCPIP+4;

    /**
     * Idle limit for both traffic timers. It is a multiple of the 10 ms step, so the timers land
     * on it exactly.
     */
    private static final long MAXIMUM_IDLE_TIME_INMS = 2550L;

    private final static byte[] DEFALUT_LOCAL_PROTOCOL_IPADDRESS_BYTEARRAY = {127,0,0,1};
    /**
     * App protocol selections accepted by app_start; app_start_baseCommon maps each to an MCP
     * start mode.
     */
    private static final int K_APP_ProtoSOHSAR	= 0;
    private static final int K_APP_ProtoAsync	= 1;
    private static final int K_APP_MaxProto		= 2;
}
