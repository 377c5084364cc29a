/*
 * Maps the protocol layer's per-channel operations onto the TCP helpers inherited from
 * SP530_AppProtoBaseClass. Each public call turns the signed byte channel into an unsigned int
 * with & 0xFF before calling the _tcp_ methods, and connection state is kept through
 * setStateConnected and setStateDisconnected. connect is asynchronous: it returns once the attempt
 * has started, and a wrapper callback records the outcome before notifying the caller. Per-channel
 * contexts live in m_sTcpContext, which reload_allTcpContext refills with fresh T_TCP_ContextClass
 * entries, and connect hands the context's m_dataTcpIp to the TCP helper as the target address.
 */
package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;

public class SP530_AppProtoTcpClass extends SP530_AppProtoBaseClass
{
    //region properties
    private static final String m_className = "SP530_AppProtoTcpClass";
    //endregion

    //region constructors
    public SP530_AppProtoTcpClass()
    {
        super();
        init();
    }

    //endregion

    //region abstract methods
    public synchronized T_BUFClass read(byte proto_ch, int max_readbyte_length)
    {
        T_BUFClass ret = null;
        // The & 0xFF mask maps the signed byte to 0..255, so (byte)0xFF reaches the TCP helper as
        // channel 255 rather than -1; write_lock holds that unsigned index.
        int write_lock = proto_ch & 0xFF;

        // Whatever _tcp_read returns, including null, is passed back unchanged.
        ret = _tcp_read(write_lock, max_readbyte_length);

        return ret;
    }

    public synchronized boolean write(byte proto_ch, byte[] arr)
    {
        int write_lock = proto_ch & 0xFF;
        boolean bRet = _tcp_write(write_lock, arr);
        return bRet;
    }

    public void disconnectAll()
    {
        // The base-class teardown runs first, then the TCP helper's own disconnect-all.
        super.disconnectAll();

        _tcp_disconnectAll();
    }
    //endregion

    //region methods
    @Override
    public SP530_AppProtoBlockingReadBaseThread createBlockingReadThread(byte proto_ch,
                                                                         Object param,
                                                                         int max_readbyte_length,
                                                                         Callback<Object> callback)
    {
        int _proto_ch = proto_ch & 0xFF;
        Logger.i(m_className, "(TCP) createBlockingReadThread proto_ch: " + _proto_ch);
        SP530_AppProtoBlockingReadTcpThread blockingReadThread = new SP530_AppProtoBlockingReadTcpThread
                (_proto_ch, param, max_readbyte_length, callback);
        return blockingReadThread;
    }


    @Override
    public boolean connect(final byte proto_ch, boolean bLogShowMessage, final Callback<Object> cb)
    {
        final int _proto_ch = proto_ch & 0xFF;

        // The lookup takes the raw byte channel; the masked _proto_ch is used only for logging and
        // for the helper call.
        final T_TCP_ContextClass tcp_context = getTCPContextClass(proto_ch);
        if (tcp_context == null)
        {
            Logger.w(m_className, "connect connect, tcp_context is null");
            setStateDisconnected(proto_ch);
            // A missing context fails synchronously, and cb is never invoked on this path, so
            // callers must check the return value.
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
                // Success is decided only by the helper passing a Data_tcpip_v4 as the parameter;
                // anything else, null included, marks the channel disconnected.
                if (obj instanceof Data_tcpip_v4)
                {
                    bConnected = true;
                    setStateConnected(proto_ch);
                } else
                {
                    Logger.w(m_className, "connect obj is NOT instanceof Data_tcpip_v4");
                    setStateDisconnected(proto_ch);
                }

                Logger.i(m_className, (bConnected ? "CONNECTED" : "DISCONNECTED") + " (TCP), proto_ch: " + _proto_ch + " " +
                        (tcp_context == null
                                ? ""
                                : (", SSL: " + tcp_context.m_bUseSSL)
                        ));

                if (cb != null)
                {
                    // Exceptions from the caller's callback are logged and swallowed here, so they
                    // never propagate back into the helper's completion path.
                    try
                    {
                        cb.setParameter(obj);
                        cb.call();
                    } catch (Exception ex)
                    {
                        Logger.w(m_className, "connect (TCP), callback exception ex: " + ex.toString());
                    }
                }

                return null;
            }
        };

        String info = "CONNECTING (TCP), proto_ch: " + _proto_ch;
        if (tcp_context != null && tcp_context.m_dataTcpIp != null)
        {
            info += ", connect: " + tcp_context.m_dataTcpIp.getPrintInfoString();
        }
        Logger.i(m_className, info);
        // The helper finishes the attempt later and reports through cb_dummy, which updates the
        // state and then forwards to cb.
        _tcp_connect(_proto_ch, tcp_context.m_dataTcpIp, cb_dummy);

        // True only means the attempt was started; the real outcome arrives through the callback.
        return true;
    }

    @Override
    public boolean disconnect(final byte proto_ch)
    {
        int _proto_ch = proto_ch & 0xFF;

        // The context is reset and logged only when the channel is not already disconnected; the
        // helper disconnect and the state update below run on every call.
        if (!isStateDisconnected(proto_ch))
        {
            String info = "DISCONNECT (TCP), proto_ch: " + _proto_ch;
            T_TCP_ContextClass tcp_context = getTCPContextClass(proto_ch);
            if (tcp_context != null)
            {
                if (tcp_context.m_dataTcpIp != null)
                {
                    info += ", disconnect: " + tcp_context.m_dataTcpIp.getPrintInfoString();
                }
                tcp_context.reset();
            }
            Logger.i(m_className, info);
        }

        _tcp_disconnect(_proto_ch, null);

        setStateDisconnected(proto_ch);

        return true;
    }

    public void reload_allTcpContext()
    {
        if (m_sTcpContext.size() > 0)
        {
            m_sTcpContext.clear();
        }

        // With i running from 1 to 7, the map ends up with seven contexts under keys 0 through 6.
        for (int i = 1; i < 8; i++)
        {
            m_sTcpContext.put(i - 1, new T_TCP_ContextClass());
        }
    }
    //endregion

    //region private methods
    private void init()
    {
    }
    //endregion
}
