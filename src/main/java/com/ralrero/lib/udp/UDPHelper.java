/*
 * Process-wide registry of UDP client connections, keyed by an id string the caller chooses.
 * udp_connect stores a UDPConnectClientClass under an id; udp_read and udp_write then look the
 * client up and delegate to it, and udp_disconnect closes it and can also drop the id. Map access
 * locks on the map itself, while udp_read and udp_write are also synchronized on the helper, so a
 * blocking read holds off writes through the same helper until it returns.
 */
package com.ralrero.lib.udp;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UDPHelper {
    private static final String m_className = "UDPHelper";

    private static UDPHelper m_inst = null;

    public HashMap<String, Object> m_udpConnectHash;

    /**
     * Passing true drops the current singleton so the next call builds a new, empty registry;
     * connections held by the old one are not closed.
     */
    public static UDPHelper getInstance(boolean bForceNewInstance) {
        if (bForceNewInstance == true) {
            m_inst = null;
        }
        return UDPHelper.getInstance();
    }

    public static UDPHelper getInstance() {
        if (m_inst == null) {
            m_inst = new UDPHelper();
        }
        return m_inst;
    }


    private UDPHelper() {
        m_udpConnectHash = new HashMap<String, Object>();
    }

    /**
     * Returns null for an unknown id; otherwise the result comes from the client's read, which may
     * block or return null depending on its mode. Every stored value must be a
     * UDPConnectClientClass, or the cast throws.
     */
    public synchronized Data_DatagramPacket_lockable udp_read(String connectId, int size_datagramBuf) {
        Data_DatagramPacket_lockable retObj = null;
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if (obj != null) {
            UDPConnectClientClass udpConnectClientObj = (UDPConnectClientClass) obj;
            retObj = udpConnectClientObj.read(size_datagramBuf);
        }
        return retObj;
    }

    public synchronized boolean udp_write(String connectId, byte[] byteList) {
        boolean bOK = false;
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if(obj==null){
            // The map size is logged alongside the key to help tell an empty registry from a
            // mistyped id.
            Logger.w(m_className,"udp_write, key: "+connectId+", UDPConnectClientClass obj is NULL, m_udpConnectHash.size(): "+m_udpConnectHash.size());
        }
        if (obj != null) {
            UDPConnectClientClass udpConnectClientObj = (UDPConnectClientClass) obj;
            bOK = udpConnectClientObj.write(byteList);
        }
        return bOK;
    }


    public void udp_connect(String connectId, UDPConnectClientClass udpConnectClientObj) {
        udp_connect(connectId, udpConnectClientObj, null);
    }

    /**
     * A duplicate id keeps the first stored client, and the new object is neither stored nor
     * closed. When a callback is given, it receives the client actually stored under the id, which
     * can differ from the one passed in.
     */
    public void udp_connect(String connectId, UDPConnectClientClass udpConnectClientObj, Callback<Object> cb) {
        if (udpConnectClientObj == null) {
            Logger.w(m_className, "key: " + connectId + ", udpConnectClientObj is null");
            return;
        }
        else{
            synchronized (m_udpConnectHash) {
                if(m_udpConnectHash.get(connectId)==null) {
                    m_udpConnectHash.put(connectId, udpConnectClientObj);
                    Logger.i(m_className, "udp_connect, connect info stored, key: "+connectId);
                }
            }
        }
        if (cb != null) {
            UDPConnectClientClass udpClient;
            synchronized (m_udpConnectHash) {
                udpClient = (UDPConnectClientClass) m_udpConnectHash.get(connectId);
            }
            try {
                cb.setParameter(udpClient);
                cb.call();
            } catch (Exception ex) {
                Logger.e(m_className, "udp_connect, cb_finish, exception ex: " + ex.toString());
            }
        }
    }

    public void udp_disconnect(String connectId, Callback<Object> cb) {
        udp_disconnect(connectId, true, cb);
    }

    public void udp_disconnect(String connectId, boolean bRemove) {
        udp_disconnect(connectId, bRemove, null);
    }


    /**
     * The callback runs with a null parameter whether or not the id was found; when the id exists,
     * it runs after the client has been disconnected and, if requested, removed. With bRemove
     * false, the closed client stays registered, so later writes to that id find no socket and
     * return false.
     */
    public void udp_disconnect(String connectId, boolean bRemove, Callback<Object> cb) {
        Object obj;
        synchronized (m_udpConnectHash) {
            obj = m_udpConnectHash.get(connectId);
        }
        if (obj == null) {
            if (cb != null) {
                try {
                    cb.setParameter(null);
                    cb.call();
                } catch (Exception ex) {
                    Logger.e(m_className, "udp_disconnect, cb_finish 1, exception ex: " + ex.toString());
                }
            }
        } else {
            UDPConnectClientClass udpClient = (UDPConnectClientClass) obj;
            udpClient.disconnect();
            if (bRemove == true) {
                synchronized (m_udpConnectHash) {
                    m_udpConnectHash.remove(connectId);
                }
            }

            if (cb != null) {
                try {
                    cb.setParameter(null);
                    cb.call();
                } catch (Exception ex) {
                    Logger.e(m_className, "udp_disconnect, cb_finish 2, exception ex: " + ex.toString());
                }
            }

            Logger.i(m_className, "udp_disconnect, key: " + connectId + ", disconnect");
        }
    }

    public void udp_disconnectAll() {
        // Keys are copied first so the loop does not iterate the live map. Each call passes
        // bRemove false, leaving entries in place, and the map is then cleared once under its
        // lock.
        List<String> connIdList = new ArrayList<String>(m_udpConnectHash.keySet());
        for (int i = 0; i < connIdList.size(); i++) {
            String connectId = connIdList.get(i);
            udp_disconnect(connectId, false);
        }
        synchronized (m_udpConnectHash) {
            m_udpConnectHash.clear();
        }
    }


}
