/*
 * Process-wide registry of UDP server sockets keyed by an id string, holding UDPConnectServerClass
 * objects. udp_accept registers a server, udp_read receives on it, udp_write sends to a
 * destination given on each call because a server has no fixed peer, and udp_disconnect closes it.
 * Map access is guarded by locking the map, and udp_read and udp_write also lock the helper
 * instance.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Logger;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class UDPServerHelper {
    private static final String m_className = "UDPServerHelper";

    private static UDPServerHelper m_inst = null;

    public HashMap<String, Object> m_udpConnectHash;

    /**
     * Passing true discards the current singleton without closing its servers; the next call
     * creates an empty registry.
     */
    public static UDPServerHelper getInstance(boolean bForceNewInstance) {
        if (bForceNewInstance == true) {
            m_inst = null;
        }
        return UDPServerHelper.getInstance();
    }

    public static UDPServerHelper getInstance() {
        if (m_inst == null) {
            m_inst = new UDPServerHelper();
        }
        return m_inst;
    }


    private UDPServerHelper() {
        m_udpConnectHash = new HashMap<String, Object>();
    }

    /**
     * Returns null for an unknown id; otherwise it returns whatever the server's read gives, which
     * blocks or polls according to that server's mode.
     */
    public synchronized Data_DatagramPacket_lockable udp_read(String connectId, int size_datagramBuf) {
        Data_DatagramPacket_lockable retObj = null;
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if (obj != null) {
            UDPConnectServerClass udpConnectServerObj = (UDPConnectServerClass) obj;
            retObj = udpConnectServerObj.read(size_datagramBuf);
        }
        return retObj;
    }

    /**
     * The destination is taken per call; the result is false for an unknown id and otherwise comes
     * from the server's write.
     */
    public synchronized boolean udp_write(String connectId, InetAddress inetAdd_des, int port_des, byte[] byteList) {
        boolean bOK = false;
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if(obj==null){
            Logger.w(m_className,"udp_write, key: "+connectId+", UDPConnectServerClass obj is NULL, m_udpConnectHash.size(): "+m_udpConnectHash.size());
        }
        if (obj != null) {
            UDPConnectServerClass udpConnectServerObj = (UDPConnectServerClass) obj;
            bOK = udpConnectServerObj.write(inetAdd_des, port_des, byteList);
        }
        return bOK;
    }


    /**
     * Only registers the server, whose socket was already bound when its object was built. An id
     * already in use keeps the original server, and a null server is logged and ignored.
     */
    public void udp_accept(String connectId, UDPConnectServerClass udpConnectServerObj){
        if (udpConnectServerObj == null) {
            Logger.w(m_className, "key: " + connectId + ", udpConnectServerObj is null");
        }
        else{
            synchronized (m_udpConnectHash) {
                if(m_udpConnectHash.get(connectId)==null) {
                    m_udpConnectHash.put(connectId, udpConnectServerObj);
                    Logger.i(m_className, "udp_accept, accept info stored, key: "+connectId+", port: "+udpConnectServerObj.m_port);
                }
            }
        }
    }

    /**
     * An unknown id returns silently. With bRemove false, the closed server stays mapped under its
     * id.
     */
    public void udp_disconnect(String connectId, boolean bRemove) {
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if (obj == null) {
            return;
        } else {
            UDPConnectServerClass udpServer = (UDPConnectServerClass) obj;
            udpServer.disconnect();
            if (bRemove == true) {
                synchronized (m_udpConnectHash) {
                    m_udpConnectHash.remove(connectId);
                }
            }
            Logger.i(m_className, "udp_disconnect, key: " + connectId + ", disconnect");
        }
    }

    /**
     * The map lock is held throughout, and udp_disconnect takes it again, which Java monitors
     * allow. Because bRemove is false, no entry is removed while the entry set is iterated, so no
     * ConcurrentModificationException arises; everything is cleared afterwards.
     */
    public void udp_disconnectAll() {
        synchronized (m_udpConnectHash) {
            for (Map.Entry<String, Object> entry : m_udpConnectHash.entrySet()) {
                String connectId = entry.getKey();
                udp_disconnect(connectId, false);
            }
            m_udpConnectHash.clear();
        }
    }


}
