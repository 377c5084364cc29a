/*
 * Background receiver that fills a fixed pool of reusable packet slots from one DatagramSocket and
 * queues them for a consumer. The loop picks an unlocked slot, blocks in receive, marks the slot
 * locked and appends it to m_readPacketList; read() takes the oldest queued slot and notifies the
 * loop. The loop receives again only once the queue is empty, and only into a slot whose lock flag
 * has been cleared, so a packet's bytes stay untouched until it is released. cancel sets a flag
 * and interrupts the thread, while a receive that is already blocked ends only when the socket is
 * closed.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public class UDPSocketReadThread extends Thread {

    /**
     * With two slots, a consumer can hold one while the next datagram is received into the other.
     */
    private static final int SIZE_DATAGRAMPACKET_LOCKABLE_ARRAY=2; // buffer the incoming packets
    private static final String m_className="UDPReadThread";
    private DatagramSocket m_datagramSocket;
    /**
     * volatile so that the flag set by cancel on another thread is seen by the loop.
     */
    private volatile boolean m_bCancel;
    /**
     * Filled, locked slots in arrival order; the list is also the monitor on which the loop and
     * read() wait and notify.
     */
    public List<Data_DatagramPacket_lockable> m_readPacketList;
    private Data_DatagramPacket_lockable[] m_datagramPacketLockableArray;
    private int m_size_datagramBuf;

    /**
     * A size below 1 leaves every slot null, so the loop never finds a free slot and only keeps
     * polling.
     */
    public UDPSocketReadThread(DatagramSocket datagramSocket, int size_datagramBuf){
        init();
        m_datagramSocket=datagramSocket;
        loadDatagramPacketLockableArrayBuffers(size_datagramBuf);
    }

    private void init(){
        m_bCancel=false;
        m_size_datagramBuf=0;
        m_readPacketList=new ArrayList<Data_DatagramPacket_lockable>();
        m_datagramSocket=null;
        m_datagramPacketLockableArray=new Data_DatagramPacket_lockable[SIZE_DATAGRAMPACKET_LOCKABLE_ARRAY];
    }

    /**
     * Replaces every slot with a new buffer of the given size, and returns false without changes
     * when the size is below 1. Slots that are queued or held by a reader keep their old objects.
     */
    public boolean loadDatagramPacketLockableArrayBuffers(int size_datagrambuf){
        boolean bOK=false;
        if(size_datagrambuf<1){
            Logger.w(m_className,"loadDatagramPacketLockableArrayBuffers, size_datagrambuf<1");
        }
        else {
            m_size_datagramBuf=size_datagrambuf;
            synchronized (m_datagramPacketLockableArray) {
                for (int i = 0; i < m_datagramPacketLockableArray.length; i++) {
                    byte[] arr_byte = new byte[m_size_datagramBuf];
                    DatagramPacket datagramPacket = new DatagramPacket(arr_byte, m_size_datagramBuf);
                    Data_DatagramPacket_lockable datagramPacketLockable = new Data_DatagramPacket_lockable(datagramPacket);
                    m_datagramPacketLockableArray[i] = datagramPacketLockable;
                }
            }
            bOK = true;
        }
        return bOK;
    }


    /**
     * Returns null at once when the queue is empty. The returned slot stays locked, and its buffer
     * is reused only after the caller sets m_bLock to false.
     */
    public Data_DatagramPacket_lockable read(){
        Data_DatagramPacket_lockable retObj=null;
        synchronized (m_readPacketList) {
            if (m_readPacketList.size() > 0) {
                Logger.i(m_className,"read, m_readPacketList.size(): "+m_readPacketList.size());
                Data_DatagramPacket_lockable obj = m_readPacketList.get(0);
                m_readPacketList.remove(0);

                // Wakes the loop if it is waiting for the queue to drain.
                m_readPacketList.notifyAll();

                retObj = obj;
            }
        }
        return retObj;
    }


    /**
     * Scans the slots in index order and returns the first unlocked one, or null when every slot
     * is locked or null.
     */
    public Data_DatagramPacket_lockable getAvailable_datagramPacket_lockable(){
        Data_DatagramPacket_lockable retObj=null;
        for(int i=0;i<m_datagramPacketLockableArray.length;i++){
            Data_DatagramPacket_lockable obj=m_datagramPacketLockableArray[i];
            if(obj!=null){
                if(obj.m_bLock==false){
                    retObj=obj;
                    break;
                }
            }
        }
        return retObj;
    }


    public void run(){
        boolean bInterrupt=false;
        // The loop ends when cancel sets the flag or the thread's interrupt status is set; an
        // InterruptedException during a wait restores that status, so the next pass exits.
        while (m_bCancel==false) {
            if(isInterrupted()==true) {
                bInterrupt=true;
                break;
            }

            try {
                // wait until the pending packets have been read
                synchronized (m_readPacketList) {
                    // While packets are still queued, this waits until read() takes one; the
                    // notifyAll there ends the wait.
                    if (m_readPacketList.size() > 0) {
                        try {
                            m_readPacketList.wait();
                        } catch (InterruptedException ie) {
                            interrupt();
                        }
                    }
                }
                // Checked again after waking, since read() may have taken only one of several
                // queued packets.
                if (m_readPacketList.size() > 0) {
                    continue;
                }

                Data_DatagramPacket_lockable dataDatagramPacketLockableObj = getAvailable_datagramPacket_lockable();
                // With every slot locked, this waits for a notify from read(), or a short while,
                // before trying again: a reader frees its slot only after read() has returned it,
                // and freeing sends no notify.
                if(dataDatagramPacketLockableObj==null){
                    synchronized (m_readPacketList){
                        try{
                            m_readPacketList.wait(10);
                        }
                        catch(InterruptedException ie){
                            interrupt();
                        }
                    }
                    continue;
                }

                if(m_datagramSocket==null){
                    Logger.w(m_className,"UDPSocketReadThread, m_datagramSocket is null");
                }
                else if(m_datagramSocket.isClosed()==true){
                    Logger.w(m_className,"UDPSocketReadThread, m_datagramSocket is close");
                }
                else {
                    // Blocks until a datagram arrives; receive sets the packet length to the bytes
                    // received and drops any bytes beyond the buffer size.
                    m_datagramSocket.receive(dataDatagramPacketLockableObj.m_datagramPacket);
                    synchronized (m_readPacketList) {
                        // Only non-empty datagrams are queued; a zero-length one leaves the slot
                        // unlocked for the next receive.
                        if (dataDatagramPacketLockableObj.m_datagramPacket.getLength() > 0) {
                            dataDatagramPacketLockableObj.m_bLock = true;
                            m_readPacketList.add(dataDatagramPacketLockableObj);
                        }
                    }
                }
            }
            catch (IOException ioex) {
                Logger.w(m_className,"UDPSocketReadThread, run, IOException ioex: "+ioex.toString());
            }
        }
        if(bInterrupt==true){
            Logger.i(m_className,"UDPSocketReadThread, run, bInterrupt is true");
        }
        else {
            Logger.i(m_className,"UDPSocketReadThread, run, m_bCancel is true");
        }
    }

    /**
     * Setting the flag and interrupting ends any wait in the loop, but the socket is not closed
     * here.
     */
    public void cancel(){
        Logger.i(m_className,"cancel called");
        m_bCancel=true;
        interrupt();
    }



}
