/*
 * Holds the settings an SSL server thread needs to listen locally: port, Android context, keystore
 * and optional CA certificate streams, passwords, keystore type, protocol and cipher suites, plus
 * an accept thread reference. Every constructor starts from init defaults. The two-stream
 * constructor turns client authentication on, and the one-stream constructor leaves it off. The
 * copy constructor and load duplicate another instance, making fresh password and cipher arrays
 * but sharing the streams, context and thread by reference.
 */
package com.ralrero.lib.tcpip.data;

import android.content.Context;

import com.ralrero.lib.tcpip.socket.SocketConstant;

import java.io.InputStream;

public class Data_SSLServerLocal extends Data_tcpipBase
{
    //////////////////////////////////////////////////////////////////////////////////// Constants, Enumerators and Structure
    private static final String m_className = "Data_SSLServerLocal";

    //////////////////////////////////////////////////////////////////////////////////// Variable
    public int m_port;
    public Context m_context;
    public InputStream m_inputstream_ks;
    public InputStream m_inputstream_ca;
    public boolean m_bNeedClientAuth;
    /**
     * Passwords are kept as char arrays because KeyStore.load and KeyManagerFactory.init take
     * char[]; a null string argument leaves them null.
     */
    public char[] m_keystorepass;
    public char[] m_keypassword;
    public Thread m_acceptThread;
    public String m_keyStoreTypeString;
    public String m_protocolString;
    /**
     * Null or empty means the server keeps the platform's enabled suites.
     */
    public String[] mCipherSuites;

    //////////////////////////////////////////////////////////////////////////////////// Constructor
    public Data_SSLServerLocal()
    {
        init();
    }

    public Data_SSLServerLocal(Data_SSLServerLocal ds)
    {
        init();
        load(ds);
    }

    public Data_SSLServerLocal(Context context,
                               InputStream inputstream_ks,
                               String keystorepass, String keypassword)
    {
        init();

        m_context = context;
        m_inputstream_ks = inputstream_ks;
        m_inputstream_ca = null;
        m_bNeedClientAuth = false;
        if (keystorepass != null)
            m_keystorepass = keystorepass.toCharArray();
        if (keypassword != null)
            m_keypassword = keypassword.toCharArray();

        m_acceptThread = null;
    }

    public Data_SSLServerLocal(Context context,
                               InputStream inputstream_ks,
                               InputStream inputstream_ca,
                               String keystorepass,
                               String keypassword)
    {
        init();

        m_context = context;
        m_inputstream_ks = inputstream_ks;
        m_inputstream_ca = inputstream_ca;
        // Supplying a CA stream is what switches client authentication on, and the server thread
        // then refuses to build a socket if that stream is null.
        m_bNeedClientAuth = true;
        if (keystorepass != null)
            m_keystorepass = keystorepass.toCharArray();
        if (keypassword != null)
            m_keypassword = keypassword.toCharArray();

        m_acceptThread = null;
    }

    private void init()
    {
        // init runs first in every constructor, so any field a constructor does not set keeps
        // these defaults; a port of 0 or less would make the server pick a free port instead.
        m_port = SocketConstant.DEFAULT_SERVERPORT;
        m_context = null;
        m_inputstream_ks = null;
        m_inputstream_ca = null;
        m_bNeedClientAuth = false;
        m_keystorepass = null;
        m_keypassword = null;
        m_acceptThread = null;
        m_keyStoreTypeString = "BKS";
        m_protocolString = "TLS";
        mCipherSuites = null;
    }

    //////////////////////////////////////////////////////////////////////////////////// Load
    public void load(Data_SSLServerLocal ds)
    {
        m_port = ds.m_port;
        m_context = ds.m_context;
        m_inputstream_ks = ds.m_inputstream_ks;
        m_inputstream_ca = ds.m_inputstream_ca;
        m_bNeedClientAuth = ds.m_bNeedClientAuth;

        // Passwords are copied into new arrays, so clearing the source's arrays later does not
        // clear this copy; a null source leaves null here.
        m_keystorepass = null;
        if (ds.m_keystorepass != null)
        {
            String keystorepass = new String(ds.m_keystorepass);
            m_keystorepass = keystorepass.toCharArray();
        }

        m_keypassword = null;
        if (ds.m_keypassword != null)
        {
            String keypassword = new String(ds.m_keypassword);
            m_keypassword = keypassword.toCharArray();
        }

        // The thread, streams and context are shared, not copied: both objects then refer to the
        // same streams, which the server thread closes after reading them.
        m_acceptThread = ds.m_acceptThread;

        m_keyStoreTypeString = ds.m_keyStoreTypeString;
        m_protocolString = ds.m_protocolString;

        // When the source has no suites, this keeps the current value, which after init is null.
        if (ds.mCipherSuites != null)
        {
            mCipherSuites = new String[ds.mCipherSuites.length];

            for (int i = 0; i< ds.mCipherSuites.length; ++i)
                mCipherSuites[i] = ds.mCipherSuites[i];
        }
    }
}
