package com.ralrero.lib.sp530.comm_protocol_c;

import com.ralrero.lib.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers monitor objects so that a single wakeupObjects call can notifyAll on each one. Waiting
 * threads must wait on the same object they registered.
 */
public class WakeupObjectClass {
    private static final String m_className = "WakeupObjectClass";

    /**
     * list of syncObj, actually a user can specify the arbitrary class instance,
     * but we choose to use the Object instance to simplify the logic
     */
    private List<Object> m_wakeupObjList;
    public Object m_syncObj;

    public WakeupObjectClass() {
        init();
    }

    private void init() {
        m_syncObj = new Object();
        m_wakeupObjList = new ArrayList<Object>();
    }

    /**
     * addWakeupObject
     * add a sync object to the list
     *
     * @param syncObj  the parameter is the instance of "Object" class,
     *                 see the example
     *                 Object syncObj = new Object();
     *
     * @return If the list contains the specified syncObj, the syncObj is not
     * added into the list and this method returns false.
     * This method also returns false if syncObj is null.
     * If the syncObj is successfully added, return true
     */
    public boolean addWakeupObject(Object syncObj) {
        if (null == syncObj) {
            Logger.w(m_className, "addWakeupObject, obj is null");
            return false;
        }

        // Matching uses equals, which for plain Object instances is identity, so two distinct new
        // Object() values are both accepted.
        if (m_wakeupObjList.indexOf(syncObj) > -1) {
            Logger.w(m_className, "addWakeupObject, obj exist in the list, " + syncObj.toString());
            return false;
        }

        synchronized (m_wakeupObjList) {
            return m_wakeupObjList.add(syncObj);
        }
    }

    /**
     * removeWakeupObject
     *
     * remove a sync object from the list
     *
     * @param syncObj  the parameter is the instance of "Object" class,
     *                 see the example
     *                 Object syncObj = new Object();
     *
     * @return If the list doesn't contain the specified syncObj, the syncObj is not
     * removed from the list and returns false.
     * If syncObj is null, this method also returns false.
     * If the syncObj is successfully remove, return true
     */
    public boolean removeWakeupObject(Object syncObj) {
        if (null == syncObj) {
            Logger.w(m_className, "removeWakeupObject, obj is null");
            return false;
        }

        if (m_wakeupObjList.indexOf(syncObj) < 0) {
            Logger.w(m_className, "removeWakeupObject, obj does not exist in the list");
            return false;
        }

        synchronized (m_wakeupObjList) {
            return m_wakeupObjList.remove(syncObj);
        }
    }

    public void removeAllWakeupObjects() {
        synchronized (m_wakeupObjList) {
            m_wakeupObjList.clear();
        }
    }

    /**
     * Locks the list first, then each object in turn. notifyAll needs the object's monitor and
     * throws IllegalMonitorStateException without it. Code that holds a registered object's
     * monitor while calling add or remove takes these locks in the reverse order.
     */
    public void wakeupObjects() {
        synchronized (m_wakeupObjList) {
            for (int i = 0; i < m_wakeupObjList.size(); i++) {
                Object obj = m_wakeupObjList.get(i);
                if (null != obj) {
                    synchronized (obj) {
                        obj.notifyAll();
                    }
                }
            }
        }
    }
}
