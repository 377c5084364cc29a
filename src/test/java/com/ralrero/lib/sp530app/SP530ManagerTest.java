/*
 * Runs the SP530 link and terminal commands against an Sp530Terminal object. The traffic goes
 * through a BluetoothSocketClass whose streams are the terminal's host streams. Each test opens a
 * Robolectric activity and binds the SP530Communicator singleton to it. startLink starts the link
 * and waits for the terminal's local channel, and run sends one command through the SP530Manager
 * singleton and waits for its response. Teardown frees both singletons and closes the terminal, so
 * each test starts from an idle link.
 */
package com.ralrero.lib.sp530app;

import static org.junit.Assert.assertArrayEquals;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralrero.lib.ByteHexHelper;
import com.ralrero.lib.Callback;
import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.data.Data_trans_summary;
import com.ralrero.lib.data.Data_tvl;
import com.ralrero.lib.sp530.comm_protocol_c.SP530_AppNetClass;
import com.ralrero.lib.sp530.comm_protocol_c.T_NET_STATUS_PARAMClass;
import com.ralrero.lib.sp530.data.Data_AP_ONE;
import com.ralrero.lib.sp530.db.DBTransSummaryDetail;
import com.ralrero.lib.sp530app.constant.FullEmvEnum.TRANSACTIONSTATUS;
import com.ralrero.lib.sp530app.constant.S3_AuthConstant;
import com.ralrero.lib.sp530app.data.Data_S3INS_response;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import sp530terminal.Sp530Terminal;

/**
 * The terminal link and commands on it against the terminal stand-in, over the streams of a
 * Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library needs none of the app
public class SP530ManagerTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own terminal.
     */
    private final Sp530Terminal terminal = new Sp530Terminal();
    private Activity activity;
    private SP530Communicator communicator;

    @Before public void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        communicator = SP530Communicator.getInstance(activity);
    }

    @After public void closeLink() {
        SP530Manager.freeInstance();
        SP530Communicator.freeInstance();
        terminal.close();
    }

    private void startLink() throws InterruptedException {
        // No real Bluetooth socket is passed; only the streams set below carry traffic.
        BluetoothSocketClass socket = new BluetoothSocketClass(null);
        socket.setInputStream(terminal.hostInput());
        socket.setOutputStream(terminal.hostOutput());
        // A one-element array lets the callback set a flag the enclosing method can read.
        boolean[] started = new boolean[1];
        communicator.start(activity, socket, false, null, new Callback<Object>() {
            @Override public Object call() {
                started[0] = true;
                return null;
            }
        }, null);
        // Checked as soon as start returns, so the started callback is expected to run within
        // start itself.
        assertTrue(started[0]);
        // Allows up to 10 seconds for the terminal to report its local channel online and for the
        // app to hold channel index 1.
        waitFor("local channel", 10_000, () -> terminal.isLocalChannelOnline()
                && communicator.m_instAppMcpCHelper.getLocalChannelIndex() == 1);
    }

    private Data_S3INS_response run(byte command, byte[] data) throws InterruptedException {
        Data_S3INS_response[] result = new Data_S3INS_response[1];
        SP530Manager.getInstance(activity).start(activity, communicator, command, data, new Callback<Object>() {
            @Override public Object call() {
                result[0] = (Data_S3INS_response) getParameter();
                return null;
            }
        });
        // Allows up to 20 seconds for the manager to deliver the response to the callback.
        waitFor("command result", 20_000, () -> result[0] != null);
        return result[0];
    }

    @Test public void linkComesUpAndRelaysNetworkChanges() throws Exception {
        startLink();
        assertEquals(Arrays.asList(1), terminal.netLinks()); // the emulator's network is up

        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        // A disconnected mobile network is broadcast as a connectivity change, and the app is
        // expected to relay it to the terminal as a second link state of 0.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, down));
        waitFor("network down sent", 5_000, () -> terminal.netLinks().size() == 2);
        assertEquals(Arrays.asList(1, 0), terminal.netLinks());
    }

    @Test public void wifiAddressesAreSentFirstPartFirstLikeTheDnsOfAMobileNetwork() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0501A8C0; // 192.168.1.5, low byte first as Android keeps it
        dhcp.gateway = 0x0101A8C0;
        dhcp.dns1 = 0x0808A8C0;
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        T_NET_STATUS_PARAMClass status = new T_NET_STATUS_PARAMClass();
        // No link is needed: this static call only reads the shadow Wi-Fi DHCP data and fills the
        // status object.
        SP530_AppNetClass.fetchNetworkInfo(activity, wifi, status);
        assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 5}, status.d_ip);
        assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 1, 1}, status.d_gateway);
        assertArrayEquals(new byte[] {(byte) 192, (byte) 168, 8, 8}, status.s_dns[0]);
    }

    @Test public void lostFrameIsSentAgain() throws Exception {
        terminal.dropHostFrames(1); // the app's first frame is lost on the air
        // startLink's 10-second wait fails if the dropped frame is never sent again.
        startLink(); // comes up only once the app has sent that frame again
    }

    @Test public void transactionAuthenticatesAsksHostAndStoresItsSummary() throws Exception {
        startLink();
        // Tag 9F 02, length 6, then six value bytes ending 01 23 45, which are read as 123.45.
        byte[] amount = {(byte) 0x9F, 0x02, 6, 0, 0, 0, 1, 0x23, 0x45}; // 123.45, above the terminal's floor
        Data_S3INS_response response = run((byte) 0x20, amount);

        assertEquals(TRANSACTIONSTATUS.STATUS_FINISH, response.m_status);
        assertEquals(0, response.m_dataBuf[0]);
        // The terminal saw exactly these four commands, in this order.
        assertEquals(Arrays.asList(0x02, 0x03, 0x00, 0x20), terminal.commands());
        assertFalse(Arrays.equals(ByteHexHelper.getInstance().hexStringToByteArray(S3_AuthConstant.TRAND),
                SP530Manager.getInstance(activity).m_dataRunTimeS3Auth.TRnd)); // a fresh challenge, not the built-in one

        List<com.ralrero.lib.data.Data_dbTransSummaryDetail> stored = DBTransSummaryDetail.getLatest(activity);
        // Exactly one summary is stored for the run.
        assertEquals(1, stored.size());
        Data_trans_summary summary = new Data_trans_summary(
                new Data_AP_ONE(stored.get(0).m_dataBuf, SP530Manager.getInstance(activity).SkeyForMutuAuth));
        assertTrue(summary.isSuccessLoadData()); // its receipt text has a long (81 xx) length
        assertEquals(123.45, summary.getAmount(), 0.001);
        assertTrue(summary.isTransactionCompleteAndApproved());
        assertTrue(summary.isOnlineAuthorization()); // the simulated host's answer reached the terminal
        Data_tvl receipt = summary.m_tvlHashMap.get(0xDF20);
        // 160 is 0xA0, above 0x7F, so the length cannot fit one short-form byte and needs the 81
        // A0 form that isSuccessLoadData above relies on.
        assertEquals(160, receipt.m_lengthData);
    }
}
