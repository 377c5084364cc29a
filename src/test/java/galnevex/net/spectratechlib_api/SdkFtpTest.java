/*
 * Checks the SDK's FTP transfers against an FtpStandIn server rooted in a temporary folder and
 * against the web service, both new for each test, with the SDK reset after they start. The trace
 * log upload and the database upload follow a sign-in. The TMS download is scheduled through
 * AlarmManager and fired by the test. Results are checked as files the FTP server stored or the
 * SDK wrote locally, and as reports the web service received.
 */
package galnevex.net.spectratechlib_api;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import com.google.gson.JsonObject;
import ftpstandin.FtpStandIn;
import galnevex.net.spectratechlib_api.dtos.WebServiceError;
import galnevex.net.spectratechlib_api.services.WebServiceResponse;
import galnevex.net.spectratechlib_api.utils.AppLogger;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;
import paystandin.PayData;
import paystandin.PayWebService;

/** The database upload and its report, the trace log upload and the TMS file download, over FTP. */
@RunWith(RobolectricTestRunner.class)
public class SdkFtpTest {
    /**
     * JUnit creates and deletes this folder around each test, so the FTP server starts empty.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private PayData data;
    private PayWebService webService;
    private FtpStandIn ftp;
    private Application app;

    @Before public void startStandInsInANewProcess() throws Exception {
        data = PayData.load();
        webService = new PayWebService(data).start();
        ftp = new FtpStandIn(folder.getRoot()).start();
        SdkHost.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After public void stopStandIns() {
        webService.stop();
        ftp.stop();
    }

    private static void awaitLogUpload() throws InterruptedException {
        // Reads the logger's private upload thread by reflection. join waits at most 15 seconds
        // and does not fail on timeout, so a slow upload shows up only in later assertions.
        Thread upload = ReflectionHelpers.getField(AppLogger.get(), "uploadThread");
        upload.join(15_000);
    }

    @Test public void aFullTraceLogIsSentUnderTheTerminalIdAtSignIn() throws Exception {
        AppLogger.get().startLogging(); // an earlier session
        // Waits for the first session's upload to finish before new entries are written.
        awaitLogUpload();
        AppLogger.Log("Sale", "card approved 12.50");
        AppLogger.Log("Filler", "x".repeat(1024 * 1024)); // the log is full: it is pending at the next start

        // The sign-in starts the next logging session, whose upload is awaited next.
        assertNull(SdkHost.signIn("merchant1", "pay123"));
        awaitLogUpload();
        File[] sent = new File(ftp.logs(), FtpStandIn.TRANSACTION_LOGS).listFiles();
        // Exactly one file arrived, so the earlier session's upload sent nothing.
        assertEquals(1, sent.length);
        // The name is a fixed prefix, the terminal id 11110001 and a 14-digit timestamp. The name
        // itself serves as the failure message.
        assertTrue(sent[0].getName(), sent[0].getName().matches("Android_MPOS_SDK_11110001_\\d{14}\\.log"));
        assertTrue(Files.readString(sent[0].toPath(), StandardCharsets.UTF_8).contains("Sale :: card approved 12.50"));
    }

    @Test public void theDatabaseFileIsStoredAndItsUploadReported() throws Exception {
        synchronized (data) {
            // Flags merchant1 for database upload under the PayData lock, before signing in.
            data.merchant("merchant1").isUploadDB = "1";
        }
        assertNull(SdkHost.signIn("merchant1", "pay123"));
        AtomicReference<Object> answer = new AtomicReference<>();
        WebServiceApi.getInstance(app).autoDatabaseFileUpload(new WebServiceResponse<Boolean>() {
            @Override public void onExecuting() {}

            @Override public void onResponse(Boolean known) {
                answer.set(known);
            }

            @Override public void onError(WebServiceError error) {
                answer.set(error);
            }
        });
        // The answer comes asynchronously through either callback, so the test waits until one of
        // them has stored a value.
        waitFor("the upload report's answer", () -> answer.get() != null);
        // Comparing with true fails if onError stored an error object instead.
        assertEquals(true, answer.get());
        List<JsonObject> reports;
        synchronized (data) {
            reports = List.copyOf(data.received("DBUPLOADSTATUS"));
        }
        assertEquals(1, reports.size());
        assertEquals("11110001", reports.get(0).get("TERMINALID").getAsString());
        // The report's FILENAME names the stored file, whose bytes must match the local
        // Mpos_Database file.
        File stored = new File(new File(ftp.logs(), FtpStandIn.DATABASES), reports.get(0).get("FILENAME").getAsString());
        assertArrayEquals(Files.readAllBytes(app.getDatabasePath("Mpos_Database").toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test public void theScheduledDownloadFetchesTheListedTmsFiles() throws Exception {
        File served = new File(ftp.tms(), "sp530");
        byte[] firmware = new byte[3000];
        // A fixed seed gives the same 3000 bytes on every run, so the comparison can be repeated.
        new Random(3).nextBytes(firmware);
        byte[] config = "terminal=1\n".getBytes(StandardCharsets.UTF_8);
        // list.txt names APP.BIN and CFG.TXT between its [SP530] and [END] lines, and only those
        // two files are checked locally.
        Files.write(new File(served, "list.txt").toPath(), "[SP530]\nAPP.BIN\nCFG.TXT\n[END]\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, "APP.BIN").toPath(), firmware);
        Files.write(new File(served, "CFG.TXT").toPath(), config);
        // The download time is one hour ahead, so the download waits for the alarm fired below.
        SharedPreference.setTmsDownloadDateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + 3_600_000L)));

        new TMSUpdate(app).downloadTMSFilesFromFTP();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()); // the download time has come
        // The download finishes asynchronously, so the test waits for its flag in the preferences.
        waitFor("the TMS files", SharedPreference::isTmsFilesAvailableInLocal);

        // Files land under the app's external files directory, in a folder with the same sp530
        // name the server uses.
        File local = new File(app.getExternalFilesDir(null), "ralrero/data/ftp/sp530");
        assertArrayEquals(firmware, Files.readAllBytes(new File(local, "APP.BIN").toPath()));
        assertArrayEquals(config, Files.readAllBytes(new File(local, "CFG.TXT").toPath()));
    }
}
