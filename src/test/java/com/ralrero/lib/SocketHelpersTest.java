/*
 * Exercises the library's socket helpers against peers on the loopback address: TCPHelper
 * connections looked up by key, UDPHelper clients and UDPServerHelper servers looked up by name,
 * and SSLServerHelper listening with a key store built in the test. Reads that return null until
 * data arrive are retried through poll, and connects and listens report through Callback objects
 * that the test waits on through a queue or a latch. The UDP test also shows that client reads
 * hand out lockable packets, which hold a read slot until the caller clears m_bLock. Each test
 * closes its links so later tests start with nothing open.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralrero.lib.sp530.comm_protocol_c.T_BUFClass;
import com.ralrero.lib.tcpip.SSLServerHelper;
import com.ralrero.lib.tcpip.TCPHelper;
import com.ralrero.lib.tcpip.data.Data_SSLServerLocal;
import com.ralrero.lib.tcpip.data.Data_tcpip_v4;
import com.ralrero.lib.udp.Data_DatagramPacket_lockable;
import com.ralrero.lib.udp.UDPConnectClientClass;
import com.ralrero.lib.udp.UDPConnectServerClass;
import com.ralrero.lib.udp.UDPHelper;
import com.ralrero.lib.udp.UDPServerHelper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** TCP client, UDP client and server, TLS server: each with a peer on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketHelpersTest {
    /**
     * Both payloads are 4 bytes, matching the 4-byte buffers that receive them.
     */
    private static final byte[] PING = "ping".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PONG = "pong".getBytes(StandardCharsets.US_ASCII);

    private static <T> T poll(Supplier<T> read) throws InterruptedException {
        // Up to 250 tries 20 ms apart, about 5 seconds, then null, which makes the caller's
        // assertion fail instead of hanging the test.
        for (int i = 0; i < 250; i++) {
            T value = read.get();
            if (value != null) return value;
            Thread.sleep(20);
        }
        return null;
    }

    /** Connects through TCPHelper and returns what its callback was handed. */
    private static Object connect(TCPHelper tcp, String key, int port) throws Exception {
        Data_tcpip_v4 target = new Data_tcpip_v4();
        target.setIP(127, 0, 0, 1);
        target.setPort(port);
        BlockingQueue<Object> done = new LinkedBlockingQueue<>();
        tcp.tcp_connect(key, target, new Callback<Object>() {
            @Override public Object call() {
                // A null parameter means the connect failed; it is mapped to the string failed
                // because a BlockingQueue refuses null.
                done.add(getParameter() == null ? "failed" : getParameter());
                return null;
            }
        });
        // Waits at most 10 seconds and gives null if the callback never ran.
        return done.poll(10, TimeUnit.SECONDS);
    }

    @Test public void tcpClientTalksToAPeer() throws Exception {
        int closed;
        // Opening and closing a server socket yields a port that nothing listens on, so the
        // connect is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) { closed = gone.getLocalPort(); }
        TCPHelper tcp = TCPHelper.getInstance(true);
        assertEquals("failed", connect(tcp, "host", closed)); // a refused connect is reported and not kept
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // On success the callback is handed a Data_tcpip_v4, which is kept to compare with the
            // next connect.
            Object connected = connect(tcp, "host", peer.getLocalPort());
            assertTrue(connected instanceof Data_tcpip_v4);
            assertTrue(tcp.tcp_isConnected("host"));
            // The connection already waits in the backlog, so accept returns at once.
            try (Socket accepted = peer.accept()) {
                assertTrue(tcp.tcp_write("host", PING));
                byte[] got = new byte[4];
                accepted.getInputStream().read(got);
                assertArrayEquals(PING, got);
                accepted.getOutputStream().write(PONG);
                // tcp_read gives null until the peer's bytes arrive, hence the poll.
                T_BUFClass reply = poll(() -> tcp.tcp_read("host", 64));
                assertArrayEquals(PONG, reply.buf_top_getClonedData());
                assertSame(connected, connect(tcp, "host", peer.getLocalPort())); // the link is reused
                tcp.tcp_disconnect("host");
                assertFalse(tcp.tcp_isConnected("host"));
                // After the disconnect the peer reads end of stream (-1).
                assertTrue(accepted.getInputStream().read() < 0);
            }
        }
    }

    @Test public void udpClientAndServerExchangeDatagrams() throws Exception {
        int port;
        // Opening and closing a datagram socket yields a port that is free for the server.
        try (DatagramSocket free = new DatagramSocket(0)) { port = free.getLocalPort(); }
        UDPServerHelper servers = UDPServerHelper.getInstance(true);
        servers.udp_accept("srv", new UDPConnectServerClass(port, true));
        UDPHelper clients = UDPHelper.getInstance(true);
        // the client reads on its own thread, the server blocks
        clients.udp_connect("1", new UDPConnectClientClass(new byte[] {127, 0, 0, 1}, port, 0, false));
        try {
            assertTrue(clients.udp_write("1", PING));
            // The server read blocks until the client's datagram arrives.
            DatagramPacket in = servers.udp_read("srv", 64).m_datagramPacket;
            assertArrayEquals(PING, Arrays.copyOfRange(in.getData(), in.getOffset(), in.getLength()));
            // The reply goes to the address and port the client sent from, taken from the received
            // packet.
            assertTrue(servers.udp_write("srv", in.getAddress(), in.getPort(), PONG));
            Data_DatagramPacket_lockable back = poll(() -> clients.udp_read("1", 64));
            DatagramPacket reply = back.m_datagramPacket;
            assertArrayEquals(PONG, Arrays.copyOfRange(reply.getData(), reply.getOffset(), reply.getLength()));
            // With nothing pending, the client read returns null at once instead of blocking.
            assertNull(clients.udp_read("1", 64));

            // The reader still holds the reply; with a second one held too, the read thread has no
            // free slot, and receives again once both are freed.
            assertTrue(servers.udp_write("srv", in.getAddress(), in.getPort(), PONG));
            Data_DatagramPacket_lockable second = poll(() -> clients.udp_read("1", 64));
            // The pause lets the read thread reach the state where every slot is held before both
            // are released.
            Thread.sleep(200);
            for (Data_DatagramPacket_lockable held : Arrays.asList(back, second)) {
                synchronized (held) {
                    // Clearing m_bLock releases the packet's slot so the read thread can fill it
                    // again; the change is made while holding the packet's monitor.
                    held.m_bLock = false;
                }
            }
            assertTrue(servers.udp_write("srv", in.getAddress(), in.getPort(), PING));
            Data_DatagramPacket_lockable third = poll(() -> clients.udp_read("1", 64));
            // A third datagram arriving shows that receiving resumes once the slots are released.
            assertNotNull(third);
            assertArrayEquals(PING, Arrays.copyOfRange(third.m_datagramPacket.getData(), 0, third.m_datagramPacket.getLength()));
        } finally {
            // Disconnecting in finally closes the sockets and read threads even when an assertion
            // fails.
            clients.udp_disconnectAll();
            servers.udp_disconnectAll();
        }
        // After disconnectAll the key 1 no longer names a link, so the write returns false.
        assertFalse(clients.udp_write("1", PING));
    }

    /**
     * One password guards both the key store and the key entry.
     */
    private static final char[] PASS = "changeit".toCharArray();

    /** A BKS key store holding a self-signed EC key for 127.0.0.1; the certificate goes to trust. */
    private static byte[] serverKeyStore(KeyStore trust) throws Exception {
        // An EC key on a 256-bit curve from the Bouncy Castle provider.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "BC");
        generator.initialize(256);
        KeyPair pair = generator.generateKeyPair();
        X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=127.0.0.1");
        cert.setSerialNumber(BigInteger.ONE);
        cert.setIssuerDN(name);
        cert.setSubjectDN(name);
        // Validity runs from one minute in the past to one hour ahead, which tolerates small clock
        // differences.
        cert.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        cert.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        cert.setPublicKey(pair.getPublic());
        cert.setSignatureAlgorithm("SHA256withECDSA");
        // Issuer and subject are the same name and the certificate is signed with its own key, so
        // it is self-signed.
        X509Certificate x509 = cert.generate(pair.getPrivate(), "BC");
        KeyStore keys = KeyStore.getInstance("BKS");
        keys.load(null, null);
        keys.setKeyEntry("server", pair.getPrivate(), PASS, new Certificate[] {x509});
        // Storing under the alias server replaces any earlier entry, so the trust store always
        // holds the latest certificate.
        trust.setCertificateEntry("server", x509);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every call makes a new key pair and returns the whole store serialized with PASS.
        keys.store(out, PASS);
        return out.toByteArray();
    }

    /** Starts the local TLS server; true once it listens, false when it reported a failure. */
    private static boolean listen(SSLServerHelper helper, Data_SSLServerLocal local) throws Exception {
        CountDownLatch reported = new CountDownLatch(1);
        // An array holds the result because the anonymous callback cannot assign a local variable.
        boolean[] listening = new boolean[1];
        // The first callback reports listening and the second reports failure; either one releases
        // the latch, but only the first sets the flag.
        helper.ssl_accept(local, new Callback<Object>() {
            @Override public Object call() { listening[0] = true; reported.countDown(); return null; }
        }, new Callback<Object>() {
            @Override public Object call() { reported.countDown(); return null; }
        });
        // Fails the test if neither callback runs within 10 seconds.
        assertTrue(reported.await(10, TimeUnit.SECONDS));
        return listening[0];
    }

    @Test public void tlsServerAcceptsAClientWithABksKeyStore() throws Exception {
        KeyStore trust = KeyStore.getInstance("BKS");
        trust.load(null, null);
        SSLServerHelper helper = SSLServerHelper.getInstance(true);
        // a wrong key store password is reported as a failure to listen
        assertFalse(listen(helper, new Data_SSLServerLocal(null, new ByteArrayInputStream(serverKeyStore(trust)), "wrong", "wrong")));
        // Stops the helper so that the second listen starts from a stopped state.
        helper.ssl_disconnect();
        // A fresh store is built here, and its certificate replaces the one trust got from the
        // failed attempt.
        InputStream keyStore = new ByteArrayInputStream(serverKeyStore(trust));
        Data_SSLServerLocal local = new Data_SSLServerLocal(null, keyStore, "changeit", "changeit");
        local.m_port = 0; // any free port, written back
        assertTrue(listen(helper, local));

        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        // The client context trusts only the certificate placed in trust.
        context.init(null, trusted.getTrustManagers(), null);
        try (SSLSocket client = (SSLSocket) context.getSocketFactory().createSocket("127.0.0.1", local.m_port)) {
            // The client writes on another thread because its write must first finish the
            // handshake, which needs the server side to be running while this thread waits.
            CompletableFuture<Void> sent = CompletableFuture.runAsync(() -> {
                try { client.getOutputStream().write(PING); } catch (Exception e) { throw new RuntimeException(e); }
            });
            // Waits until the helper has accepted the client.
            assertNotNull(poll(() -> helper.isValidConnection() ? Boolean.TRUE : null));
            assertArrayEquals(PING, helper.ssl_read(64).buf_top_getClonedData());
            // Confirms that the client's write finished without error.
            sent.get(10, TimeUnit.SECONDS);
            assertTrue(helper.ssl_write(PONG));
            byte[] got = new byte[4];
            client.getInputStream().read(got);
            assertArrayEquals(PONG, got);
            helper.ssl_disconnect();
            // After the disconnect there is no valid connection, and writing returns false instead
            // of throwing.
            assertFalse(helper.isValidConnection());
            assertFalse(helper.ssl_write(PONG));
        }
    }
}
