/*
 * Client side of a UDP connection: it remembers one destination address and port, and opens its
 * socket in the constructor on either a system-chosen or a fixed local port. If address parsing or
 * socket creation fails, the object is still built but holds a null address or socket, and later
 * writes log the problem and return false.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UDPConnectClientClass extends UDPConnectBaseClass {
    private static final String m_className="UDPConnectClientClass";

    public int m_bind_port;

    public UDPConnectClientClass(InetAddress inetAdd, int port_des) {
        this(inetAdd, port_des, 0, true);//0 for any port, default mode is blocking_mode
    }

    /**
     * init must run first because it resets every field, including m_bind_port; any field assigned
     * before it would be undone.
     */
    public UDPConnectClientClass(InetAddress inetAdd, int port_des, int bind_port, boolean bReadBlockingMode) {
        init(bReadBlockingMode);
        m_inetAdd = inetAdd;
        m_port = port_des;
        m_bind_port=bind_port;
        createDatagramSocket();
    }

    public UDPConnectClientClass(byte[] ipByteList, int port_des){
        this(ipByteList,port_des,0,true);//0 for any port, default mode is blocking_mode
    }

    public UDPConnectClientClass(byte[] ipByteList, int port_des, int bind_port, boolean bReadBlockingMode){
        init(bReadBlockingMode);
        // Only a four-byte IPv4 address is accepted. Null, any other length, or a failed lookup
        // leaves m_inetAdd null, but the socket is still created.
        if(ipByteList!=null && ipByteList.length==4) {
            try {
                m_inetAdd = InetAddress.getByAddress(ipByteList);
            } catch (UnknownHostException uhex) {
                Logger.w(m_className, "UDPConnectClientClass, UnknownHostException uhex: " + uhex.toString());
            }
        }
        else{
            if(ipByteList==null) {
                Logger.w(m_className, "UDPConnectClientClass, ipByteList is null");
            }
            else {
                Logger.w(m_className, "UDPConnectClientClass, ipByteList.length!=4: "+ipByteList.length);
            }
        }
        m_port = port_des;
        m_bind_port=bind_port;
        createDatagramSocket();
    }

    @Override
    protected void init(boolean bReadBlockingMode) {
        super.init(bReadBlockingMode);
        // 0 means no fixed bind port; the constructors overwrite this after calling init.
        m_bind_port=0;//any port
    }

    private void createDatagramSocket(){
        try {
            // A bind port of zero or less lets the system pick a free local port; a fixed port
            // throws SocketException if it cannot be bound.
            if(m_bind_port<=0) {//any port
                m_datagramSocket = new DatagramSocket();
            }
            else{
                m_datagramSocket = new DatagramSocket(m_bind_port);
            }
        } catch (SocketException socex) {
            Logger.w(m_className,"createDatagramSocket, SocketException socex: " + socex.toString());
            m_datagramSocket=null;
        }
    }

    /**
     * Sends to the stored destination. A missing address or a port of zero or less is reported
     * here by field name before the call delegates to the base write.
     */
    public boolean write(byte[] byteList){
        boolean bOK=false;
        if(m_inetAdd==null){
            Logger.w(m_className,"write, m_inetAdd is null");
        }
        else if(m_port<=0){
            Logger.w(m_className,"write, m_port<=0: " + m_port);
        }
        else {
            bOK = write(m_inetAdd, m_port, byteList);
        }
        return  bOK;
    }


}
