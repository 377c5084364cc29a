/*
 * Tests the path from the home settings page to GalnevexSetupActivity, and that screen's merchant
 * sign-in to the payment web service. One PayWebService serves every test in the class: it starts
 * in @BeforeClass and stops in @AfterClass. SdkHost.newProcess is called before each test.
 * initialize fills the fields, grants the permissions, presses Initialize, opens the permission
 * screen and waits until the progress dialog is gone. After a wrong password a toast appears and
 * isLoginSuccess stays false; after the right one, terminal and key details can be read from the
 * SDK's SharedPreference.
 */
package com.talnevex.wosul;

import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import galnevex.net.spectratechlib_api.SdkHost;
import galnevex.net.spectratechlib_api.utils.SharedPreference;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import paystandin.PayData;
import paystandin.PayWebService;

/** Settings opens the terminal setup screen, which signs the merchant in to the payment web service. */
@RunWith(RobolectricTestRunner.class)
public class TerminalSetupTest extends WithStandInServer {
    private static PayWebService payService;

    @BeforeClass public static void startPayService() throws Exception {
        payService = new PayWebService(PayData.load()).start();
    }

    @AfterClass public static void stopPayService() {
        payService.stop();
    }

    @Before public void newSdkProcess() throws Exception {
        SdkHost.newProcess();
    }

    /** Fills the fields, presses Initialize and waits until the screen has shown the answer. */
    private static void initialize(GalnevexSetupActivity setup, String user, String password) throws InterruptedException {
        ((EditText) setup.findViewById(R.id.username)).setText(user);
        ((EditText) setup.findViewById(R.id.psswrd)).setText(password);
        // Permissions are granted before the click, so opening the permission screen afterwards
        // finds them granted and starts the sign-in.
        SdkHost.grantLoginPermissions();
        click(setup.findViewById(R.id.btn_initialize));
        SdkHost.openPermissionScreen(); // the granted permissions start the sign-in, under a progress dialog
        // The answer is checked only once the progress dialog is gone, so the toast or the stored
        // details are already in place.
        waitFor("the sign-in answer", () -> !setup.isShowProgressDialog());
    }

    @Test public void settingsOpensTheSetupScreenWhichSignsTheMerchantIn() throws Exception {
        HomeActivity home = AndroidHost.openHome();
        click(home.findViewById(R.id.imgProfilePic));
        click(home.findViewById(R.id.txtSettings));
        click(home.findViewById(R.id.btn_setupgeidea));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GalnevexSetupActivity.class.getName(), next.getComponent().getClassName());
        GalnevexSetupActivity setup = Robolectric.buildActivity(GalnevexSetupActivity.class, next).setup().get();

        initialize(setup, "merchant1", "wrong");
        assertEquals("Invalid login", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreference.isLoginSuccess());
        // The padded name " merchant1 " still signs in, so the surrounding spaces do not reach the
        // comparison.
        initialize(setup, " merchant1 ", "pay123");
        assertTrue(SharedPreference.isLoginSuccess());
        assertEquals("11110001", SharedPreference.getUserDetails().getTerminalId());
        assertEquals("Main Branch Cashier", SharedPreference.getUserDetails().getUserName());
        // The 16-digit terminal id begins with the 8-digit one: "11110001" followed by "00000001".
        assertEquals("1111000100000001", SharedPreference.getTerminalId16());
        assertEquals("1", SharedPreference.getIsGDSK());
        assertEquals("gw-secret-merchant1", SharedPreference.getPosSecretKey());
    }
}
