/*
 * Adapts the protocol layer's channel operations to UDP through the UDPHelper singleton, framing
 * each datagram with a 6-byte address header of four IP bytes and two port bytes. Outbound data
 * must carry the header written by pack_header: write strips it with unpack_header, which rejects
 * the buffer unless the header matches the channel's configured IP and port, and then sends only
 * the payload. Reads and blocking-read threads reserve 6 bytes of the caller's limit for that
 * header. connect builds a UDPConnectClientClass from the channel's T_UDP_ContextClass and
 * completes asynchronously through a wrapper callback that records the connection state. Contexts
 * are cast to T_UDP_ContextClass, so m_sTcpContext must be filled by this class's
 * reload_allTcpContext.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;
import com.ralrero.lib.udp.Data_DatagramPacket_lockable;
import com.ralrero.lib.udp.UDPConnectClientClass;
import com.ralrero.lib.udp.UDPHelper;

import java.util.Arrays;

public class SP530_AppProtoUdpClass extends SP530_AppProtoBaseClass
{
    //region properties
    private static final String m_className = "SP530_AppProtoUdpClass";
    //endregion

    //region constructors
    public SP530_AppProtoUdpClass()
    {
        super();
        init();
    }
    //endregion

    //region abstract methods
    public synchronized T_BUFClass read(byte proto_ch, int max_readbyte_length)
    {
        T_BUFClass ret = null;
        int write_lock = proto_ch & 0xFF;
        // The limit includes the 6-byte header, so a request for 1024 bytes reads at most 1018
        // payload bytes; any limit below 6 returns null without calling the helper.
        if ((max_readbyte_length - 6) < 0)
        {
            Logger.w(m_className, "udp_read, max_readbyte_length(" + (max_readbyte_length - 6) + ")<0");
            return null;
        }

        Data_DatagramPacket_lockable read_data = _udp_read(write_lock, max_readbyte_length - 6);
        if (read_data != null && read_data.m_datagramPacket != null)
        {
            // getLength, not getData().length, bounds the copy, because a DatagramPacket's backing
            // array can be larger than the data actually received.
            int len = read_data.m_datagramPacket.getLength();
            if (len <= 0)
            {
                Logger.w(m_className, "udp_read, len(" + len + ")<=0");
            } else
            {
                byte[] _arr = read_data.m_datagramPacket.getData();

                ret = new T_BUFClass();
                ret.add2tail_sbuf(_arr, 0, len);
                ret.d_len += len;
            }
        }

        // The packet's lock flag is cleared whenever a packet came back, even an empty one, and
        // the flag is cleared under the packet's monitor so the helper sees the change.
        if (read_data != null)
        {
            synchronized (read_data)
            {
                read_data.m_bLock = false;
            }
        }
        return ret;
    }

    // Prepends a 6-byte header (4-byte IP, 2-byte port) in the space before d_offset
    public T_BUFClass pack_header(byte proto_ch, T_BUFClass t_buf)
    {
        if (t_buf == null)
        {
            return null;
        }

        // The header goes into headroom before d_offset, so at least 6 bytes must precede the
        // payload in s_buf; the buffer is modified in place and the same object is returned.
        if (t_buf.d_offset < 6)
        {
            Logger.w(m_className, "pack_header t_buf.d_offset(" + t_buf.d_offset + ")<T_XGRAMClass.K_XgramHLen(6)");
            return null;
        }

        int _proto_ch = proto_ch & 0xFF;
        // The cast holds only while m_sTcpContext holds T_UDP_ContextClass entries, as
        // reload_allTcpContext below fills it.
        T_UDP_ContextClass udp_context = (T_UDP_ContextClass) getTCPContextClass(proto_ch);
        if (udp_context == null)
        {
            Logger.w(m_className, "pack_header proto_ch: " + _proto_ch + ",udp_context is null");
            return null;
        }

        if (udp_context.m_dataTcpIp == null)
        {
            Logger.w(m_className, "pack_header proto_ch: " + _proto_ch + ",udp_context.m_dataTcpIp is null");
            return null;
        }

        byte[] ip_arr = udp_context.m_dataTcpIp.m_ipByteList;
        int port = udp_context.m_dataTcpIp.m_port;

        // Moving d_offset back 6 and adding 6 to d_len makes the header part of the buffer's data,
        // directly ahead of the payload.
        t_buf.d_offset -= 6;
        System.arraycopy(ip_arr, 0, t_buf.s_buf, t_buf.d_offset + 0, ip_arr.length);

        int offset = 0 + ip_arr.length;
        // The port is written low byte first, so port 5000 (0x1388) becomes 0x88 then 0x13; the
        // writes start right after the IP bytes.
        for (int i = 0; i < 2; i++)
        {
            t_buf.s_buf[t_buf.d_offset + offset++] = (byte) (((port >> (i * 8)) & 0xFF));
        }

        t_buf.d_len += 6;
        return t_buf;
    }

    // Strips the 6-byte header after checking it matches the channel's IP and port
    public byte[] unpack_header(byte proto_ch, byte[] buf)
    {
        if (buf == null)
        {
            Logger.w(m_className, "unpack_header buf is null");
            return null;
        }

        int offset = 6;
        // A buffer of exactly 6 bytes is rejected as well, so at least one payload byte is
        // required.
        if (buf.length <= offset)
        {
            Logger.w(m_className, "unpack_header buf.length(" + buf.length + ")<=T_XGRAMClass.K_XgramHLen(6)");
            return null;
        }

        int _proto_ch = proto_ch & 0xFF;
        T_UDP_ContextClass udp_context = (T_UDP_ContextClass) getTCPContextClass(proto_ch);
        if (udp_context == null)
        {
            Logger.w(m_className, "unpack_header proto_ch: " + _proto_ch + ",udp_context is null");
            return null;
        }

        if (udp_context.m_dataTcpIp == null)
        {
            Logger.w(m_className, "unpack_header proto_ch: " + _proto_ch + ",udp_context.m_dataTcpIp is null");
            return null;
        }

        byte[] m_rKeepAround = udp_context.m_dataTcpIp.m_ipByteList;
        int m_rPort = udp_context.m_dataTcpIp.m_port;

        // The header bytes are parsed through Data_tcpip_v4 so they can be compared with the
        // channel's stored m_ipByteList and m_port.
        Data_tcpip_v4 dataTcpIp = new Data_tcpip_v4();
        byte[] ip = new byte[4];
        System.arraycopy(buf, 0, ip, 0, 4);
        dataTcpIp.setIP(ip);

        byte[] port = new byte[2];
        System.arraycopy(buf, 4, port, 0, 2);
        dataTcpIp.setPort(port);


        byte[] m_KeepAround = dataTcpIp.m_ipByteList;
        int m_Port = dataTcpIp.m_port;

        boolean bEqualIP = Arrays.equals(m_rKeepAround, m_KeepAround);
        boolean bEqualPort = (m_rPort == m_Port);

        // On any mismatch the whole buffer is rejected, and write then sends nothing and returns
        // false.
        if (!bEqualIP)
        {
            Logger.w(m_className, "unpack_header proto_ch: " + _proto_ch + ", bEqualIP is false");
            return null;
        }

        if (!bEqualPort)
        {
            Logger.w(m_className, "unpack_header proto_ch: " + _proto_ch + ", bEqualPort is false");
            return null;
        }

        // The result is a new array holding only the payload, so a 10-byte input yields 4 bytes.
        int len = buf.length - 6;
        byte[] actual_buf = new byte[len];
        System.arraycopy(buf, 6, actual_buf, 0, len);
        return actual_buf;
    }

    public synchronized boolean write(byte proto_ch, byte[] arr)
    {
        boolean bRet = false;
        // Callers must pass a buffer already prefixed by pack_header; after this call arr refers
        // to the stripped payload.
        arr = unpack_header(proto_ch, arr);
        if (arr == null)
        {
            return bRet;
        }

        int write_lock = proto_ch & 0xFF;
        bRet = _udp_write(write_lock, arr);
        return bRet;
    }

    public void disconnectAll()
    {
        super.disconnectAll();

        _udp_disconnectAll();
    }

    //endregion

    //region override methods
    private boolean init_udpConnectClient(T_UDP_ContextClass udp_context, boolean bLogShowMessage)
    {
        if (udp_context == null)
        {
            Logger.w(m_className, "init_udpConnectClient, udp_context is null");
            return false;
        }

        if (udp_context.m_dataTcpIp == null)
        {
            Logger.w(m_className, "init_udpConnectClient, udp_context.m_dataTcpIp is null");
            return false;
        }

        byte buf[] = udp_context.m_dataTcpIp.m_ipByteList;
        int port = udp_context.m_dataTcpIp.m_port;
        int local_port = udp_context.m_dataTcpIp.w_lport;

        // The client is built from the remote IP, remote port and local port w_lport, and is
        // stored in the context so connect can hand it to the helper.
        udp_context.m_udpConnectClient = new UDPConnectClientClass(buf, port, local_port, bLogShowMessage);

        return true;
    }

    @Override
    public SP530_AppProtoBlockingReadBaseThread createBlockingReadThread(byte proto_ch,
                                                                         Object param,
                                                                         int max_readbyte_length,
                                                                         Callback<Object> callback)
    {
        // The limit is reduced by the header size, as in read, so the thread asks for at most
        // max_readbyte_length - 6 bytes.
        int _max_readbyte_length = (max_readbyte_length - 6);
        if (_max_readbyte_length < 0)
        {
            Logger.w(m_className, "(UDP) createBlockingReadThread max_readbyte_length(" + _max_readbyte_length + ")<0");
            return null;
        }

        int _proto_ch = proto_ch & 0xFF;
        Logger.i(m_className, "(UDP) createBlockingReadThread proto_ch: " + _proto_ch);

        SP530_AppProtoBlockingReadUdpThread blockingReadThread = new SP530_AppProtoBlockingReadUdpThread
                (_proto_ch, param, _max_readbyte_length, callback);
        return blockingReadThread;
    }

    @Override
    public boolean connect(final byte proto_ch, boolean bLogShowMessage, final Callback<Object> cb)
    {
        final int _proto_ch = proto_ch & 0xFF;

        final T_TCP_ContextClass udpContext = getTCPContextClass(proto_ch);
        if (udpContext == null)
        {
            Logger.w(m_className, "connect, udp_context is null");
            setStateDisconnected(proto_ch);
            return false;
        }

        // Each connect builds a new client, replacing any left in the context.
        boolean bInitUdpConnectClient = init_udpConnectClient((T_UDP_ContextClass) udpContext, bLogShowMessage);
        if (!bInitUdpConnectClient)
        {
            Logger.w(m_className, "connect, bInitUdpConnectClient is false");
            setStateDisconnected(proto_ch);
            return false;
        }

        // Updates the channel state once the connection attempt completes, then forwards to the caller's callback
        Callback<Object> cb_dummy = new Callback<Object>()
        {
            @Override
            public Void call() throws Exception
            {
                Object obj = getParameter();
                boolean bConnected = false;
                // Success is decided only by the helper passing a UDPConnectClientClass as the
                // parameter; anything else, null included, marks the channel disconnected.
                if (obj instanceof UDPConnectClientClass)
                {
                    bConnected = true;
                    setStateConnected(proto_ch);
                } else
                {
                    Logger.w(m_className, "connect obj is NOT instanceof UDPConnectClientClass");
                    setStateDisconnected(proto_ch);
                }

                // The context is looked up again at completion, and only its m_bUseSSL is read,
                // for the log line.
                T_TCP_ContextClass tcp_context = getTCPContextClass(proto_ch);

                Logger.i(m_className, (bConnected ? "CONNECTED" : "DISCONNECTED") + " (UDP), proto_ch: " + _proto_ch + " " +
                        (tcp_context == null
                                ? ""
                                : ", SSL: " + tcp_context.m_bUseSSL
                        ));

                if (cb != null)
                {
                    // Exceptions from the caller's callback are logged and swallowed rather than
                    // propagated into the helper.
                    try
                    {
                        cb.setParameter(obj);
                        cb.call();
                    } catch (Exception ex)
                    {
                        Logger.w(m_className, "connect (UDP), callback exception ex: " + ex.toString());
                    }
                }

                return null;
            }
        };

        String info = "CONNECTING (UDP), proto_ch: " + _proto_ch;
        // This lookup uses the masked int key directly on m_sTcpContext, which matches the keys 0
        // through 6 written by reload_allTcpContext.
        T_TCP_ContextClass channelContext = m_sTcpContext.get(_proto_ch);
        if (channelContext != null && channelContext.m_dataTcpIp != null)
        {
            info += ", connect: " + channelContext.m_dataTcpIp.getPrintInfoString();
        }
        Logger.i(m_className, info);

        // The helper finishes the attempt later and reports through cb_dummy; the return value
        // below only means the attempt has started.
        _udp_connect(_proto_ch, ((T_UDP_ContextClass) udpContext).m_udpConnectClient, cb_dummy);

        return true;
    }

    @Override
    public boolean disconnect(final byte proto_ch)
    {
        int _proto_ch = proto_ch & 0xFF;

        // The context is reset and logged only when the channel is not already disconnected; the
        // client reference, the helper disconnect and the state update below run on every call.
        if (!isStateDisconnected(proto_ch))
        {
            String info = "DISCONNECT (UDP), proto_ch: " + _proto_ch;
            T_TCP_ContextClass channelContext = m_sTcpContext.get(_proto_ch);
            if (channelContext != null)
            {
                if (channelContext.m_dataTcpIp != null)
                {
                    info += ", disconnect: " + channelContext.m_dataTcpIp.getPrintInfoString();
                }
                channelContext.reset();
            }
            Logger.i(m_className, info);
        }

        // Dropping the client reference means the next connect builds a new one through
        // init_udpConnectClient.
        T_TCP_ContextClass udpContext = getTCPContextClass(proto_ch);
        if (udpContext != null)
        {
            ((T_UDP_ContextClass) udpContext).m_udpConnectClient = null;
        }

        _udp_disconnect(_proto_ch, null);

        setStateDisconnected(proto_ch);

        return true;
    }

    public void reload_allTcpContext()
    {
        if (m_sTcpContext.size() > 0)
        {
            m_sTcpContext.clear();
        }

        // Seven T_UDP_ContextClass entries under keys 0 through 6, which the casts in pack_header,
        // unpack_header and connect depend on.
        for (int i = 1; i < 8; i++)
        {
            m_sTcpContext.put(i - 1, new T_UDP_ContextClass());
        }
    }
    //endregion

    //region private methods
    private void init()
    {
    }
    //endregion

    //region udp helper methods
    // UDPHelper channel ids are 1-based
    private void _udp_connect(int proto_ch, UDPConnectClientClass udpConnectClient, Callback<Object> callback)
    {
        // The 0-based channel becomes a 1-based string id, so channel 0 is "1" and channel 6 is
        // "7".
        int _proto_ch = proto_ch + 1;
        String _proto_ch_str = "" + _proto_ch;
        UDPHelper.getInstance().udp_connect(_proto_ch_str, udpConnectClient, callback);
    }

    private void _udp_disconnect(int proto_ch, Callback<Object> callback)
    {
        int _proto_ch = proto_ch + 1;
        String _proto_ch_str = "" + _proto_ch;
        UDPHelper.getInstance().udp_disconnect(_proto_ch_str, callback);
    }

    private void _udp_disconnectAll()
    {
        UDPHelper.getInstance().udp_disconnectAll();
    }

    private Data_DatagramPacket_lockable _udp_read(int proto_ch, int max_readbyte_length)
    {
        int _proto_ch = proto_ch + 1;
        String _proto_ch_str = "" + _proto_ch;

        Data_DatagramPacket_lockable packet_lockable = null;

        // The returned packet can be null; when it is not, read clears its m_bLock flag after
        // copying.
        packet_lockable = UDPHelper.getInstance().udp_read(_proto_ch_str, max_readbyte_length);

        return packet_lockable;
    }

    private boolean _udp_write(int proto_ch, byte[] arr)
    {
        int _proto_ch = proto_ch + 1;
        String _proto_ch_str = "" + _proto_ch;
        return UDPHelper.getInstance().udp_write(_proto_ch_str, arr);
    }
    //endregion
}
