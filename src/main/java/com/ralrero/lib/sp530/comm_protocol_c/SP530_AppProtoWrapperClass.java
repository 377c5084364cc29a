/*
 * Multiplexes seven numbered protocol channels onto three protocol implementations: TCP, UDP and
 * local. The implementation for each channel is chosen by the code stored in d_proto, and the
 * class keeps per-channel link status, pending and alert flags for a polling caller. proto_connect
 * picks the implementation and marks the channel pending; once the connect callback sees the link
 * connected, it starts a blocking read thread that proto_read later drains. proto_disconnect
 * cancels that thread and resets the channel's code to 0. A caller polls proto_get_status, asks
 * proto_get_alert whether a change is worth reporting, and acknowledges it with proto_clear_alert.
 * Connects, disconnects and reader callbacks notify the object given to setWakeupObject so a
 * waiting loop can poll again.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import android.content.Context;
import android.content.Intent;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.sp530.constant.CommConstant;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

import java.util.List;

public class SP530_AppProtoWrapperClass {
    private static final String m_className = "SP530_AppProtoWrapperClass";


    /**
     * Passed as the blocking-mode argument of the connect call in proto_connect.
     */
    public static final boolean FLAG_BLOCKING_MODE = true;

    public SP530_AppProtoTcpClass m_instAppTcpClass = new SP530_AppProtoTcpClass();
    public SP530_AppProtoUdpClass m_instAppUdpClass = new SP530_AppProtoUdpClass();
    public SP530_AppProtoLocalClass m_instAppLocalClass = new SP530_AppProtoLocalClass();


    private byte d_net_status;
    private byte[] m_localProtocolIPAddressByteArray;

    /**
     * A true entry makes proto_connect mark that channel connected at once, with no connect call
     * and no read thread started.
     */
    public boolean[] m_bBypassTCPHostConnectionList;

    /**
     * Holds the status last acknowledged through proto_clear_alert, which proto_get_alert compares
     * new status against; proto_connect sets it to K_LinkPending and an alerting disconnect ORs
     * that bit in.
     */
    public byte[] d_status;  // per channel link status bits
    /**
     * True from a connect or alerting disconnect until proto_clear_alert, reset_proto_channel or
     * proto_are_offline clears it; while true, proto_get_alert reports 2.
     */
    public boolean[] d_pending;
    /**
     * Set only by an alerting disconnect, so proto_get_alert still reports a non-local channel
     * while the network is down; proto_clear_alert drops it.
     */
    public boolean[] d_alert;
    /**
     * Protocol code per channel: 0 TCP, 1 UDP, 255 local, as mapped by getProtocolClassInstance;
     * proto_disconnect puts it back to 0.
     */
    public int[] d_proto;

    /**
     * Channel bound to the local protocol address, or -1 when there is none.
     */
    public int m_idxLocalProtoChannel;
    /**
     * Only K_LinkOnLine is ever set here, by proto_connect for a local address; proto_disconnect
     * zeroes it.
     */
    public byte[] d_local_status;
    /**
     * Shared list of pending local writes; an empty list is what lets local_get_status report
     * K_LinkTxRdy.
     */
    private List<byte[]> p_local_buf;

    /**
     * Monitor notified by wakeupParent; null means nobody is woken.
     */
    private Object m_pWakeupObj;

    /**
     * Holds at most one reader per channel index, because setBlockingReadThread cancels the
     * previous one before storing.
     */
    private SP530_AppProtoBlockingReadBaseThread[] m_blockReadThreads; // it is read data from sp530 protocol channel


    /**
     * Sizes every per-channel array from getMaximumProtoChannelNumber before calling reset, which
     * loops over those arrays and would fail on null ones.
     */
    public SP530_AppProtoWrapperClass() {
        int nProtoChs = getMaximumProtoChannelNumber();
        m_bBypassTCPHostConnectionList = new boolean[nProtoChs];

        d_status = new byte[nProtoChs];
        d_pending = new boolean[nProtoChs];
        d_alert = new boolean[nProtoChs];
        d_proto = new int[nProtoChs];

        d_local_status = new byte[nProtoChs];

        m_blockReadThreads = new SP530_AppProtoBlockingReadBaseThread[nProtoChs];

        reset();
    }


    /**
     * Only the value 1 counts as network up: otherwise proto_connect refuses non-local channels
     * and proto_get_alert suppresses their alerts.
     */
    public void proto_set_net_status(byte status) {
        d_net_status = status;
    }

    public byte proto_get_net_status() {
        return d_net_status;
    }


    public void setWakeupObject(Object pHandle) {
        m_pWakeupObj = pHandle;
    }

    public byte[] getLocalProtocolIPAddressByteArray() { return m_localProtocolIPAddressByteArray; }
    /**
     * Copies four bytes into a fresh array, so later changes to the caller's array do not alter
     * the stored address; a length other than four is only logged before the copy.
     */
    public void setLocalProtocolIPAddress(byte[] ipAddressByteArray) {
        if(ipAddressByteArray==null) {
            Logger.w(m_className, "setLocalProtocolIPAddress, ipAddressByteArray is null");
            return;
        }

        final int ipAddressByteLength=4;
        if(ipAddressByteArray.length != ipAddressByteLength) {
            Logger.w(m_className, "setLocalProtocolIPAddress, ipAddressByteArray.length(" + ipAddressByteArray.length + ")!=" + ipAddressByteLength);
        }

        m_localProtocolIPAddressByteArray = new byte[ipAddressByteLength];
        System.arraycopy(ipAddressByteArray, 0, m_localProtocolIPAddressByteArray, 0, ipAddressByteLength);
    }

    /**
     * Compares byte by byte and stops at the first difference; the address matches only if the
     * loop ran through all four bytes. For example, {1,2,3,5} against a stored {1,2,3,4} breaks at
     * i=3 and returns false. Null or non-four-byte input also returns false.
     */
    public boolean isLocalProtocolIPAddress(byte[] ipByteArray) {
        boolean bValid = false;

        if(ipByteArray==null) {
            Logger.w(m_className, "isLocalProtocolIPAddress, ipByteArray is null");
            return bValid;
        }

        final int ipAddressByteLength=4;
        if(ipByteArray.length != ipAddressByteLength) {
            Logger.w(m_className, "isLocalProtocolIPAddress, ipByteArray.length(" + ipByteArray.length + ")!=" + ipAddressByteLength);
            return bValid;
        }

        int i;
        for(i=0; i<ipByteArray.length; i++) {
            if(ipByteArray[i]!=m_localProtocolIPAddressByteArray[i]) {
                break;
            }
        }
        if(i==ipByteArray.length) {
            bValid = true;
        }

        return bValid;
    }

    /**
     * Returns every channel to code 0 with no status, pending or alert, forgets the local channel,
     * local buffer and wake-up object, and clears all bypass flags. It does not cancel read
     * threads or disconnect the implementations.
     */
    public void reset() {
        int i;

        for (i = 0; i < d_status.length; i++) {
            d_status[i] = (byte) 0;
        }
        for (i = 0; i < d_pending.length; i++) {
            d_pending[i] = false;
        }
        for (i = 0; i < d_alert.length; i++) {
            d_alert[i] = false;
        }
        for (i = 0; i < d_proto.length; i++) {
            d_proto[i] = (byte) 0;
        }

        d_net_status = (byte) 0;

        m_idxLocalProtoChannel = -1;
        for (i = 0; i < d_local_status.length; i++) {
            d_local_status[i] = (byte) 0;
        }
        p_local_buf = null;

        m_pWakeupObj = null;

        resetBypassAllTCPHostConnectChannels();
    }

    /**
     * The index is 0-based here; clears the status bits and pending flag of one channel but keeps
     * its alert flag and protocol code, logging instead of writing when the index is past the
     * array.
     */
    public void reset_proto_channel(byte proto_ch) {
        int a_proto_ch=proto_ch & 0xff;

        if (d_status == null) {
            Logger.w(m_className, "reset_channel, m_dStatus is NULL");
        } else if (a_proto_ch >= d_status.length) {
            Logger.w(m_className, "reset_channel, proto_ch>=m_dStatus.length");
        } else {
            d_status[a_proto_ch] = (byte) 0;
            Logger.i(m_className, "reset_channel, proto_ch: " + a_proto_ch + ", d_status: " + ((int) d_status[a_proto_ch] & 0xff));
        }
        if (d_pending == null) {
            Logger.w(m_className, "reset_channel, d_pending is NULL");
        } else if (a_proto_ch >= d_pending.length) {
            Logger.w(m_className, "reset_channel, proto_ch>=d_pending.length");
        } else {
            d_pending[a_proto_ch] = false;
            Logger.i(m_className, "reset_channel, proto_ch: " + a_proto_ch + ", d_pending=false");
        }
    }

    /**
     * After this, every connect goes through the real connect call.
     */
    public void resetBypassAllTCPHostConnectChannels() {
        int nIndex = getMaximumProtoChannelNumber();
        for(int i=0; i<nIndex; i++) {
            m_bBypassTCPHostConnectionList[i] = false;
        }
    }

    /**
     * Channel 1 maps to entry 0, so channel 3 sets entry 2; channel 0 gives -1 and is rejected.
     */
    public void setBypassTCPHostConnectionChannel(byte proto_ch, boolean bBypass) {
        int a_proto_ch = (proto_ch&0xff)-1; // incoming channel number is 1-based
        if(a_proto_ch<0) {
            Logger.w(m_className, "setBypassTCPHostConnectionChannel, proto_ch(" + a_proto_ch + ")<0");
            return;
        }

        m_bBypassTCPHostConnectionList[a_proto_ch] = bBypass;
    }

    /**
     * Resets only the TCP implementation's context for the channel, whatever protocol the channel
     * currently uses.
     */
    public void reset_protoContext(byte proto_ch) {
        T_TCP_ContextClass context = m_instAppTcpClass.getTCPContextClass(proto_ch);
        if(context!=null) {
            context.reset();
        }
    }

    public void reload_allTcpContext() {
        m_instAppTcpClass.reload_allTcpContext();
        m_instAppUdpClass.reload_allTcpContext();
        m_instAppLocalClass.reload_allTcpContext();
    }

    /**
     * True when the stored code is 255, the value proto_connect records for a channel connecting
     * to the local address.
     */
    public boolean isLocalProtocolChannel(byte proto_ch) {
        return((d_proto[(proto_ch & 0xff)]==255)? true : false );
    }

    /**
     * Returns null for an index past the array and for any code other than 0, 1 or 255; callers
     * then log and do nothing.
     */
    public SP530_AppProtoBaseClass getProtocolClassInstance(byte proto_ch) {
        SP530_AppProtoBaseClass instClass = null;
        int a_proto_ch=(proto_ch & 0xff);
        if (a_proto_ch >= d_proto.length) {
            Logger.w(m_className, "getProtocolClassInstance, a_proto_ch(" + proto_ch + ")>=d_proto.length(" + d_proto.length + ")");
            return null;
        }

        switch(d_proto[a_proto_ch]) {
            case 0: { // TCP
                instClass = m_instAppTcpClass;
            } break;
            case 1: { // UDP
                instClass = m_instAppUdpClass;
            } break;
            case 255: { // local
                instClass = m_instAppLocalClass;
            } break;

            default: {

            }
        }

        return instClass;
    }

    /**
     * For indices 0 to 6 the sign-extending widening leaves the value unchanged.
     */
    private void freeBlockingReadThread(byte proto_ch) {
        freeBlockingReadThread((int) proto_ch);
    }

    /**
     * Cancels the channel's reader and empties its slot; an empty slot is left alone.
     */
    private void freeBlockingReadThread(int proto_ch) {
        SP530_AppProtoBlockingReadBaseThread readThreadInst = m_blockReadThreads[proto_ch];
        if(readThreadInst!=null) {
            Logger.i(m_className, "freeBlockingReadThread, proto_ch: " + proto_ch + ", cancel old readThread");
            readThreadInst.cancel();
            m_blockReadThreads[proto_ch] = null;
        }
    }

    /**
     * Cancels any existing reader first, so a reconnect never leaves two threads on one channel; a
     * null reader just clears the slot.
     */
    private void setBlockingReadThread(byte proto_ch, SP530_AppProtoBlockingReadBaseThread readThreadInst) {
        Logger.i(m_className, "setBlockingReadThread, proto_ch: " + proto_ch);
        freeBlockingReadThread(proto_ch);

        m_blockReadThreads[proto_ch] = readThreadInst;
    }

    /**
     * Clamps the count to the array length, so a large value checks all seven channels; returns
     * true at the first pending one.
     */
    public boolean proto_is_pending(int nMaxProtoCh) {
        if (nMaxProtoCh > d_pending.length) {
            nMaxProtoCh = d_pending.length;
        }

        for (int i = 0; i < nMaxProtoCh; i++) {
            if (d_pending[i] == true) {
                return true;
            }
        }

        return false;
    }

    /**
     * notifyAll must be called while holding the object's monitor, hence the synchronized block;
     * with no wake-up object set, nothing happens.
     */
    private void wakeupParent() {
        if(m_pWakeupObj!=null) {
            synchronized (m_pWakeupObj) {
                m_pWakeupObj.notifyAll();
            }
        }
    }


    /**
     * Applies checks in a fixed order before touching channel state: unsupported codes, and
     * non-local channels while the network is not up, end in an alerting disconnect; a change of
     * protocol code first disconnects the old implementation without alert.
     */
    public void proto_connect(final Context context, final byte a_proto_ch, final Data_tcpip_v4 dataTcpIp, final boolean bUseSSL) {
        wakeupParent();

        Logger.i(m_className, "proto_connect FLAG_BLOCKING_MODE: " + FLAG_BLOCKING_MODE);

        if(dataTcpIp==null) {
            Logger.w(m_className, "proto_connect dataTcpIp is null");
            return;
        }

        // Rejects codes 2 and above, including 255 passed in by the caller; a local channel is
        // chosen only by the address test below.
        if ((dataTcpIp.b_proto & 0xff) >= 2) {
            proto_disconnect(context, a_proto_ch, true);
            return;
        }

        final int proto_ch = (a_proto_ch & 0xff);

        // A match with the local protocol address overrides the requested protocol, and -1 is
        // later stored as code 255.
        boolean bLocalProtocolIpAddress = isLocalProtocolIPAddress(dataTcpIp.m_ipByteList);
        if (bLocalProtocolIpAddress) {
            dataTcpIp.b_proto = -1;
        }

        if ((dataTcpIp.b_proto != -1) //不是本地通道，即连接server
                && (d_net_status != 1)) {
            proto_disconnect(context, a_proto_ch, true);
            return;
        }

        // Compares unsigned codes so a channel switching, say, from TCP to local is torn down on
        // its old implementation; that disconnect also resets the code to 0, which the assignment
        // below replaces.
        int nProtoOld = (d_proto[proto_ch] & 0xff);
        if ((nProtoOld != (dataTcpIp.b_proto & 0xff))) {
            proto_disconnect(context, a_proto_ch, false);
        }

        // The pending flag makes proto_get_alert report 2 until proto_clear_alert acknowledges it.
        d_proto[proto_ch] = (dataTcpIp.b_proto & 0xff);
        d_status[proto_ch] = (byte) ((byte) (CommConstant.K_LinkPending));
        d_pending[proto_ch] = true;

        final SP530_AppProtoBaseClass protoCh_instProtocol;
        // For a local address the local implementation is used directly, matching the code 255
        // just stored.
        if(bLocalProtocolIpAddress) {
            protoCh_instProtocol = m_instAppLocalClass;
        } else {
            protoCh_instProtocol = getProtocolClassInstance(a_proto_ch);
        }
        if (protoCh_instProtocol == null) {
            Logger.w(m_className, "proto_connect instProtocol is null");
            return;
        }

        final T_TCP_ContextClass tcpContext = protoCh_instProtocol.getTCPContextClass(a_proto_ch);
        if(tcpContext == null) {
            Logger.w(m_className, "proto_connect T_TCP_ContextClass tcpContext is null");
            return;
        }
        tcpContext.m_dataTcpIp = dataTcpIp;
        // SSL is honoured only for local channels; TCP and UDP channels always have it off.
        tcpContext.m_bUseSSL = false;
        if(bLocalProtocolIpAddress) {
            d_local_status[proto_ch] = CommConstant.K_LinkOnLine;
            m_idxLocalProtoChannel = proto_ch;
            Logger.i(m_className, "proto_connect set idxLocalProtoChannel: " + m_idxLocalProtoChannel);

            tcpContext.m_bUseSSL = bUseSSL;
        }

        // Bypass channels skip the connect call, so no read thread is created for them.
        if (m_bBypassTCPHostConnectionList[proto_ch] == true) {
            protoCh_instProtocol.setStateConnected(a_proto_ch);
            Logger.i(m_className, "proto_connect set proto_ch: " + proto_ch + " (Bypass) connected");
        } else {
            protoCh_instProtocol.setStateConnecting(a_proto_ch);
            Logger.i(m_className, "proto_connect set proto_ch: " + proto_ch + " connecting, local proto channel: " + bLocalProtocolIpAddress + ", SSL: " + tcpContext.m_bUseSSL);

            // If the implementation is not connected when this runs, no reader is created;
            // otherwise a reader is built from the callback parameter, started and registered for
            // the channel.
            Callback cb = new Callback<Object>() {
                @Override
                public Void call() throws Exception {
                    wakeupParent();
                    if (protoCh_instProtocol.isStateConnected(a_proto_ch)) {

                        Object parameter = getParameter();
                        if(parameter==null) {
                            Logger.w(m_className, "proto_connect callback, getParameter is null");
                            return null;
                        }

                        SP530_AppProtoBlockingReadBaseThread readThreadInst=null;

                        {
                            // Given to the reader so it can wake the parent loop.
                            Callback wakeupCb = new Callback<Object>() {
                                @Override
                                public Void call() throws Exception {
                                    wakeupParent();

                                    return null;
                                }
                            };

                            int socketMaxPacketSize = 1509;
                            readThreadInst = protoCh_instProtocol.createBlockingReadThread(a_proto_ch, parameter, socketMaxPacketSize, wakeupCb);
                            if (readThreadInst != null) {
                                readThreadInst.start();
                            }
                        }

                        // Stored even when creation returned null, which clears any previous
                        // reader.
                        setBlockingReadThread(a_proto_ch, readThreadInst);
                    }
                    return null;
                }
            };

            // On a false return the channel is set disconnected, while d_status and d_pending set
            // above stay as they are.
            if (protoCh_instProtocol.connect(a_proto_ch, FLAG_BLOCKING_MODE, cb) == false) {
                protoCh_instProtocol.setStateDisconnected(a_proto_ch);
            }
        }
    }

    /**
     * Synchronized on this object; channels 7 and above and channels with no implementation report
     * 0. Local channels take their status from local_get_status instead of the implementation.
     */
    public synchronized byte proto_get_status(byte a_proto_ch) {
        byte status = (byte) 0;
        int proto_ch = a_proto_ch & 0xff;
        if (proto_ch < 7) {
            final SP530_AppProtoBaseClass protoCh_instProtocol = getProtocolClassInstance(a_proto_ch);
            if(protoCh_instProtocol==null) {
                Logger.w(m_className, "proto_get_status, SP530_AppProtoBaseClass instance is null");
                return status;
            }
            if(protoCh_instProtocol instanceof SP530_AppProtoLocalClass) { //local channel
                status = local_get_status(a_proto_ch);
            } else {
                status = protoCh_instProtocol.get_status(a_proto_ch);
            }
        }

        return status;
    }

    /**
     * Every channel below 7 reports K_LinkExist. An online local channel adds K_LinkOnLine and
     * K_LinkRxRdy, plus K_LinkTxRdy only while the write list is empty; with two queued buffers
     * the result is Exist|OnLine|RxRdy. The list is locked while its size is read.
     */
    public byte local_get_status(byte a_proto_ch) {
        byte status = 0;
        int proto_ch = a_proto_ch & 0xff;
        if (proto_ch >= 7) {
            return status;
        }

        status = CommConstant.K_LinkExist;
        if ((d_local_status[proto_ch] & CommConstant.K_LinkOnLine) != 0) {
            status |= CommConstant.K_LinkOnLine;
            if(p_local_buf==null) {
                Logger.w(m_className, "proto_get_status, p_local_buf should not be null");
            } else {
                synchronized (p_local_buf) {
                    if (p_local_buf.size() == 0) {
                        status |= CommConstant.K_LinkTxRdy;
                    }
                }
            }
            status |= CommConstant.K_LinkRxRdy;
        }

        return status;
    }

    /**
     * Returns at most one packet per call from the channel's reader, or null when there is no
     * reader or nothing to read.
     */
    public T_BUFClass proto_read(byte a_proto_ch) {
        final SP530_AppProtoBaseClass protoCh_instProtocol = getProtocolClassInstance(a_proto_ch);
		if(protoCh_instProtocol==null) {
            Logger.w(m_className, "proto_read" + " SP530_AppProtoBaseClass instance is null");
            return null;
        }

        T_BUFClass packet = null;
        int proto_ch = a_proto_ch & 0xff;

        if (proto_ch >= 7) {
            return packet;
        }

        {
            SP530_AppProtoBlockingReadBaseThread readThreadInst = m_blockReadThreads[proto_ch];
            if(readThreadInst!=null) {
                // A cancelled reader that still holds data keeps being read; only once it is both
                // cancelled and empty is the channel disconnected, without alert and, with a null
                // context, without a broadcast.
                boolean bDisconnect = readThreadInst.isCancel();
                boolean bHasReadData = readThreadInst.isReadDataExist();
                bDisconnect = (bDisconnect&&(!bHasReadData))?true:false; // remaining read data is still delivered before disconnecting

                if(bDisconnect==true) {
                    Logger.w(m_className, "proto_read proto_ch: " + proto_ch + ", readThreadInst bDisconnect is true");
                    proto_disconnect(null, a_proto_ch, false);
                } else {
                    packet = readThreadInst.read();
                }
            }

            // UDP channels pass the result, even a null one, through pack_header, whose return
            // replaces it.
            if(protoCh_instProtocol instanceof SP530_AppProtoUdpClass) {
                SP530_AppProtoUdpClass udpClass = (SP530_AppProtoUdpClass) protoCh_instProtocol;

                packet = udpClass.pack_header(a_proto_ch, packet);
            }
        }

        // Logs at most the first eight bytes; a formatting failure is only logged and the packet
        // is still returned.
        if(packet!=null) {
            try {
                String strHex = ByteHexHelper.getInstance().bytesArrayToHexString(packet.s_buf, packet.d_offset, (packet.d_len<=8)?packet.d_len:8); //maximum,only show fist 8 bytes
                Logger.i(m_className, "proto_read a_proto_ch: " + a_proto_ch + ", len: " + packet.d_len + ", strHex: " + strHex);
            } catch(Exception ex) {
                Logger.w(m_className, "ex: " + ex.toString());
            }
        }

        return packet;
    }

    /**
     * Decides in priority order. With the network down, a non-local channel gives -1 unless an
     * alerting disconnect flagged it. Next, a pending channel gives 2. A status equal to the last
     * acknowledged one, or carrying K_LinkPending, gives -1. Otherwise online gives 0 and anything
     * else 1. Example: d_status was K_LinkOnLine, network up, not pending, new status 0; it
     * differs, has no pending or online bit, so the result is 1.
     */
    public byte proto_get_alert(byte a_proto_ch, byte status) {
        byte alert = (byte) 0;  // -1: no alert, 0: online, 1: offline, 2: pending
        int proto_ch = a_proto_ch & 0xff;

        if (proto_ch >= 7) {
            return (byte) -1;
        }

        if ((d_net_status != 1) &&
                (d_proto[proto_ch] != 255) &&
                (d_alert[proto_ch] != true)) {
            alert = (byte) -1;
        } else if (d_pending[proto_ch] != false) {
            alert = (byte) 2;
        } else if (status == d_status[proto_ch]) {
            alert = (byte) -1;
        } else if ((status & CommConstant.K_LinkPending) != 0) {
            alert = (byte) -1;
        } else if ((status & CommConstant.K_LinkOnLine) != 0) {
            alert = (byte) 0;
        } else {
            alert = (byte) 1;
        }

        return alert;
    }

    /**
     * Acknowledges in two steps: while the channel is pending only that flag drops, and the next
     * call records status as the last reported value and clears the alert flag.
     */
    public void proto_clear_alert(byte a_proto_ch, byte status) {
        int proto_ch = a_proto_ch & 0xff;

        if (proto_ch >= 7) {
            return;
        }

        if (d_pending[proto_ch] != true) {
            d_status[proto_ch] = status;
            d_alert[proto_ch] = false;
        } else {
            d_pending[proto_ch] = false;
        }
    }

    /**
     * Disconnects each channel with code 255, without alert; a non-null context lets each
     * disconnect broadcast.
     */
    public void proto_disconnect_local(Context context) {
        for (int i = 0; i < 7; i++) {
            if (d_proto[i] == 255) {
                Logger.i(m_className, "proto_restart_local, proto_ch: " + i);
                proto_disconnect(context, (byte) (i & 0xff), false);
            }
        }
    }

    /**
     * Returns early, changing nothing, when the channel has no implementation or is 7 or above.
     */
    public void proto_disconnect(Context context, byte a_proto_ch, boolean bAlert) {
        wakeupParent();

        int proto_ch = a_proto_ch & 0xff;
        final SP530_AppProtoBaseClass protoCh_instProtocol = getProtocolClassInstance(a_proto_ch);
		if(protoCh_instProtocol==null) {
            Logger.w(m_className, "proto_disconnect, instProtocol is null");
            return;
        }

        if (proto_ch >= 7) {
            return;
        }

        // Marks the channel pending and alerted, so proto_get_alert reports 2 even with the
        // network down.
        if (bAlert) {
            d_status[a_proto_ch] |= CommConstant.K_LinkPending;
            d_pending[a_proto_ch] = true;
            d_alert[a_proto_ch] = true;
        }

        // Local teardown empties the shared write list, forgets the local channel index and
        // broadcasts DISCONNECTED_LOCALCHANNEL when a context is given.
        if (d_proto[a_proto_ch] == 255) {
            Logger.i(m_className, "proto_disconnect, K_ProtoLocal");
            d_local_status[proto_ch] = 0;
            if(p_local_buf!=null) {
                p_local_buf.clear();
            }
            m_idxLocalProtoChannel = -1;

            if (context != null) {
                Intent intent = new Intent();
                intent.setAction("com.ralrero.lib.sp530.action.DISCONNECTED_LOCALCHANNEL");
                context.sendBroadcast(intent);
            }
        }
        // The reader is cancelled before the implementation disconnects; the code then returns to
        // 0, so getProtocolClassInstance afterwards yields the TCP implementation.
        freeBlockingReadThread(proto_ch);
        protoCh_instProtocol.disconnect(a_proto_ch);

        d_proto[a_proto_ch] = (byte) 0;
    }

    /**
     * bAlert is not forwarded: every channel is disconnected without alert, and bAlert false only
     * skips local channels.
     */
    public void proto_disconnect_all(Context context, boolean bAlert) {
        for (int i = 0; i < 7; i++) {
            if ((!bAlert)&&(d_proto[i] == 255)) { // do not disconnect the local channel
                continue;
            }

            proto_disconnect(context, (byte) (i & 0xff), false);
        }
    }

    /**
     * True only when no non-local channel reports K_LinkOnLine or K_LinkPending; local channels
     * are ignored. Each offline channel checked has its status and pending flag cleared on the
     * way, even if a later channel makes the result false.
     */
    public boolean proto_are_offline() {

        for (int i = 0; i < 7; i++) {
            byte a_proto_ch = (byte) i;

            if (d_proto[i] == 255) { //local ignore
                continue;
            }

            byte status = proto_get_status(a_proto_ch);
            if ((status & (CommConstant.K_LinkOnLine | CommConstant.K_LinkPending)) != 0) {
                return false;
            }

            d_status[i] = 0;
            d_pending[i] = false;
        }
        return true;
    }


    /**
     * Keeps the caller's list itself; proto_disconnect clears it and local_get_status reads its
     * size.
     */
    public void setLocalTcpChWriteDataBuffer(List<byte[]> pbuf) {
        p_local_buf = pbuf;

        Logger.i(m_className, "setLocalTcpChWriteDataBuffer, p_local_buf: " + ((p_local_buf==null)?"null":"set"));
    }

    /**
     * Cancels every reader and disconnects all three implementations; channel flags and codes are
     * left for reset.
     */
    public void free() {
        int nIndex = getMaximumProtoChannelNumber();
        for(int i=0; i<nIndex; i++) {
            byte proto_ch = (byte) i;
            freeBlockingReadThread(proto_ch);
        }

        m_instAppTcpClass.disconnectAll();
        m_instAppUdpClass.disconnectAll();

        m_instAppLocalClass.disconnectAll();
    }

    /**
     * Sizes all per-channel arrays; the range checks elsewhere in this class use the literal 7,
     * which matches it.
     */
    public int getMaximumProtoChannelNumber() {
        return 7;
    }

}
