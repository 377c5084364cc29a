package sp530terminal;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.ChecksumHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SP530 payment terminal, a device that can't be had here. It sits on the other
 * end of the byte streams the app reads (hostInput) and writes (hostOutput) in place of the
 * Bluetooth or USB serial link, and speaks the link's layers as the app's classes expect them:
 * BTAUX frames (01 lenHi lenLo seq payload LRC, each acknowledged with 06 seq, resent until
 * acknowledged), MCP packets on two channels (0 for control, 1 for the local channel, with the
 * 3-byte per-channel acknowledgements), the control commands (it asks for the local channel
 * 127.0.0.1 once the app has sent its network status) and the application packets on the local
 * channel: initial and mutual authentication with 3DES session keys, MACs or CRCs on every
 * packet, echo, transactions (with an online request to the app's simulated host above 100.00),
 * reset, reboot and TMS file blocks. Replies are computed from what it receives.
 */
public class Sp530Terminal {
    /** Key table by key index: 0 the all-zero test key, 1 the all-ones test key. */
    private static final byte[][] KEYS = {new byte[16], filled(16, 0x11)};
    private static final long ONLINE_FLOOR = 10000; // amount in cents above which the host is asked
    private static final long ACK_DELAY_MS = 30;
    private static final long RESEND_MS = 400;

    private final BytePipe fromHost = new BytePipe();
    private final BytePipe toHost = new BytePipe();
    private final SecureRandom random = new SecureRandom();
    private final Thread engine;
    private volatile boolean running = true;

    // what it has seen, for whoever holds the other end
    private final List<Integer> commands = new ArrayList<>();
    private final List<Integer> netLinks = new ArrayList<>();
    private final Map<String, ByteArrayOutputStream> files = new LinkedHashMap<>();
    private int hostFramesToDrop;

    // BTAUX
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private int lastRxSeq = -1;
    private final ArrayDeque<long[]> acksDue = new ArrayDeque<>(); // {seq, when}
    private int txSeq;
    private byte[] inFlight;
    private long inFlightSentAt;

    // MCP, channels 0 and 1
    private final int[] mySeq = {0x10, 0x20};
    private final int[] myAck = new int[2];
    private final int[] hostAck = new int[2];
    private final int[] hostFree = new int[2];
    private final boolean[] hostOnline = new boolean[2];
    private final List<ArrayDeque<byte[]>> outbox = Arrays.asList(new ArrayDeque<byte[]>(), new ArrayDeque<byte[]>());
    private int handshake; // acknowledgements still to send at start: the sync one, then the online one
    private boolean ackDue;

    // control channel and application layer
    private boolean localConnecting;
    private boolean localOnline;
    private byte[] sKey;
    private byte[] tRnd;
    private byte[] rRnd;
    private boolean authenticated;
    private int sessionSeq;
    private byte[] pendingTrans; // the transaction request waiting for the host's answer
    private int transCmd;
    private byte[] transSeq;
    private long pendingSince;

    public Sp530Terminal() {
        engine = new Thread("sp530-terminal") {
            @Override
            public void run() {
                while (running) {
                    try {
                        step();
                        Thread.sleep(2);
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
            }
        };
        engine.setDaemon(true);
        engine.start();
    }

    /** What the app reads: the terminal's side of the link. */
    public InputStream hostInput() {
        return toHost.input;
    }

    /** What the app writes to. */
    public OutputStream hostOutput() {
        return fromHost.output;
    }

    /** The application commands received, in order. */
    public synchronized List<Integer> commands() {
        return new ArrayList<>(commands);
    }

    /** The link state (0 down, 1 up) of each network status the app sent. */
    public synchronized List<Integer> netLinks() {
        return new ArrayList<>(netLinks);
    }

    /** A file received through TMS blocks, or null. */
    public synchronized byte[] file(String name) {
        ByteArrayOutputStream f = files.get(name);
        return f == null ? null : f.toByteArray();
    }

    /** True while the app's local channel to the terminal is open. */
    public synchronized boolean isLocalChannelOnline() {
        return localOnline;
    }

    /** True once the app has taken every answer the terminal sent on the local channel. */
    public synchronized boolean isAnswerTaken() {
        return outbox.get(1).isEmpty() && inFlight == null && hostAck[1] == mySeq[1];
    }

    /** The next n frames from the app are lost on the air (neither kept nor acknowledged). */
    public synchronized void dropHostFrames(int n) {
        hostFramesToDrop = n;
    }

    /** Stops the terminal; the app then reads the end of the stream. */
    public void close() {
        running = false;
        engine.interrupt();
        toHost.close();
        fromHost.close();
    }

    // ---------------------------------------------------------------- BTAUX

    private synchronized void step() {
        byte[] in = fromHost.drain();
        if (in.length > 0) {
            rx.write(in, 0, in.length);
            parseFrames();
        }
        long now = System.currentTimeMillis();
        while (!acksDue.isEmpty() && acksDue.peek()[1] <= now) {
            toHost.write(new byte[]{6, (byte) acksDue.poll()[0]});
        }
        if (inFlight != null && now - inFlightSentAt > RESEND_MS) {
            send(inFlight);
        }
        if (inFlight == null) {
            byte[] packet = nextMcpPacket();
            if (packet != null) {
                txSeq = (((txSeq & ~3) + 4) ^ 2) | 1;
                byte[] frame = new byte[packet.length + 5];
                frame[0] = 1;
                frame[1] = (byte) (packet.length >> 8);
                frame[2] = (byte) packet.length;
                frame[3] = (byte) txSeq;
                System.arraycopy(packet, 0, frame, 4, packet.length);
                frame[frame.length - 1] = (byte) ChecksumHelper.getInstance().calculateLRC(frame, 1, frame.length - 2);
                send(frame);
            }
        }
        if (pendingTrans != null && now - pendingSince > 3000) {
            finishTransaction(null); // the host did not answer: declined offline
        }
    }

    private void send(byte[] frame) {
        inFlight = frame;
        inFlightSentAt = System.currentTimeMillis();
        toHost.write(frame);
    }

    private void parseFrames() {
        byte[] b = rx.toByteArray();
        int pos = 0;
        while (pos < b.length) {
            int lead = b[pos];
            if (lead == 6 || lead == 0x12) { // the app's ACK or WAIT for our frame
                if (pos + 2 > b.length) break;
                if (inFlight != null && b[pos + 1] == inFlight[3]) {
                    if (lead == 6) inFlight = null;
                    else inFlightSentAt = System.currentTimeMillis() - RESEND_MS + 50;
                }
                pos += 2;
            } else if (lead == 1) {
                if (pos + 5 > b.length) break;
                int len = ((b[pos + 1] & 0xFF) << 8) | (b[pos + 2] & 0xFF);
                if (pos + 5 + len > b.length) break;
                if (hostFramesToDrop > 0) {
                    hostFramesToDrop--;
                } else if (ChecksumHelper.getInstance().calculateLRC(b, pos + 1, len + 4) == 0) {
                    int seq = b[pos + 3] & 0xFF;
                    // acknowledged a little later, as over the air; a repeat is acknowledged again
                    acksDue.add(new long[]{seq, System.currentTimeMillis() + ACK_DELAY_MS});
                    if (seq != lastRxSeq) {
                        lastRxSeq = seq;
                        mcpReceive(Arrays.copyOfRange(b, pos + 4, pos + 4 + len));
                    }
                }
                pos += 5 + len;
            } else {
                pos++;
            }
        }
        rx.reset();
        rx.write(b, pos, b.length - pos);
    }

    // ---------------------------------------------------------------- MCP

    private void mcpReceive(byte[] p) {
        int pos = 0;
        while (pos + 4 <= p.length) {
            int len = (p[pos] & 0xFF) | ((p[pos + 1] & 0xFF) << 8);
            int seq = p[pos + 2] & 0xFF;
            int ch = p[pos + 3] & 0xFF;
            byte[] payload = Arrays.copyOfRange(p, pos + 4, Math.min(p.length, pos + 4 + len));
            pos += 4 + len;
            if (ch == 0xFF && seq == 0) {
                for (int i = 0; i < 2 && i * 3 + 2 < payload.length; i++) {
                    int ctrl = payload[i * 3] & 0xFF;
                    hostOnline[i] = (ctrl & 2) != 0;
                    if (!hostOnline[i]) myAck[i] = payload[i * 3 + 1] & 0xFF; // the app restarted its channel
                    hostFree[i] = (ctrl >> 2) & 3;
                    hostAck[i] = payload[i * 3 + 2] & 0xFF;
                }
                if (handshake == 0 && !hostOnline[0]) handshake = 2; // the app's link just started
            } else if (ch < 2) {
                ackDue = true;
                if (seq != myAck[ch]) {
                    myAck[ch] = seq;
                    if (ch == 0) control(payload);
                    else application(payload);
                }
            }
        }
    }

    /** The acknowledgement when due, else the next data packet the app has room for. */
    private byte[] nextMcpPacket() {
        if (handshake > 0 || ackDue) {
            int ctrl = handshake == 2 ? 0x01 : 0x0F; // exists; then online with 3 free slots
            if (handshake > 0) handshake--;
            ackDue = false;
            byte[] p = new byte[4 + 6];
            p[0] = 6;
            p[2] = 0;
            p[3] = (byte) 0xFF;
            for (int i = 0; i < 2; i++) {
                p[4 + i * 3] = (byte) ctrl;
                p[5 + i * 3] = (byte) mySeq[i];
                p[6 + i * 3] = (byte) myAck[i];
            }
            return p;
        }
        for (int ch = 0; ch < 2; ch++) {
            if (!outbox.get(ch).isEmpty() && hostOnline[ch] && hostFree[ch] > 0 && hostAck[ch] == mySeq[ch]) {
                byte[] data = outbox.get(ch).poll();
                mySeq[ch] = (mySeq[ch] + 1) & 0xFF;
                byte[] p = new byte[4 + data.length];
                p[0] = (byte) data.length;
                p[1] = (byte) (data.length >> 8);
                p[2] = (byte) mySeq[ch];
                p[3] = (byte) ch;
                System.arraycopy(data, 0, p, 4, data.length);
                return p;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- control channel

    private void control(byte[] d) {
        if (d.length == 0) return;
        int cmd = d[0] & 0xFF;
        if (cmd == 63 && d.length >= 3) { // network status: version, link, ...
            netLinks.add(d[2] & 0xFF);
            if (!localOnline && !localConnecting) {
                localConnecting = true;
                // connect protocol channel 0 to 127.0.0.1:4660 (the app's own local channel)
                outbox.get(0).add(new byte[]{9, 4, 30, 0x34, 0x12, 127, 0, 0, 1});
            }
        } else if (cmd == 1 && d.length >= 2) { // alert of protocol channel 0: 0 online, 1 offline, 2 pending
            if (d[1] == 0) {
                localOnline = true;
                localConnecting = false;
            } else if (d[1] == 1) {
                localOnline = false;
                localConnecting = false;
            }
        }
    }

    // ---------------------------------------------------------------- application layer

    private void application(byte[] pkt) {
        if (pkt.length >= 11 && pkt[0] == 2 && pkt[4] == 0) { // format zero: the host's answer
            int len = ((pkt[6] & 0xFF) << 8) | (pkt[7] & 0xFF);
            if (pendingTrans != null && pkt.length >= 11 + len && crcOk(pkt, 8 + len, 2)) {
                finishTransaction(Arrays.copyOfRange(pkt, 8, 8 + len));
            }
            return;
        }
        if (pkt.length < 18 || pkt[0] != 2) return;
        int len = ((pkt[11] & 0xFF) << 8) | (pkt[12] & 0xFF);
        if (pkt.length < 18 + len) return;
        int cmd = pkt[9] & 0xFF;
        byte[] seq = {pkt[7], pkt[8]};
        byte[] data = Arrays.copyOfRange(pkt, 13, 13 + len);
        commands.add(cmd);
        boolean crc = pkt[13 + len] == 0 && pkt[14 + len] == 0;
        if (crc ? !crcOk(pkt, 13 + len, 4) : !(authenticated && macOk(pkt, 13 + len))) {
            reply(cmd, seq, new byte[]{(byte) 0x81}, false);
            return;
        }
        switch (cmd) {
            case 0x02: initAuth(seq, data); break;
            case 0x03: mutuAuth(seq, data); break;
            case 0x20: case 0x23: transaction(cmd, seq, data); break;
            case 0x30: tmsBlock(seq, data); break;
            case 0x00: case 0x21: case 0x22: case 0x36: reply(cmd, seq, new byte[]{0}, authenticated); break;
            default: reply(cmd, seq, new byte[]{(byte) 0x86}, authenticated);
        }
    }

    private void initAuth(byte[] seq, byte[] d) {
        authenticated = false;
        if (d.length != 10 || (d[1] & 0xFF) >= KEYS.length) {
            reply(2, seq, new byte[]{(byte) 0x85}, false);
            return;
        }
        tRnd = Arrays.copyOfRange(d, 2, 10);
        rRnd = new byte[8];
        random.nextBytes(rRnd);
        sKey = tdes(KEYS[d[1]], interleave(rRnd, tRnd));
        byte[] check = tdes(sKey, concat(tRnd, rRnd));
        sessionSeq = 1 + random.nextInt(0x7000);
        byte[] out = new byte[27];
        out[1] = d[0];
        out[2] = d[1];
        System.arraycopy(rRnd, 0, out, 3, 8);
        System.arraycopy(check, 0, out, 11, 16);
        reply(2, new byte[]{(byte) (sessionSeq >> 8), (byte) sessionSeq}, out, false);
    }

    private void mutuAuth(byte[] seq, byte[] d) {
        authenticated = sKey != null && d.length == 19
                && Arrays.equals(Arrays.copyOfRange(d, 2, 18), tdes(sKey, interleave(tRnd, rRnd)));
        reply(3, seq, new byte[]{(byte) (authenticated ? 0 : 0x85)}, authenticated);
    }

    private void transaction(int cmd, byte[] seq, byte[] d) {
        transCmd = cmd;
        transSeq = seq;
        pendingTrans = d;
        pendingSince = System.currentTimeMillis();
        if (amountCents(d) <= ONLINE_FLOOR) {
            finishTransaction(new byte[]{0x30, 0x30, (byte) 0x8A, 2, 'Y', '1'}); // approved offline
            return;
        }
        // online request to the host, as a format-zero packet carrying the transaction data
        byte[] req = new byte[11 + d.length];
        req[0] = 2;
        req[6] = (byte) (d.length >> 8);
        req[7] = (byte) d.length;
        System.arraycopy(d, 0, req, 8, d.length);
        putCrc(req, 8 + d.length, 8 + d.length);
        req[10 + d.length] = 3;
        outbox.get(1).add(req);
    }

    /** hostAnswer: [2 bytes][8A 02 action code], null when the host did not answer. */
    private void finishTransaction(byte[] hostAnswer) {
        byte[] d = pendingTrans;
        pendingTrans = null;
        boolean online = amountCents(d) > ONLINE_FLOOR;
        byte[] action = hostAnswer == null ? new byte[]{'Z', '1'} : Arrays.copyOfRange(hostAnswer, 4, 6);
        boolean approved = action[0] == '0' && action[1] == '0' || action[0] == 'Y';
        String now = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        byte[] amount = tag(d, 0x9F02);
        tlv.write(0x9F); tlv.write(0x02); tlv.write(6);
        tlv.write(amount == null ? new byte[6] : amount, 0, 6);
        tlv.write(0x9A); tlv.write(3); tlv.write(bcd(now.substring(0, 6)), 0, 3);
        tlv.write(0x9F); tlv.write(0x21); tlv.write(3); tlv.write(bcd(now.substring(6)), 0, 3);
        tlv.write(0x9F); tlv.write(0x1C); tlv.write(8); tlv.write("SP530-01".getBytes(), 0, 8);
        tlv.write(0x8A); tlv.write(2); tlv.write(action, 0, 2);
        byte[] receipt = receiptText(amount, approved);
        tlv.write(0xDF); tlv.write(0x20); tlv.write(0x81); tlv.write(receipt.length); tlv.write(receipt, 0, receipt.length);
        byte[] tlvs = tlv.toByteArray();
        byte[] out = new byte[9 + tlvs.length];
        out[5] = (byte) ((tlvs.length + 2) >> 8);
        out[6] = (byte) (tlvs.length + 2);
        out[8] = (byte) ((approved ? 0x80 : 0) | (online ? 0x10 : 0));
        System.arraycopy(tlvs, 0, out, 9, tlvs.length);
        reply(transCmd, transSeq, out, authenticated);
    }

    private static byte[] receiptText(byte[] amount, boolean approved) {
        StringBuilder s = new StringBuilder();
        s.append(String.format("%-32s", "SP530 SALE"));
        s.append(String.format("%-32s", "AMOUNT " + (amount == null ? "0" : hex(amount))));
        s.append(String.format("%-32s", approved ? "APPROVED" : "DECLINED"));
        s.append(String.format("%-32s", "THANK YOU"));
        s.append(String.format("%-32s", ""));
        return s.toString().getBytes();
    }

    private void tmsBlock(byte[] seq, byte[] d) {
        boolean ok = d.length >= 6 && d.length >= 6 + (d[5] & 0xFF);
        if (ok) {
            int block = ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
            int nameLen = d[5] & 0xFF;
            String name = new String(d, 6, nameLen, StandardCharsets.UTF_8);
            ByteArrayOutputStream f = files.get(name);
            if (block == 0) files.put(name, f = new ByteArrayOutputStream());
            ok = f != null && f.size() == block * 1016;
            if (ok) f.write(d, 6 + nameLen, d.length - 6 - nameLen);
        }
        reply(0x30, seq, new byte[]{(byte) (ok ? 0 : 0x82)}, authenticated);
    }

    /** A format-one packet from the terminal (E2) to the app (B1), with a MAC once authenticated. */
    private void reply(int cmd, byte[] seq, byte[] data, boolean mac) {
        byte[] p = new byte[18 + data.length];
        p[0] = 2;
        p[4] = 1;
        p[5] = (byte) 0xE2;
        p[6] = (byte) 0xB1;
        p[7] = seq[0];
        p[8] = seq[1];
        p[9] = (byte) cmd;
        p[11] = (byte) (data.length >> 8);
        p[12] = (byte) data.length;
        System.arraycopy(data, 0, p, 13, data.length);
        putCrc(p, 15 + data.length, 13 + data.length);
        if (mac) System.arraycopy(mac(p, 13 + data.length), 0, p, 13 + data.length, 4);
        p[17 + data.length] = 3;
        outbox.get(1).add(p);
    }

    /** The CRC16 of the packet from after its STX up to its checksum at chkAt. */
    private static int crc(byte[] p, int chkAt) {
        return ChecksumHelper.getInstance().calculateCRC16(p, 1, chkAt - 1);
    }

    private static void putCrc(byte[] p, int at, int chkAt) {
        int crc = crc(p, chkAt);
        p[at] = (byte) (crc >> 8);
        p[at + 1] = (byte) crc;
    }

    private static boolean crcOk(byte[] p, int chkAt, int chkLen) {
        int crc = crc(p, chkAt);
        return (p[chkAt + chkLen - 2] & 0xFF) == (crc >> 8) && (p[chkAt + chkLen - 1] & 0xFF) == (crc & 0xFF);
    }

    private boolean macOk(byte[] p, int chkAt) {
        return Arrays.equals(Arrays.copyOfRange(p, chkAt, chkAt + 4), mac(p, chkAt));
    }

    /** First 4 bytes of 3DES(session key, packet bytes 7..12 and the CRC's two bytes). */
    private byte[] mac(byte[] p, int chkAt) {
        int crc = crc(p, chkAt);
        byte[] block = new byte[8];
        System.arraycopy(p, 7, block, 0, 6);
        block[6] = (byte) (crc >> 8);
        block[7] = (byte) crc;
        return Arrays.copyOf(tdes(sKey, block), 4);
    }

    // ---------------------------------------------------------------- helpers

    /** a[4..8] b[0..4] a[0..4] b[4..8] */
    private static byte[] interleave(byte[] a, byte[] b) {
        return concat(concat(Arrays.copyOfRange(a, 4, 8), Arrays.copyOfRange(b, 0, 4)),
                concat(Arrays.copyOfRange(a, 0, 4), Arrays.copyOfRange(b, 4, 8)));
    }

    /** 3DES-ECB with a double-length key, used as K1 K2 K1. */
    private static byte[] tdes(byte[] key16, byte[] data) {
        try {
            byte[] key24 = concat(key16, Arrays.copyOf(key16, 8));
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
            return c.doFinal(data);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] filled(int n, int v) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) v);
        return b;
    }

    /** The value of a one- or two-byte tag in short-length TLV data, or null. */
    private static byte[] tag(byte[] d, int tag) {
        int pos = 0;
        while (pos < d.length) {
            int t = d[pos++] & 0xFF;
            if ((t & 0x1F) == 0x1F && pos < d.length) t = (t << 8) | (d[pos++] & 0xFF);
            if (pos >= d.length) return null;
            int len = d[pos++] & 0xFF;
            if (t == tag) return Arrays.copyOfRange(d, pos, Math.min(d.length, pos + len));
            pos += len;
        }
        return null;
    }

    private static long amountCents(byte[] d) {
        byte[] amount = tag(d, 0x9F02);
        return amount == null ? 0 : Long.parseLong(hex(amount));
    }

    private static String hex(byte[] b) {
        return ByteHexHelper.getInstance().bytesArrayToHexString(b);
    }

    private static byte[] bcd(String digits) {
        return ByteHexHelper.getInstance().hexStringToByteArray(digits);
    }

    /** One direction of the link: bytes written at one end are read at the other. */
    private static final class BytePipe {
        private byte[] buf = new byte[4096];
        private int len;
        private boolean closed;

        final InputStream input = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int n) throws IOException {
                return take(b, off, n);
            }

            @Override
            public int available() {
                synchronized (BytePipe.this) {
                    return len;
                }
            }
        };

        final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) {
                BytePipe.this.write(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int n) {
                BytePipe.this.write(Arrays.copyOfRange(b, off, off + n));
            }
        };

        synchronized void write(byte[] b) {
            if (closed) return;
            if (len + b.length > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + b.length));
            System.arraycopy(b, 0, buf, len, b.length);
            len += b.length;
            notifyAll();
        }

        /** Blocks until bytes arrive; an interrupted reader gives up. */
        synchronized int take(byte[] b, int off, int n) throws IOException {
            while (len == 0 && !closed) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    throw new InterruptedIOException();
                }
            }
            if (len == 0) return -1;
            int k = Math.min(n, len);
            System.arraycopy(buf, 0, b, off, k);
            System.arraycopy(buf, k, buf, 0, len - k);
            len -= k;
            return k;
        }

        synchronized byte[] drain() {
            byte[] out = Arrays.copyOf(buf, len);
            len = 0;
            return out;
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
