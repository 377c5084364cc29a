/*
 * Pairs a DatagramPacket with a lock flag that the read paths set once a datagram has been
 * received into it.
 */
package com.ralrero.lib.udp;

import java.net.DatagramPacket;

public class Data_DatagramPacket_lockable {
    private static final String m_className = "Data_Datagram_lockable";

    /**
     * Set true when a datagram lands in the packet; UDPSocketReadThread reuses a slot only while
     * this is false.
     */
    public boolean m_bLock;
    public DatagramPacket m_datagramPacket;

    public Data_DatagramPacket_lockable(DatagramPacket datagramPacket){
        init();
        m_datagramPacket=datagramPacket;
    }

    private void init(){
        m_bLock=false;
        m_datagramPacket=null;
    }



}
