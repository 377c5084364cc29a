/*
 * Tests the SDK pushing terminal-management files that were already downloaded to the terminal
 * over its Bluetooth link, and cancelling a push with a terminal reboot. Each test starts from the
 * same setup: the SDK's link is connected to a terminal object through piped streams, and a list
 * file and two data files sit in the SDK's download folder. The listener turns every callback into
 * a string in events, and the tests wait on or compare that list. Teardown clears the SDK
 * singletons and static session keys so the next test builds them again.
 */
package galnevex.net.spectratechlib_api;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.ralrero.lib.bluetooth.BluetoothSocketClass;
import com.ralrero.lib.bluetooth.BluetoothUserActionClass;
import com.ralrero.lib.sp530app.SP530Communicator;

import galnevex.net.spectratechlib_api.utils.SharedPreference;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sp530terminal.Sp530Terminal;

/**
 * Pushing downloaded TMS files to the terminal and cancelling with a reboot, over the Bluetooth
 * link the SDK keeps, with the terminal stand-in on the other end.
 */
@RunWith(RobolectricTestRunner.class)
public class TMSUpdateTest {
    private final Sp530Terminal terminal = new Sp530Terminal();
    /**
     * Synchronized because the SDK calls the listener while the test thread polls the list through
     * waitFor.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final SoftwareUpdateListener listener = new SoftwareUpdateListener() {
        @Override public void onTransferStarted() { events.add("started"); }
        @Override public void onInitializingFiles() { events.add("initializing"); }
        @Override public void onTransferProgress(float percentage) { events.add("progress " + percentage); }
        @Override public void onTransferCompleted(long elapsed) { events.add("completed"); }
        @Override public void onTransferFailed(int errorCode, String errorMessage) { events.add("failed " + errorCode + " " + errorMessage); }
    };
    /**
     * Its 1500 bytes are more than one block, so APP.BIN takes two blocks and CFG.TXT takes one.
     */
    private final byte[] app = new byte[1500];
    private final byte[] cfg = "terminal=1\n".getBytes(StandardCharsets.UTF_8);
    private Activity host;

    @Before public void connectTerminalAndLeaveDownloadedFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiAppMain.onCreate(host);
        // The SDK's Bluetooth event handler created by ApiAppMain.onCreate; the test connects this
        // same object so TMSUpdate finds a live link.
        SP530BTEvents link = ApiAppMain.getInstance().m_SP530BTEventsForActivity;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        socket.connect();
        link.setActiveBluetoothDevice(device);
        // The user-action status is set to connect before the socket is handed over, so the
        // handler treats the socket as a link the user opened.
        link.m_btUserAction.m_stausUserAction = BluetoothUserActionClass.STATUS_USERACTION.USERACTION_BT_CONNECT;
        link.manageConnectedSocket(socket);
        // Once the socket is handed over, its streams are pointed at the terminal's pipes, so SDK
        // writes reach the terminal and its answers come back.
        BluetoothSocketClass streams = link.getBluetoothSocketClassInstance();
        streams.setInputStream(terminal.hostInput());
        streams.setOutputStream(terminal.hostOutput());

        File dir = new File(host.getExternalFilesDir(null), "ralrero/data/ftp/sp530");
        dir.mkdirs();
        // The fixed seed gives the same APP.BIN content on every run.
        new Random(7).nextBytes(app);
        // The list names both files between its [SP530] and [END] lines, in the order they are
        // expected to be sent.
        Files.write(new File(dir, "list.txt").toPath(), "[SP530]\nAPP.BIN\nCFG.TXT\n[END]\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "APP.BIN").toPath(), app);
        Files.write(new File(dir, "CFG.TXT").toPath(), cfg);
        SharedPreference.setIsTmsFilesAvailableInLocal(true);
    }

    @After public void disconnect() {
        SP530Communicator.freeInstance();
        // Cleared along with the mutual-authentication statics because they outlive the test
        // instance.
        ApiAppMain.getInstance().m_SP530BTEventsForActivity = null;
        Application.RxmsgForMutuAuth = null;
        Application.SkeyForMutuAuth = null;
        terminal.close();
    }

    @Test public void transferPushesTheFilesBlockByBlock() throws Exception {
        TMSUpdate update = new TMSUpdate(host);
        update.transferTMS(listener);
        // The expected percentages are blocks sent over three blocks, rounded to two decimals:
        // after one block 1/3 gives 33.33, and after two 2/3 gives 66.67.
        waitFor("transfer", 30_000, () -> events.contains("completed"));

        // 3 blocks of 1016 bytes: two of APP.BIN, one of CFG.TXT
        assertEquals(Arrays.asList("initializing", "started", "progress 0.0", "progress 33.33", "progress 66.67",
                "progress 100.0", "completed"), events);
        assertArrayEquals(app, terminal.file("APP.BIN"));
        assertArrayEquals(cfg, terminal.file("CFG.TXT"));
        assertFalse(update.isTransferInProgress());
    }

    @Test public void downloadLeftUnfinishedOverAnHourAgoIsScheduledAgain() throws Exception {
        // With CFG.TXT deleted, the list names a file that is not on disk.
        new File(host.getExternalFilesDir(null), "ralrero/data/ftp/sp530/CFG.TXT").delete();
        SimpleDateFormat started = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // The download began 90 minutes ago, more than an hour back, and the next download time is
        // set an hour ahead.
        SharedPreference.setTmsFileDownloadTime(started.format(new Date(System.currentTimeMillis() - 90 * 60_000L)));
        SharedPreference.setTmsDownloadDateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 3_600_000L)));

        new TMSUpdate(host).transferTMS(listener);
        // Only a failure with code 1 is reported, with no start or progress events, and one alarm
        // is scheduled.
        assertEquals(Arrays.asList("failed 1 TMS files does not exist"), events);
        assertEquals(1, shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test public void cancelStopsTheTransferAndRebootsTheTerminal() throws Exception {
        TMSUpdate update = new TMSUpdate(host);
        update.transferTMS(listener);
        // Cancelling after the first block stops the transfer part of the way through APP.BIN.
        waitFor("first block", 30_000, () -> events.contains("progress 33.33"));

        update.cancelUpdateAndRebootTerminal();
        waitFor("reboot request", 20_000, () -> terminal.commands().contains(0x36));
        // Both the terminal's answer and the SDK's local channel buffer must be drained before the
        // cancel callback is checked.
        waitFor("its answer read", 5_000, () -> terminal.isAnswerTaken()
                && SP530Communicator.getInstance(host).m_instAppMcpCHelper.getLocalChannelBufferSize() == 0);
        waitFor("cancel reported", 5_000, () -> events.contains("failed 4 Terminal update cancelled"));
        assertFalse(events.contains("completed"));
        // CFG.TXT would have come in the third block, so it never reaches the terminal.
        assertNull(terminal.file("CFG.TXT"));
    }
}
