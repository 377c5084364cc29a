/*
 * Hands a Bluetooth socket's streams to the app-level protocol helper, optionally after setting up
 * SSL on the local channel first. start checks the context, the socket and both streams, and
 * reports any missing one through the fail callback. It then builds a local success callback,
 * which records the helper and starts it on the streams, and a local fail callback, which stops
 * it. With SSL both callbacks go to setLocalChannelSSL; without SSL the success path runs at once
 * on the caller's thread. destroy disconnects SSL, frees the helper singleton and clears the
 * field.
 */
package com.ralrero.lib.sp530app;

import android.content.Context;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.sp530.comm_protocol_c.SP530_AppMcpCHelper;
import com.ralrero.lib.tcpip.SSLServerHelper;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;

import java.io.InputStream;
import java.io.OutputStream;

public class SP530Communicator {
    private static final String m_className = SP530Communicator.class.getSimpleName();

    /**
     * Created by the first getInstance call and cleared by freeInstance; a null context still gets
     * stored here.
     */
    private static SP530Communicator m_inst = null;

    /**
     * Null until the success path of start runs; SP530Manager.start reads it to decide whether a
     * command can be sent.
     */
    public SP530_AppMcpCHelper m_instAppMcpCHelper;

    // -----------------------------------------------------------
    // --- singleton pattern ---------------------------
    public static SP530Communicator getInstance(Context context) {
        if (m_inst == null) {
            // The context only matters on the first call; later calls return the existing instance
            // whatever context they pass.
            m_inst = new SP530Communicator(context);
        }
        return m_inst;
    }

    public static void freeInstance() {
        if (m_inst != null) {
            // destroy runs before the reference is dropped, so SSL and the helper are released
            // even though a new instance may be made later.
            m_inst.destroy();
            m_inst = null;
        }
    }

    // -----------------------------------------------------------
    // --- constructor ---------------------------
    public SP530Communicator(Context context) {
        if (context == null) {
            Logger.w(m_className, "constructor, context is null");
            // Skipping init still leaves m_instAppMcpCHelper null, the same value init would set.
            return;
        }


        init();
    }

    // -----------------------------------------------------------
    // --- private: init ---------------------------
    private void init() {
        this.m_instAppMcpCHelper = null;
    }

    // -----------------------------------------------------------
    // --- public: start ---------------------------
    public void start(final Context context, BluetoothSocketClass btSocketClassInst, boolean bSSLProtection, Data_SSLServerLocal dataSSLServerLocal,
                      final Callback<Object> a_cb_success_listening, final Callback<Object> a_cb_fail_listening) {
        if (context == null) {
            Logger.w(m_className, "start, context is null");
            if (a_cb_fail_listening != null) {
                try {
                    a_cb_fail_listening.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        if(btSocketClassInst == null) {
            Logger.v(m_className, "start, btSocketClassInst is null at this moment");
            if (a_cb_fail_listening != null) {
                try {
                    a_cb_fail_listening.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        // Both streams are read once and captured by the success callback below, so the helper
        // starts on these exact streams.
        final InputStream is = btSocketClassInst.getInputStream();
        final OutputStream os = btSocketClassInst.getOutputStream();
        if (is == null) {
            Logger.w(m_className, "start, InputStream is null");
            if (a_cb_fail_listening != null) {
                try {
                    a_cb_fail_listening.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }
        if (os == null) {
            Logger.w(m_className, "start, OutputStream is null");
            if (a_cb_fail_listening != null) {
                try {
                    a_cb_fail_listening.call();
                } catch (Exception ex) {
                    Logger.w(m_className, "start, ex: " + ex.toString());
                }
            }
            return;
        }

        // The same helper object is used by both local callbacks and by the SSL setup below.
        final SP530_AppMcpCHelper instAppMcpCHelper = SP530_AppMcpCHelper.getInstance(true);

        final Callback<Object> cb_success_local = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                // This is the only place the field is set, so callers see the helper only after
                // the local channel is ready.
                m_instAppMcpCHelper = instAppMcpCHelper;
                instAppMcpCHelper.app_start(context, is, os);

                if (a_cb_success_listening != null) {
                    try {
                        a_cb_success_listening.call();
                    } catch (Exception ex) {
                        Logger.w(m_className, "cb_success_local, ex: " + ex.toString());
                    }
                }
                return null;
            }
        };

        final Callback<Object> cb_fail_local = new Callback<Object>() {
            @Override
            public Object call() throws Exception {
                // The fail path stops the helper but does not touch m_instAppMcpCHelper.
                instAppMcpCHelper.app_stop();
                if (a_cb_fail_listening != null) {
                    try {
                        a_cb_fail_listening.call();
                    } catch (Exception ex) {
                        Logger.w(m_className, "cb_fail_local, ex: " + ex.toString());
                    }
                }
                return null;
            }
        };

        if (bSSLProtection) {
            // drop any previous SSL connection, then enable SSL on the local channel
            SSLServerHelper.getInstance().ssl_disconnect();
            // The two local callbacks are handed over here, so success or failure is reported from
            // within the helper's SSL setup.
            instAppMcpCHelper.setLocalChannelSSL(bSSLProtection, dataSSLServerLocal, cb_success_local, cb_fail_local);
        } else {
            // SSL is turned off on the helper explicitly, so a setting left over from an earlier
            // SSL start does not carry over.
            instAppMcpCHelper.setLocalChannelSSL(false, null, null, null);

            try {
                // An exception from app_start ends up in this catch and is only logged;
                // a_cb_fail_listening is not called in that case.
                cb_success_local.call();
            } catch (Exception ex) {
                Logger.w(m_className, "cb_success_local, ex: " + ex.toString());
            }
        }
    }

    // -----------------------------------------------------------
    // --- public: destroy ---------------------------
    public void destroy() {
        // SSL is disconnected before the helper is freed, and the field is cleared last, so a
        // later SP530Manager.start sees no helper.
        SSLServerHelper.getInstance().ssl_disconnect();
        SP530_AppMcpCHelper.freeInstance();
        this.m_instAppMcpCHelper = null;
    }
}
