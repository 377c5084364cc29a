/*
 * Describes an IPv4 endpoint for the client thread: four address bytes, a subnet mask, remote
 * port, connect timeout in seconds, a protocol byte, a spare byte and a local port. Setters check
 * their input, log an error through Logger and return early when it is out of range, so a bad
 * value keeps the previous one. Ports may be given as ints or as two-byte arrays decoded by
 * getPortValue. The copy constructor and load copy the address, mask, ports, timeout and protocol
 * fields into this object's own arrays.
 */
package com.ralrero.lib.tcpip.data;

import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.socket.SocketConstant;

public class Data_tcpip_v4 extends Data_tcpipBase
{
    //////////////////////////////////////////////////////////////////////////////////// Variable
    public byte m_ipVersion;
    public byte[] m_ipByteList;
    public byte[] m_subnetMaskByteList;
    public int m_port;
    /**
     * Seconds; SocketClientThread multiplies this by 1000 and replaces 0 with 30000 ms.
     */
    public long m_connectTimeoutInS;
    public byte b_proto;
    public byte b_rfu;
    public int w_lport;

    private final String m_className = "Data_tcpip_v4";

    //////////////////////////////////////////////////////////////////////////////////// Constructor
    public Data_tcpip_v4()
    {
        init();
    }

    public Data_tcpip_v4(Data_tcpip_v4 d)
    {
        init();
        load(d);
    }

    //////////////////////////////////////////////////////////////////////////////////// Init
    private void init()
    {
        m_ipVersion = 4;
        // Both arrays hold four bytes, and load copies four bytes from the source arrays, so a
        // source array must hold at least four.
        m_ipByteList = new byte[4];
        m_subnetMaskByteList = new byte[4];

        // The mask starts as 255.255.255.255.
        for (int i=0;i<m_subnetMaskByteList.length;++i)
            m_subnetMaskByteList[i] = (byte) 0xff;

        m_port = SocketConstant.DEFAULT_SERVERPORT;
        m_connectTimeoutInS = 30;

        this.b_proto=0;
        this.b_rfu=0;
        this.w_lport=0;
    }

    //////////////////////////////////////////////////////////////////////////////////// Load
    public void load(Data_tcpip_v4 d)
    {
        // Copies into the existing arrays, so the source keeps its own buffers and a later change
        // to one object does not reach the other.
        System.arraycopy(d.m_ipByteList, 0, m_ipByteList, 0, m_ipByteList.length);
        System.arraycopy(d.m_subnetMaskByteList, 0, m_subnetMaskByteList, 0, m_subnetMaskByteList.length);
        m_port = d.m_port;
        m_connectTimeoutInS = d.m_connectTimeoutInS;

        this.b_proto=d.b_proto;
        this.b_rfu=d.b_rfu;
        this.w_lport=d.w_lport;
    }

    //////////////////////////////////////////////////////////////////////////////////// Business Logic Methods
    public void setTimeoutInS(byte n)
    {
        // The byte is read as unsigned, giving 0 to 255 seconds: (byte)0xC8 gives 200, not -56.
        m_connectTimeoutInS = (0xFF & n);
    }

    public void setIP(int ip0, int ip1, int ip2, int ip3)
    {
        byte[] byteIP = new byte[4];
        // Masking keeps only the low 8 bits, so 256 becomes 0 and 300 becomes 44.
        byteIP[0] = (byte)(0xFF & ip0);
        byteIP[1] = (byte)(0xFF & ip1);
        byteIP[2] = (byte)(0xFF & ip2);
        byteIP[3] = (byte)(0xFF & ip3);

        setIP(byteIP);
    }

    public void setIP(byte[] byteIP)
    {
        if (byteIP == null)
        {
            Logger.e(m_className, "setIP, byteIP is NULL");
            return;
        }

        // A wrong length is logged and ignored, leaving the previous address in place.
        if (byteIP.length != 4)
        {
            Logger.e(m_className, "setIP, byteIP length is NOT equal to 4");
            return;
        }

        for (int i = 0; i < 4; ++i)
        {
            m_ipByteList[i] = byteIP[i];
        }
    }

    /**
     * set protocol:
     * -1:K_ProtoLocal 0:K_ProtoTcp 1:K_ProtoUdp
     */
    public void setProtocol(byte protocol)
    {
        this.b_proto = protocol;
    }

    public void setRfu(byte b)
    {
        this.b_rfu = b;
    }

    /**
     * Accepts 1 to 65535; anything else is logged and the old value is kept.
     */
    public void setLocalPort(int lport)
    {
        if (lport < 1)
        {
            Logger.e(m_className, "setLocalPort, lport is smaller than 1");
            return;
        }

        if (lport > 65535)
        {
            Logger.e(m_className, "setLocalPort, lport is larger than 65535");
            return;
        }

        this.w_lport = lport;
    }

    public void setLocalPort(byte[] byteLPort)
    {
        // Uses the same default byte order as setPort(byte[]); the -1 error result and a decoded 0
        // both fail the port > 0 check and are ignored.
        boolean flagLittleMachineDefault = false;
        int port = getPortValue(byteLPort, flagLittleMachineDefault);
        if (port > 0)
            w_lport = port;
    }

    public String getIPString()
    {
        // Masking turns signed bytes back into 0 to 255, so (byte)0xC0 prints as 192.
        int ip0 = (int) (0xFF & m_ipByteList[0]);
        int ip1 = (int) (0xFF & m_ipByteList[1]);
        int ip2 = (int) (0xFF & m_ipByteList[2]);
        int ip3 = (int) (0xFF & m_ipByteList[3]);
        String ipString = "";
        ipString += ip0;
        ipString += ".";
        ipString += ip1;
        ipString += ".";
        ipString += ip2;
        ipString += ".";
        ipString += ip3;

        return ipString;
    }

    public void setPort(int port)
    {
        if (port < 1)
        {
            Logger.e(m_className, "setPort, port is smaller than 1");
            return;
        }

        if (port > 65535)
        {
            Logger.e(m_className, "setPort, port is larger than 65535");
            return;
        }

        m_port = port;
    }

    public void setPort(byte[] bytePort)
    {
        boolean flagLittleMachineDefault = false;
        setPort(bytePort, flagLittleMachineDefault);
    }

    public void setPort(byte[] bytePort, boolean flagLittleMachine)
    {
        int port = getPortValue(bytePort, flagLittleMachine);
        if (port > 0)
            m_port = port;
    }

    /**
     * Decodes two bytes as an unsigned 16-bit port, returning -1 after logging when the array is
     * null or not two bytes long. With flagLittleMachine false, byte 1 is the high byte, so {0x10,
     * 0x27} gives (0x27 << 8) | 0x10 = 10000. With true, byte 0 is the high byte, so {0x27, 0x10}
     * gives 10000.
     */
    private int getPortValue(byte[] bytePort, boolean flagLittleMachine)
    {
        if (bytePort == null)
        {
            Logger.e(m_className, "getPortValue, bytePort is NULL");
            return (-1);
        }

        if (bytePort.length != 2)
        {
            Logger.e(m_className, "getPortValue, bytePort length is NOT equal to 2");
            return (-1);
        }

        int i1 = (0xFF & bytePort[flagLittleMachine ? 0 : 1]);
        int i2 = (0xFF & bytePort[flagLittleMachine ? 1 : 0]);
        int port = (i1 << 8) | i2;

        return port;
    }

    public String getPrintInfoString()
    {
        String ipString = "";

        for (int i=0;i<4;++i)
        {
            int v = (0xFF & m_ipByteList[i]);
            ipString += v;

            if (i < 3)
                ipString += ".";
        }

        String protoString;
        // The cases match the codes listed on setProtocol; any other byte prints as Unknown.
        switch (b_proto)
        {
            case -1:
                protoString = "K_ProtoLocal";
                break;
            case 0:
                protoString = "K_ProtoTcp";
                break;
            case 1:
                protoString = "K_ProtoUdp";
                break;
            default:
                protoString = "Unknown";
                break;
        }

        String s = "";
        // b_proto is printed again here as unsigned, so K_ProtoLocal (-1) shows as 255.
        s = "type: " + protoString + ", ip: " + ipString + ", port: " + m_port + ", connect timeout: " + m_connectTimeoutInS + ", b_proto: " + (b_proto & 0xFF) + ", w_lport: " + w_lport;

        return s;
    }

    public void printInfo()
    {
        Logger.i(m_className, "printInfo, " + getPrintInfoString());
    }
}
