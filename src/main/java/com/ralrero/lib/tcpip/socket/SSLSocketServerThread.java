/*
 * Runs an SSL server on its own thread that accepts at most one client. run builds an
 * SSLServerSocket from a Data_SSLServerLocal (keystore, optional CA for client authentication,
 * protocol, port) and reports through the fail or success callback. It then applies cipher suites
 * and blocks in accept. The accepted socket is wrapped in a TCPIPSocketClass and stored back into
 * the same data object, after which the server socket is closed and the thread ends. cancel,
 * called from another thread, stops a pending accept, and isHandShakeCompleted reports when the
 * TLS handshake on the accepted socket has finished.
 */
package com.ralrero.lib.tcpip.socket;

import com.ralrero.lib.Callback;
import com.ralrero.lib.Logger;
import com.ralrero.lib.tcpip.TCPIPSocketClass;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ServerSocketFactory;
import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class SSLSocketServerThread extends Thread
{
    //////////////////////////////////////////////////////////////////////////////////// Constants, Enumerators and Structure
    private static final String m_className = "SSLSocketServerThread";

    //////////////////////////////////////////////////////////////////////////////////// Variable
    private Callback m_cb_success_listening;
    private Callback m_cb_fail_listening;
    private Data_SSLServerLocal m_dataSSLServerLocal;
    /**
     * Assigned by run and null until then, which is why cancel checks it before closing.
     */
    private SSLServerSocket mmServerSocket;

    /**
     * Set by cancel; the loop also checks the interrupt flag, but only closing the socket releases
     * a thread already blocked in accept.
     */
    private boolean m_bCancel;
    /**
     * Volatile because it is written by the handshake listener and read by callers of
     * isHandShakeCompleted, which may run on other threads.
     */
    private volatile boolean m_bHandshakeCompleted;

    //////////////////////////////////////////////////////////////////////////////////// Constructor
    public SSLSocketServerThread(Data_SSLServerLocal dataSSLServerLocal, Callback cb_success_listening, Callback cb_fail_listening)
    {
        m_dataSSLServerLocal = dataSSLServerLocal;
        m_cb_success_listening = cb_success_listening;
        m_cb_fail_listening = cb_fail_listening;

        m_bHandshakeCompleted = false;
        m_bCancel = false;
    }

    public synchronized boolean isHandShakeCompleted()
    {
        return m_bHandshakeCompleted;
    }

    //////////////////////////////////////////////////////////////////////////////////// Business
    private boolean isLocalPortInUse(int port)
    {
        try
        {
            // ServerSocket try to open a LOCAL port
            new ServerSocket(port).close();
            // local port can be opened, it's available
            Logger.i(m_className, "isLocalPortInUse is FALSE");
            return false;
        } catch (IOException e)
        {
            // local port cannot be opened, it's in use
            Logger.e(m_className, "isLocalPortInUse is TRUE");
            return true;
        }
    }

    private SSLServerSocket createSSLServerSocket()
    {
        SSLServerSocket sslServerSocket = null;

        // The do-while(false) lets each failed precondition break out to the single return, which
        // then yields null.
        do
        {
            if (m_dataSSLServerLocal == null)
            {
                Logger.w(m_className, "createSSLServerSocket, m_dataSSLServerLocal is null");
                break;
            }

            if (m_dataSSLServerLocal.m_inputstream_ks == null)
            {
                Logger.w(m_className, "createSSLServerSocket, m_dataSSLServerLocal.m_inputstream_ks is null");
                break;
            }

            // With client authentication on, the CA stream is mandatory; without it no socket is
            // built.
            if (m_dataSSLServerLocal.m_bNeedClientAuth)
            {
                if (m_dataSSLServerLocal.m_inputstream_ca == null)
                {
                    Logger.w(m_className, "createSSLServerSocket, m_dataSSLServerLocal.m_inputstream_ca is null");
                    break;
                }
            }

            // A port of 0 or less skips the probe here and, further down, asks the system for a
            // free port.
            int SOCKET_PORT = m_dataSSLServerLocal.m_port;
            if (SOCKET_PORT > 0)
            {
                if (isLocalPortInUse(SOCKET_PORT))
                    Logger.w(m_className, "createSSLServerSocket, flagLocalPortInUse TRUE");
            }

            KeyStore ks;
            KeyManagerFactory kmf;
            TrustManagerFactory tmf;
            SSLContext sslcontext;
            char[] keystorepass = m_dataSSLServerLocal.m_keystorepass;
            char[] keypassword = m_dataSSLServerLocal.m_keypassword;
            String keyStoreTypeString = m_dataSSLServerLocal.m_keyStoreTypeString; // "BKS"
            String protocolString = m_dataSSLServerLocal.m_protocolString; // "TLS"

            try
            {

                // The finally block closes the keystore stream whether load succeeds or throws.
                // When loading fails with client authentication on, it closes the CA stream too,
                // since the CA step below will not run to close it.
                boolean loaded = false;
                try
                {
                    ks = KeyStore.getInstance(keyStoreTypeString);
                    ks.load(m_dataSSLServerLocal.m_inputstream_ks, keystorepass);
                    loaded = true;
                }
                finally
                {
                    m_dataSSLServerLocal.m_inputstream_ks.close();
                    if (!loaded && m_dataSSLServerLocal.m_bNeedClientAuth)
                        m_dataSSLServerLocal.m_inputstream_ca.close();
                }

                // The CA certificate is added to the same keystore under the alias "ca", so this
                // one keystore supplies both the key material for kmf and the trust anchors for
                // tmf.
                if (m_dataSSLServerLocal.m_bNeedClientAuth)
                {
                    // load certification for client authentication
                    Certificate ca;
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    {
                        final InputStream caInput = m_dataSSLServerLocal.m_inputstream_ca;
                        try
                        {
                            ca = cf.generateCertificate(caInput);
                            Logger.i(m_className, "ca=" + ((X509Certificate) ca).getSubjectDN());
                        }
                        finally
                        {
                            caInput.close();
                        }
                    }
                    ks.setCertificateEntry("ca", ca);
                }

                kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // keypassword unlocks the private key entries; a wrong one raises
                // UnrecoverableKeyException, which is handled below.
                kmf.init(ks, keypassword);

                tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);

                sslcontext = SSLContext.getInstance(protocolString);
                // A null SecureRandom lets the SSLContext use its default source.
                sslcontext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

                ServerSocketFactory ssf = sslcontext.getServerSocketFactory();

                if (SOCKET_PORT > 0)
                {
                    sslServerSocket = (SSLServerSocket) ssf.createServerSocket(SOCKET_PORT);
                }
                else
                {
                    // Port 0 binds an ephemeral port, and the chosen number is written back into
                    // the data object so the caller can read it once the success callback fires.
                    sslServerSocket = (SSLServerSocket) ssf.createServerSocket(0);
                    // get port
                    SOCKET_PORT = sslServerSocket.getLocalPort();
                    m_dataSSLServerLocal.m_port = SOCKET_PORT;
                }

                sslServerSocket.setReuseAddress(true);
                // set need client authentication
                sslServerSocket.setNeedClientAuth(m_dataSSLServerLocal.m_bNeedClientAuth);
                Logger.i(m_className, "SSL setNeedClientAuth " + m_dataSSLServerLocal.m_bNeedClientAuth);

                Logger.i(m_className, "Starting server on port " + SOCKET_PORT);

            }
            catch (IOException e)
            {
                // Each catch only logs; the method then returns whatever sslServerSocket holds,
                // which is null when the failure came before the socket was created.
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "Could not listen on port " + SOCKET_PORT);
            }
            catch (KeyStoreException e)
            {
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "Could not get key store");
            }
            catch (NoSuchAlgorithmException e)
            {
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "There is no algorithm in ks.load");
            }
            catch (CertificateException e)
            {
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "CertificateException");
            }
            catch (UnrecoverableKeyException e)
            {
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "kmf.init() no key");
            }
            catch (KeyManagementException e)
            {
                Logger.w(m_className, "e: " + e.toString());
                Logger.e(m_className, "sslcontext.init keymanagementexception");
            }
        }
        while (false);

        return sslServerSocket;
    }

    //////////////////////////////////////////////////////////////////////////////////// Override Methods and Handlers
    @Override
    public void run()
    {
        // A null socket means setup failed: the fail callback runs and the thread ends without
        // entering the accept loop.
        mmServerSocket = createSSLServerSocket();
        if (mmServerSocket == null)
        {
            Logger.e(m_className, "AcceptThread, sslServerSocket is NULL");

            if (m_cb_fail_listening != null)
            {
                try
                {
                    m_cb_fail_listening.call();
                }
                catch (Exception ex)
                {
                    Logger.e(m_className, "run, m_cb_success_listening, exception ex: " + ex.toString());
                }
            }

            return;
        }

        // The success callback runs before accept, once the port is bound, so a client may connect
        // from then on; with port 0 the bound port is already stored in the data object.
        if (m_cb_success_listening != null)
        {
            try
            {
                m_cb_success_listening.call();
            }
            catch (Exception ex)
            {
                Logger.e(m_className, "run, m_cb_success_listening, exception ex: " + ex.toString());
            }
        }

        SSLSocket sslSocket = null;

        // The loop exits on cancel, on interrupt, on an IOException from accept (including the one
        // caused by cancel closing the socket), or after the first accepted client.
        while (!this.isInterrupted() && !m_bCancel)
        {
            try
            {
                if (true)
                {
                    // Suites are applied again on each pass; the platform list is read first so it
                    // can be put back if the requested list is rejected.
                    String[] suitesEnabledByPlatform = mmServerSocket.getEnabledCipherSuites();

                    String[] cipherSuitesEnabled = suitesEnabledByPlatform;

                    // When the mCipherSuites is specified, use it.
                    if ((m_dataSSLServerLocal.mCipherSuites != null) && (m_dataSSLServerLocal.mCipherSuites.length > 0))
                    {
                        // A non-empty requested list replaces the platform list entirely rather
                        // than being merged with it.
                        cipherSuitesEnabled = m_dataSSLServerLocal.mCipherSuites;
                    }

                    // Fall back to the platform's default suites if the requested ones are rejected.
                    try
                    {
                        // Use known CIPHER to connect.
                        mmServerSocket.setEnabledCipherSuites(cipherSuitesEnabled);
                    }
                    catch (Exception ex)
                    {
                        // setEnabledCipherSuites throws IllegalArgumentException for an
                        // unsupported suite name; falling back to the platform list keeps the
                        // server able to accept.
                        ex.printStackTrace();

                        // Use default CIPHER to connect.
                        mmServerSocket.setEnabledCipherSuites(suitesEnabledByPlatform);
                    }
                }

                // Blocks until a client connects or the socket is closed.
                sslSocket = (SSLSocket) mmServerSocket.accept();
                // The handshake does not run inside accept; it starts on the first I/O or an
                // explicit startHandshake, so the flag turns true only after that.
                sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener()
                {
                    @Override
                    public void handshakeCompleted(HandshakeCompletedEvent event)
                    {
                        Logger.i(m_className, "handshakeCompleted");
                        m_bHandshakeCompleted = true;
                    }
                });
            }
            catch (IOException e)
            {
                Logger.e(m_className, "IOException e: " + e.toString());
                break;
            }

            if (sslSocket == null)
                continue;

            Logger.i(m_className, "socket accepted");

            // Handing the socket over through the shared data object is how the caller receives
            // the connection; closing the server socket then ensures no second client is accepted.
            TCPIPSocketClass tcpIPSocketClass = new TCPIPSocketClass(sslSocket);
            m_dataSSLServerLocal.m_tcpipSocketClass = tcpIPSocketClass;
            safeCloseServerSocket();
            break;
        }
    }

    /**
     * Close errors are swallowed. mmServerSocket must already be set when this is called, as it is
     * in run and after the check in cancel.
     */
    public void safeCloseServerSocket()
    {
        try
        {
            Logger.i(m_className, "safeCloseServerSocket called");
            mmServerSocket.close();
        }
        catch (IOException e)
        {
            // ignore close failure
        }
    }

    /**
     * Sets the flag and interrupts first, then closes the socket so that a blocked accept throws
     * and run leaves its loop. If cancel comes before run has created the socket, the loop
     * condition stops run before its first accept.
     */
    public void cancel()
    {
        m_bCancel = true;

        this.interrupt();
        if (mmServerSocket != null)
            safeCloseServerSocket();
    }
}
