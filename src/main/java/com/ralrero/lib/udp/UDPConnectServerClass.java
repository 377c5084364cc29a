/*
 * Server side of a UDP connection: it binds its socket to the given local port at construction,
 * and if binding fails it logs a warning and leaves the socket null. Replies go through the
 * inherited write, which takes an explicit destination.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Logger;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPConnectServerClass extends UDPConnectBaseClass {
    private static final String m_className="UDPConnectServerClass";


    public UDPConnectServerClass(int port_des, boolean bReadBlockingMode) {
        init(bReadBlockingMode);
        m_port = port_des;
        createDatagramSocket();
    }


    private void createDatagramSocket(){
        try {
            m_datagramSocket = new DatagramSocket(m_port);
        } catch (SocketException socex) {
            Logger.w(m_className,"createDatagramSocket, SocketException socex: " + socex.toString());
            m_datagramSocket=null;
        }
    }


}
