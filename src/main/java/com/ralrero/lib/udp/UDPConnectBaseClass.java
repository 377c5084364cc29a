/*
 * Holds one DatagramSocket and sends and receives datagrams on it; subclasses create the socket,
 * and this class uses and closes it. Every write reuses a single outgoing packet whose address,
 * port and data are overwritten on each call. Reads either block on the calling thread, reusing
 * one buffer packet, or, in non-blocking mode, start a UDPSocketReadThread on the first read and
 * then poll its queue, returning null when nothing is waiting. disconnect stops that thread before
 * closing the socket.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPConnectBaseClass {
    private static final String m_className="UDPConnectBaseClass";

    public InetAddress m_inetAdd;
    public int m_port;
    protected DatagramSocket m_datagramSocket;
    protected DatagramPacket m_datagramPacket;

    protected UDPSocketReadThread m_udpSocketReadThread;
    protected boolean m_bReadBlockingMode;

    //for blocking mode (use DatagramPacket directly)
    private Data_DatagramPacket_lockable m_datagramPacketLockable_blockingMode;
    private byte[] m_DatagramPacketBuf_blockingMode;


    public UDPConnectBaseClass() {
        init(true);//default mode is blocking_mode
    }

    protected void init(boolean bReadBlockingMode) {
        m_inetAdd = null;
        m_port = 20000;
        m_datagramSocket = null;
        m_udpSocketReadThread = null;
        m_bReadBlockingMode=bReadBlockingMode;
        m_datagramPacketLockable_blockingMode=null;
        m_DatagramPacketBuf_blockingMode=null;
        // A one-byte placeholder is used because DatagramPacket has no empty constructor; write
        // replaces its buffer, address and port before every send.
        byte[] arr_byte=new byte[1];
        m_datagramPacket=new DatagramPacket(arr_byte,1);
    }



    /**
     * Returns true only when the socket accepted the datagram; a null address, a port of zero or
     * less, a null buffer or a missing socket is logged and yields false without sending. Because
     * the one shared packet is mutated, callers writing from several threads need to serialize
     * their calls.
     */
    public boolean write(InetAddress inetAdd_des, int port_des, byte[] byteList){
        boolean bOK=false;
        if(inetAdd_des==null ){
            Logger.w(m_className,"write, address is null");
        }
        else if(port_des<=0){
            Logger.w(m_className,"write, port<=0: " + port_des);
        }
        else if(byteList==null){
            Logger.w(m_className,"write, buf is null");
        }
        else if(m_datagramSocket==null){
            Logger.w(m_className,"write, socket is null");
        }
        else{
            m_datagramPacket.setAddress(inetAdd_des);
            m_datagramPacket.setPort(port_des);
            // setData also resets the offset to 0 and the length to the whole array, so the entire
            // byteList is sent.
            m_datagramPacket.setData(byteList);
            try {
            m_datagramSocket.send(m_datagramPacket);
            bOK=true;
        } catch (IOException ioex) {
            Logger.w(m_className,"write, IOException ioex: " + ioex.toString());
        }
        }
        return  bOK;
    }

    /**
     * Returns null in non-blocking mode when no packet is queued, and in blocking mode when
     * receive throws. In non-blocking mode, size_datagramBuf only sizes the buffers on the call
     * that starts the thread; later sizes are ignored.
     */
    public Data_DatagramPacket_lockable read(int size_datagramBuf){
        Data_DatagramPacket_lockable retObj=null;
        if(m_bReadBlockingMode==true) {
            // Any existing read thread is cancelled first so that it does not compete with the
            // blocking receive on the same socket.
            if (m_udpSocketReadThread != null) {
                m_udpSocketReadThread.cancel();
                m_udpSocketReadThread = null;
            }

            retObj=read_blockingMode(size_datagramBuf);
        }
        else {
            if (m_udpSocketReadThread == null) {
                m_udpSocketReadThread = new UDPSocketReadThread(m_datagramSocket, size_datagramBuf);
                m_udpSocketReadThread.start();
            }
            retObj=m_udpSocketReadThread.read();
        }
        return retObj;
    }



    private void createDatagramPacketLockable_blockingMode(int size_datagramBuf){
        m_DatagramPacketBuf_blockingMode=new byte[size_datagramBuf];
        DatagramPacket datagramPacket=new DatagramPacket(m_DatagramPacketBuf_blockingMode,m_DatagramPacketBuf_blockingMode.length);
        m_datagramPacketLockable_blockingMode=new Data_DatagramPacket_lockable(datagramPacket);
    }

    private Data_DatagramPacket_lockable read_blockingMode(int size_datagramBuf ){
        Data_DatagramPacket_lockable retObj=null;

        // The buffer is rebuilt only when none exists yet or the requested size has changed. For
        // example, reads of 512 and then 512 share one buffer, and a later read of 1024 allocates
        // a new one. The same object is returned each time, so each read overwrites the previous
        // result.
        if(m_datagramPacketLockable_blockingMode==null||m_DatagramPacketBuf_blockingMode.length!=size_datagramBuf){
            createDatagramPacketLockable_blockingMode(size_datagramBuf);
        }
        //blocking mode sync read
        try {
            m_datagramSocket.receive(m_datagramPacketLockable_blockingMode.m_datagramPacket);
        } catch (IOException ioex) {
            Logger.w(m_className,"read_blockingMode, IOException ioex: " + ioex.toString());
            return retObj;
        }
        // The lock flag is set on success, but this path reuses the same object on the next read
        // whether or not the flag has been cleared.
        m_datagramPacketLockable_blockingMode.m_bLock=true;
        retObj=m_datagramPacketLockable_blockingMode;
        return retObj;
    }



    /**
     * Cancels the read thread before closing the socket. Closing makes a receive blocked in that
     * thread throw, and the thread's loop then sees m_bCancel and ends. A second call does
     * nothing, because both fields are nulled.
     */
    public void disconnect() {
        if (m_udpSocketReadThread != null) {
            m_udpSocketReadThread.cancel();
            m_udpSocketReadThread = null;
        }

        if (m_datagramSocket != null) {
            m_datagramSocket.close();
            m_datagramSocket = null;
        }
    }


    public String getIPString(byte[] ipByteList){
        String strIP="";
        for(int i=0;i<4;i++){
            int ip=ipByteList[i]&0x000000FF;
            if(i>0) strIP+=".";
            strIP+=ip;
        }
        return strIP;
    }



}
