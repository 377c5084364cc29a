/*
 * Runs parts of the payment SDK under Robolectric, each test on a fresh application with the SDK's
 * singletons reset by SdkHost.newProcess. Terminal responses are built as hex text by ascii and df
 * and fed to BufferProcessor. Its results are read back from static fields, so each assertion must
 * follow the getReceipt call it checks. Other tests drive the SDK through broadcasts, a bound
 * SessionService, the setup activity and a crashing thread, then check the broadcasts sent, the
 * dialogs shown or the files written.
 */
package galnevex.net.spectratechlib_api;

import static android.os.Looper.getMainLooper;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.talnevex.wosul.GalnevexSetupActivity;
import galnevex.net.spectratechlib_api.enume.TRANSACTIONMODE;
import galnevex.net.spectratechlib_api.session.SessionManager;
import galnevex.net.spectratechlib_api.session.SessionService;
import galnevex.net.spectratechlib_api.session.SessionServiceConnectionListener;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The SDK's auto-reconciliation, session timer, response buffers, base screen and crash log. */
@RunWith(RobolectricTestRunner.class)
public class PaymentSdkTest {
    private Application app;

    /**
     * Resets the SDK first, then keeps the application Robolectric made for this test, which is
     * the one newProcess passed to GalnevexSDK.initialize.
     */
    @Before public void newProcess() {
        SdkHost.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Gives two uppercase hex digits per ISO-8859-1 byte, so "P1" becomes "5031".
     */
    private static String ascii(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.ISO_8859_1)) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    /** One terminal tag: DF, the tag byte, a one-byte length, the value. */
    private static String df(String tag, String hexValue) {
        // The length byte counts bytes, not hex digits. For example, df("04", "000000012550") has
        // 12 digits, so the length is 06 and the result is "DF0406000000012550". A value must be
        // at most 255 bytes to fit in two hex digits.
        return "DF" + tag + String.format("%02X", hexValue.length() / 2) + hexValue;
    }

    private boolean broadcastSent(String action) {
        // Searches every intent the application broadcast in this test, including the schedule
        // intents the test sent itself.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test public void autoReconciliationGoesOutWhenTheTerminalIsVerifiedElseWaits() throws Exception {
        Intent schedule = new Intent("galnevex.autoreconciliation.schedule");
        app.sendBroadcast(schedule);
        // Runs the pending main-looper work so the schedule broadcast's receivers have finished
        // before the checks.
        shadowOf(getMainLooper()).idle();
        // With no sign-in and no connected terminal, the schedule only records the pending
        // reconciliation in the preferences and broadcasts nothing.
        assertTrue(app.getSharedPreferences(SharedPreference.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getBoolean("IsAutoRecon", false));
        assertFalse(broadcastSent(ApiAppMain.ACTION_AUTO_RECONCILIATION));

        SharedPreference.setIsLoginSuccess(true);
        BluetoothDevice terminal = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        BluetoothSocket socket = terminal.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Robolectric's Bluetooth shadows let the socket connect with no device. The link then
        // takes it as its connected socket, which, together with the login flag, lets the second
        // schedule go out.
        socket.connect();
        SP530BTEvents link = ApiAppMain.getInstance().obtainSP530BTEvents(app);
        link.setActiveBluetoothDevice(terminal);
        link.manageConnectedSocket(socket);
        app.sendBroadcast(schedule);
        shadowOf(getMainLooper()).idle();
        assertTrue(broadcastSent(ApiAppMain.ACTION_AUTO_RECONCILIATION));
    }

    @Test public void aSessionTimesOutAndAKilledOneStartsAgain() throws Exception {
        SessionService service = Robolectric.buildService(SessionService.class).create().get();
        // Binding to SessionService returns this instance's own binder, so SessionManager talks to
        // the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SessionService.class), service.onBind(null));
        AtomicBoolean connected = new AtomicBoolean();
        SessionManager sessions = SessionManager.getSessionService(app, new SessionServiceConnectionListener() {
            @Override public void onSessionServiceConnected() {
                connected.set(true);
            }

            @Override public void onSessionServiceDisconnected() {}
        });
        // The connection callback arrives asynchronously, so sessions start only after the manager
        // reports itself connected.
        waitFor("the session service", connected::get);
        AtomicBoolean timedOut = new AtomicBoolean();
        sessions.setSessionTimeoutListener(() -> timedOut.set(true));
        sessions.startSession(60);
        // Killing the 60-second session before it can expire shows that a new session can still
        // start. Only the 1-second session then fires the listener.
        sessions.killSession();
        sessions.startSession(1);
        waitFor("the time-out", timedOut::get);
        assertFalse(sessions.isSessionServiceConnected());
    }

    @Test public void purchaseAndReconciliationResponsesAreRead() {
        BufferProcessor processor = new BufferProcessor();
        // Tags 02, 04, 25, 82, 84 and 27 are each wrapped by df. The amount tag is given directly
        // as hex digits, not through ascii.
        processor.getReceipt(TRANSACTIONMODE.TRANSACTIONMODE_AMOUNT, df("02", ascii("4406470000001234"))
                + df("04", "000000012550") + df("25", ascii("500100000001")) + df("82", ascii("P1"))
                + df("84", ascii("000000")) + df("27", ascii("000")));
        // These static fields keep their values until the next getReceipt call overwrites them.
        assertEquals("Success", BufferProcessor.MPOSResponseString);
        assertEquals("4406470000001234", BufferProcessor.CardNumber);
        assertEquals("000000012550", BufferProcessor.Amount);
        assertEquals("500100000001", BufferProcessor.RRN);
        assertEquals("mada", BufferProcessor.CardType);
        assertEquals("Purchase", BufferProcessor.TransType);
        assertEquals("000", BufferProcessor.ResponseCode);

        // merchant fields: version|name EN|name AR|address EN|address AR|address 2 EN|address 2 AR
        String merchant = ascii("1.0|Wosul Shop||King Fahd Road|") + "81" + ascii("|Riyadh|") + "83";
        // The batch-mode result is checked through MPOSResponseString1 and ReconciliationResponse,
        // not through the purchase fields above.
        processor.getReceipt(TRANSACTIONMODE.TRANSACTIONMODE_AMOUNT_BATCH, df("91", merchant) + df("94", ascii("P1|3|37500")));
        assertEquals("Success", BufferProcessor.MPOSResponseString1);
        assertEquals("P1|3|37500", BufferProcessor.ReconciliationResponse);
        assertEquals("Wosul Shop", BufferProcessor.MerchantNameEN);
        // The two English address parts are joined by a comma with no space.
        assertEquals("King Fahd Road,Riyadh", BufferProcessor.MerchantAddEN);
        assertEquals("\u0663 , \u0661", BufferProcessor.MerchantAddAR); // a reconciliation receipt puts the short second line first
    }

    @Test public void aMerchantNameHoldingTheByteDfIsReadWhole() {
        // the Arabic name holds heh (DF), and the bytes after it look like a card number tag
        String merchant = ascii("1.0|Wosul Shop|") + "A9DF02A7" + ascii("|King Fahd Road");
        // Tag 02 comes before the look-alike bytes inside tag 91. The card number must come from
        // the real tag, and the name and address from the full length of tag 91.
        new BufferProcessor().getReceipt(TRANSACTIONMODE.TRANSACTIONMODE_AMOUNT, df("02", ascii("4406470000001234")) + df("91", merchant));
        assertEquals("Success", BufferProcessor.MPOSResponseString);
        assertEquals("4406470000001234", BufferProcessor.CardNumber);
        assertEquals("\uFEDF\uFEE9\uFEE7", BufferProcessor.MerchantNameAR);
        assertEquals("King Fahd Road", BufferProcessor.MerchantAddEN);
    }

    @Test public void setupScreenBaseBuildsTheAmountTlvAndShowsAlerts() {
        GalnevexSetupActivity setup = Robolectric.buildActivity(GalnevexSetupActivity.class).setup().get();
        byte[] currency = {0x5F, 0x2A, 0x02, 0x06, (byte) 0x82};
        byte[] amount = {0, 0, 0, 0, 0x12, 0x50};
        // The result is tag 9F02, length 06, the six amount bytes, then the currency bytes
        // unchanged.
        assertArrayEquals(new byte[] {(byte) 0x9F, 0x02, 0x06, 0, 0, 0, 0, 0x12, 0x50, 0x5F, 0x2A, 0x02, 0x06, (byte) 0x82},
                setup.getTransactionTlvData(amount, currency));
        // A five-byte amount gives null, not a shorter TLV.
        assertNull(setup.getTransactionTlvData(new byte[5], currency));
        setup.popupAlertDialog("Terminal", "Not paired");
        assertEquals("Not paired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test public void anUncaughtCrashIsWrittenToTheTraceLog() throws Exception {
        AppLogger.get().startLogging(); // as after a sign-in
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("terminal link lost");
        });
        // Java calls a thread's UncaughtExceptionHandler on the dying thread before it ends, so
        // the SDK's handler runs here.
        crashing.setUncaughtExceptionHandler(GalnevexSDK.get()); // as the SDK's caller installs it
        crashing.start();
        // join returns only after the thread, and so the handler, has finished, so the log is
        // written before the search.
        crashing.join();
        // The trace log's folder and name are not fixed here, so every regular file under the
        // files directory is searched for both markers.
        try (Stream<Path> files = Files.walk(app.getFilesDir().toPath())) {
            assertTrue(files.filter(Files::isRegularFile).anyMatch(file -> {
                try {
                    // ISO-8859-1 maps every byte to a character, so reading never fails on bytes
                    // that are not valid text.
                    String log = Files.readString(file, StandardCharsets.ISO_8859_1);
                    return log.contains("APP CRASHED") && log.contains("IllegalStateException: terminal link lost");
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }));
        }
    }
}
