/*
 * Checks the files download screen end to end. The intent names a folder under external storage
 * and a list of urls, and the start button fetches each url from a loopback HTTP server. The
 * screen then reports the counts in a toast, moves finished entries to one list and leaves failed
 * ones in the other. On finish it sets an OK result whose extra says a file was downloaded. The
 * server answers only one path, so any other url gets a not-found reply and counts as a failure.
 */
package com.ralrero.lib;

import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import com.ralrero.lib.conf.RalreroPathClass;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The files download screen fetching a list of urls from an HTTP server on this machine into a folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilesDownloadActivityTest {
    /**
     * The downloaded file must match these bytes exactly.
     */
    private static final byte[] BODY = "terminal parameters v3".getBytes(StandardCharsets.US_ASCII);
    private HttpServer server;

    @Before public void startServer() throws Exception {
        // Without a mounted state the screen could not use external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/params.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(BODY); }
        });
        server.start();
    }

    @After public void stopServer() {
        server.stop(0);
    }

    private Intent screen(String directory, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesDownloadActivity.class);
        // With a null directory the extra is left out entirely, which sets up the unset-folder
        // case.
        if (directory != null) intent.putExtra(FilesDownloadActivity.KEY_DOWNLOAD_DIRECTORY, directory);
        intent.putStringArrayListExtra(FilesDownloadActivity.KEY_URL_FILE_LIST, new ArrayList<>(Arrays.asList(urls)));
        return intent;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test public void downloadsTheUrlsIntoTheFolderAndKeepsTheFailedOnes() throws Exception {
        // start refuses while no folder is set
        FilesDownloadActivity noFolder = Robolectric.buildActivity(FilesDownloadActivity.class, screen(null, url("/files/params.bin"))).setup().get();
        noFolder.findViewById(R.id.btn_start).performClick();
        // Pressing start with no folder set only shows this toast.
        assertEquals("The download directory is not set", ShadowToast.getTextOfLatestToast());

        FilesDownloadActivity activity = Robolectric.buildActivity(FilesDownloadActivity.class,
                screen("downloads", url("/files/params.bin?v=3"), url("/files/missing.bin"))).setup().get();
        File folder = new File(Environment.getExternalStorageDirectory(), "downloads");
        // The folder is resolved under the external storage root and shown with a trailing slash.
        assertEquals(folder.getPath() + "/", ((TextView) activity.findViewById(R.id.tv_download_file_path_val)).getText().toString());
        // Setting up the screen creates a .nomedia file under the library's external root path.
        assertTrue(new File(RalreroPathClass.EXTERNAL_ROOTPATH, ".nomedia").exists());

        activity.findViewById(R.id.btn_start).performClick();
        // The download finishes asynchronously, so the test polls for the summary toast instead of
        // asserting at once.
        waitFor("the download summary", () -> "Download success: 1, fail: 1".equals(ShadowToast.getTextOfLatestToast()));
        // The query string is left out of the saved name: params.bin?v=3 is stored as params.bin.
        assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "params.bin").toPath()));
        // The fetched url moves to the downloaded list, and the one that got a not-found reply
        // stays in the to-be-downloaded list.
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_files_downloaded)).getCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_files_tobedownload)).getCount());

        activity.finish();
        // Finishing after a successful download returns RESULT_OK with the downloaded flag set to
        // true.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(FilesDownloadActivity.KEY_HAVE_FILE_DOWNLOADED, false));
    }
}
