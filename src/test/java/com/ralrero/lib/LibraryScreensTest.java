/*
 * Drives three small screens through Robolectric controllers and checks their views, toasts and
 * finishing. ShowStringActivity shows a title and a message from intent extras.
 * VersionInfoActivity shows the package version data and also exercises the base activity's timed
 * progress dialog. MFGTestLoopbackClientActivity echoes bytes on streams that its static setIO
 * must hand over before the screen is built. The loopback test joins two pipe pairs, so the test
 * thread acts as the peer on the far ends.
 */
package com.ralrero.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.ralrero.lib.mfgtest.MFGTestLoopbackClientActivity;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The library's small screens: show-text, version info with the base activity, loopback test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LibraryScreensTest {

    /**
     * Reads the current text of the TextView with the given id on the given screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View contentRoot(android.app.Activity screen) {
        // The first child of android.R.id.content is the root of the layout the screen inflated,
        // which is where a tap outside the message lands.
        return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test public void showStringShowsTitleAndMessageAndATapOutsideCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowStringActivity.class)
                .putExtra(ShowStringActivity.KEY_INPUTTITLE, "Terminal")
                .putExtra(ShowStringActivity.KEY_INPUTSTRING, "Key exchange done");
        ShowStringActivity screen = Robolectric.buildActivity(ShowStringActivity.class, intent).setup().get();
        // With a title extra the title container is visible and holds that title.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.title_container).getVisibility());
        assertEquals("Terminal", text(screen, R.id.tv_title));
        assertEquals("Key exchange done", text(screen, R.id.tv_msg));

        Intent untitledIntent = new Intent(intent);
        untitledIntent.removeExtra(ShowStringActivity.KEY_INPUTTITLE);
        ShowStringActivity untitled = Robolectric.buildActivity(ShowStringActivity.class, untitledIntent).setup().get();
        // Without the title extra the container is GONE, so it takes no space at all.
        assertEquals(View.GONE, untitled.findViewById(R.id.title_container).getVisibility());

        // A click on the content root finishes the screen.
        contentRoot(screen).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test public void versionInfoShowsTheAppVersionAndOkIsIgnoredWhilePaused() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // This edits the package info Robolectric hands out, so the version name and code must be
        // set before setup builds the screen.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "2.4.1";
        info.versionCode = 241;
        ActivityController<VersionInfoActivity> controller = Robolectric.buildActivity(VersionInfoActivity.class).setup();
        VersionInfoActivity screen = controller.get();
        assertEquals("Version: 2.4.1", text(screen, R.id.setting_versionname));
        assertEquals("Build: 241", text(screen, R.id.setting_versioncode));

        controller.pause();
        // While the screen is paused, the OK click is ignored and the screen keeps running.
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(screen.isFinishing());
        controller.resume();
        // After resume the same click finishes the screen.
        screen.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test public void baseActivityDismissesItsProgressDialogAfterTheTimeSlot() {
        VersionInfoActivity screen = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        // The dialog is shown at once and dismissed after 3000 ms of main-looper time.
        screen.showProgressDialogAndDismissInTimeSlot(3000);
        assertTrue(screen.isShowProgressDialog());
        // At 2900 ms the dialog is still showing; the next 100 ms reach 3000 and dismiss it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertTrue(screen.isShowProgressDialog());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(screen.isShowProgressDialog());
    }

    @Test public void loopbackEchoesThePeersDataUntilStopped() throws Exception {
        // With no streams set, the screen shows a toast with code 1000 and leaves the status text
        // empty.
        MFGTestLoopbackClientActivity.setIO(null, null);
        MFGTestLoopbackClientActivity unconnected = Robolectric.buildActivity(MFGTestLoopbackClientActivity.class).setup().get();
        assertEquals("Please make a connection first, code: 1000", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(unconnected, R.id.process_status_text));

        PipedOutputStream peerOut = new PipedOutputStream();
        PipedInputStream peerIn = new PipedInputStream();
        // The screen reads what the test writes to peerOut and writes into a pipe that the test
        // reads through peerIn.
        MFGTestLoopbackClientActivity.setIO(new PipedInputStream(peerOut), new PipedOutputStream(peerIn));
        ActivityController<MFGTestLoopbackClientActivity> controller = Robolectric.buildActivity(MFGTestLoopbackClientActivity.class).setup();
        MFGTestLoopbackClientActivity screen = controller.get();
        // Idling runs the UI updates the screen has posted, so the status reads Start.
        ShadowLooper.idleMainLooper();
        assertEquals("Start", text(screen, R.id.process_status_text));

        byte[] ping = "PING 0001".getBytes(StandardCharsets.US_ASCII);
        peerOut.write(ping);
        peerOut.flush();
        byte[] echo = new byte[ping.length];
        // A pipe read can return fewer bytes than asked for, so the loop keeps reading until all 9
        // bytes have arrived.
        for (int n = 0; n < echo.length; ) n += peerIn.read(echo, n, echo.length - n);
        assertArrayEquals(ping, echo);

        screen.findViewById(R.id.btn_stop).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Stop", text(screen, R.id.process_status_text));
        try {
            peerOut.write(ping);
        } catch (IOException readerEnded) { // the screen's reader thread has already ended: nobody reads
        }
        // The pause gives any late echo time to arrive; nothing available then shows that echoing
        // has stopped.
        Thread.sleep(100);
        assertEquals(0, peerIn.available());
        // Destroying the screen ends its lifecycle before the next test runs.
        controller.destroy();
    }
}
