/*
 * Drives the SDK's Bluetooth connect activity against Robolectric's shadow adapter and devices.
 * Setup grants the scan and connect permissions and enables the adapter. It makes one bonded
 * terminal and one unbonded printer that accepts a bond, then resets the static helpers and the
 * SDK's event reference. Each test builds a fresh screen and reads the SDK's link object from
 * ApiAppMain. It then acts through clicks, long taps and found-device broadcasts, using waitFor on
 * the asynchronous list and status changes before asserting.
 */
package com.ralrero.lib.bluetooth;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.ralrero.lib.BluetoothHelper;
import com.ralrero.lib.BluetoothLEHelper;
import com.ralrero.lib.R;
import galnevex.net.spectratechlib_api.ApiAppMain;
import galnevex.net.spectratechlib_api.SP530BTEvents;
import galnevex.net.spectratechlib_api.SP530BluetoothConnectActivity;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Bluetooth connect screen (through the SDK's subclass) with Robolectric's Bluetooth adapter,
 * devices and sockets as the host: paired and found lists, pair, connect, disconnect, unpair.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BluetoothConnectScreenTest {
    /**
     * The application whose permissions, broadcasts and system services the tests use.
     */
    private Application app;
    private BluetoothAdapter adapter;
    /**
     * Bonded in setup and the only entry in the adapter's bonded set, so it fills the paired list.
     */
    private BluetoothDevice terminal;
    /**
     * Not bonded at first; it becomes bonded only through the long tap in the pairing test.
     */
    private BluetoothDevice printer;

    @Before public void bluetoothHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        terminal = device("00:11:22:AA:BB:01", "SP530 terminal");
        shadowOf(terminal).setBondState(BluetoothDevice.BOND_BONDED);
        printer = device("00:11:22:AA:BB:02", "BP80 printer");
        shadowOf(adapter).setBondedDevices(Collections.singleton(terminal));
        // the helpers and the SDK keep the adapter and the link in statics
        BluetoothHelper.getInstance(true);
        BluetoothLEHelper.getInstance(true);
        // Cleared before the screen is built; the tests read this field after setup to get the
        // link the new screen uses.
        ApiAppMain.getInstance().m_SP530BTEventsForActivity = null;
    }

    /**
     * The address gives the device, and its name and bond behaviour are set on its shadow.
     */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setCreatedBond(true); // the device accepts a bond request
        return device;
    }

    private static String text(SP530BluetoothConnectActivity screen, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A long tap on the first row, as the list hands it on. */
    private static void longTap(BluetoothListListView list) {
        // Hands row 0's view from the list adapter straight to the long-click listener, so the
        // list needs at least one row; position and id are both 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
    }

    private boolean broadcastSent(String action) {
        // Scans every broadcast the application has sent in this test, in any order, so it only
        // tells whether the action was sent at all.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) return true;
        return false;
    }

    @Test public void listsPairedAndFoundDevicesAndPairsAFoundOne() throws Exception {
        SP530BluetoothConnectActivity screen = Robolectric.buildActivity(SP530BluetoothConnectActivity.class).setup().get();
        BluetoothListListView paired = screen.findViewById(R.id.bt_pairedlistview);
        BluetoothListListView found = screen.findViewById(R.id.bt_searchedlistview);
        assertSame(terminal, paired.getDataBluetoothDevice(terminal.getAddress()));
        // The found-devices section stays hidden until a search yields a device.
        assertEquals(View.GONE, screen.findViewById(R.id.device_searched_container).getVisibility());

        screen.findViewById(R.id.btn_btsearch).performClick();
        // Runs queued main-thread work so the search has started before discovery and the
        // countdown text are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isDiscovering());
        assertEquals("Searching (20) ", text(screen, R.id.message_singleline));
        for (BluetoothDevice seen : new BluetoothDevice[] {terminal, printer}) {
            // Both devices are reported as found, but the terminal is already paired, so only the
            // printer should land in the found list; the count of 1 checks that.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, seen));
        }
        waitFor("the found printer", () -> found.getDataCount() == 1);
        assertSame(printer, found.getDataBluetoothDevice(printer.getAddress()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_searched_container).getVisibility());

        longTap(found);
        // Taken after the long tap and used in the wait below, which also needs the printer to be
        // the link's active device.
        SP530BTEvents link = ApiAppMain.getInstance().m_SP530BTEventsForActivity;
        waitFor("the paired printer", () -> paired.getDataCount() == 2 && found.getDataCount() == 0
                && link.getActiveBluetoothDevice() == printer);
        // Pairing leaves the printer bonded and the search stopped.
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertFalse(adapter.isDiscovering());
    }

    @Test public void connectsDisconnectsAndUnpairsAPairedDevice() throws Exception {
        SP530BluetoothConnectActivity screen = Robolectric.buildActivity(SP530BluetoothConnectActivity.class).setup().get();
        BluetoothListListView paired = screen.findViewById(R.id.bt_pairedlistview);
        SP530BTEvents link = ApiAppMain.getInstance().m_SP530BTEventsForActivity;

        // A short tap on the paired row starts a connection; the wait covers both the link state
        // and the status text, which may update at different times.
        paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
        waitFor("the connected terminal", () -> link.isActiveBluetoothDeviceConnected()
                && "Connected".equals(text(screen, R.id.tv_btStatus)));
        // The status name is the device name followed by its address in parentheses.
        assertEquals("SP530 terminal (00:11:22:AA:BB:01)", text(screen, R.id.tv_btStatusName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bluetoothconnect_panel_connection).getVisibility());
        assertTrue(broadcastSent(ApiAppMain.SP530API_ACTION_ACL_CONNECTED));
        assertEquals(BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_CONNECT, link.m_btUserAction.m_stausUserAction);

        screen.findViewById(R.id.btn_btdisconnect).performClick();
        // Checked right after the click with no wait, so disconnecting is expected to finish
        // within the click: no connection, no socket, and the disconnect broadcast already sent.
        assertFalse(link.isActiveBluetoothDeviceConnected());
        assertNull(link.getBluetoothSocketClassInstance());
        assertTrue(broadcastSent(ApiAppMain.SP530API_ACTION_ACL_DISCONNECTED));
        assertEquals(BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_DISCONNECT, link.m_btUserAction.m_stausUserAction);

        // A long tap on a paired row unpairs it; the wait lasts until the list is empty and the
        // connection panel is hidden.
        longTap(paired);
        waitFor("the unpaired terminal", () -> paired.getDataCount() == 0
                && screen.findViewById(R.id.bluetoothconnect_panel_connection).getVisibility() == View.GONE);
        assertEquals(BluetoothDevice.BOND_NONE, terminal.getBondState());
        // Unpairing also clears the active device and reports the name and address in the one-line
        // message.
        assertNull(link.getActiveBluetoothDevice());
        assertEquals("Unpaired SP530 terminal (00:11:22:AA:BB:01)", text(screen, R.id.message_singleline));
    }
}
