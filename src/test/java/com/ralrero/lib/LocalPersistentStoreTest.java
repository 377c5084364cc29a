/*
 * Checks LocalPersistentStore's fetch-once cache against a loopback HTTP server that counts
 * requests, and checks FileHelper and FileUriHelper on real files under mounted external storage
 * and on a test content provider. getPersistentData returns the stored file when it exists and is
 * not empty; otherwise it downloads the file and keeps it. A failed download returns null and
 * leaves no file behind. NamedDocuments answers every query with one display-name row built from
 * the uri's last path segment.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The stored file, else a download from an HTTP server that is then kept; file lists and names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalPersistentStoreTest {
    private static final byte[] BODY = "terminal parameters v2".getBytes(StandardCharsets.US_ASCII);
    /**
     * The handler runs on the server's own thread, so the counter is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private Context context;

    @Before public void startServer() throws Exception {
        // Mounted storage lets the store and FileHelper use external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/params.bin", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(BODY); }
        });
        server.start();
    }

    @After public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test public void downloadsOnceThenServesTheKeptFile() throws Exception {
        LocalPersistentStore.createEmptyFile("ralrero", "params.bin"); // an empty file counts as missing
        // The empty file counts as missing, so this first call downloads and keeps the body.
        byte[] first = LocalPersistentStore.getPersistentData(context, "ralrero", "params.bin", url("/params.bin"), null);
        assertArrayEquals(BODY, first);
        byte[] second = LocalPersistentStore.getPersistentData(context, "ralrero", "params.bin", url("/params.bin"), null);
        assertArrayEquals(BODY, second);
        // Two calls made only one request, so the second was served from the kept file.
        assertEquals(1, requests.get());
        // a failed download gives null and keeps nothing
        assertNull(LocalPersistentStore.getPersistentData(context, "ralrero", "missing.bin", url("/missing.bin"), null));
        assertFalse(LocalPersistentStore.checkFileExist("ralrero", "missing.bin"));
    }

    @Test public void listsFilesByExtensionAndNamesUris() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ralrero/data");
        dir.mkdirs();
        // b.txt is written before a.txt, and c.bin has another extension.
        for (String name : new String[] {"b.txt", "a.txt", "c.bin"}) Files.write(new File(dir, name).toPath(), BODY);
        FileHelper files = FileHelper.getInstance();
        // Only .txt names are returned, as a.txt then b.txt, although b.txt was written first.
        assertEquals(Arrays.asList("a.txt", "b.txt"), files.getFilenameListFromExternalStorage("ralrero/data", ".txt"));
        // Without an extension filter all three files are listed.
        assertEquals(3, files.getFilenameListFromExternalStorage("ralrero/data").size());
        // A folder that does not exist gives null, not an empty list.
        assertNull(files.getFilenameListFromExternalStorage("ralrero/none"));

        // Registers the provider under the authority docs.test, so content uris with that
        // authority resolve to it.
        Robolectric.setupContentProvider(NamedDocuments.class, "docs.test");
        FileUriHelper uris = FileUriHelper.getInstance();
        // For a content uri the name comes from the provider's display name column: the last
        // segment 7 gives receipt 7.pdf.
        assertEquals("receipt 7.pdf", uris.getDisplayName(context, Uri.parse("content://docs.test/document/7")));
        // For a file uri the name is the last path segment.
        assertEquals("nth_1.zip", uris.getDisplayName(context, Uri.parse("file:///storage/emulated/0/zip/nth_1.zip")));
        // The extension keeps its dot, and a name without a dot gives an empty string.
        assertEquals(".zip", uris.getExtension("nth_1.zip"));
        assertEquals("", uris.getExtension("README"));
    }

    /** A document provider that knows one display name. */
    public static class NamedDocuments extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and sort order are ignored; every query returns the same single
         * row.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"receipt " + uri.getLastPathSegment() + ".pdf"});
            return cursor;
        }
        /**
         * The type and write methods do nothing, because only queries are used.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
