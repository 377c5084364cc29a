/*
 * Robolectric tests of the app's start-up against the POS server that WithStandInServer supplies
 * as server. They cover SDK readiness, sign-in, the reference-data sync, the main and user menus,
 * the profile page, logout, exit, session expiry and the offline message. Most tests reach the
 * home screen through AndroidHost helpers, act on views with click, and compare stored settings,
 * database tables and screen text with server.data(). Settings and the application are fetched
 * again before each test.
 */
package com.talnevex.wosul;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.latestDialogMessage;
import static com.talnevex.wosul.AndroidHost.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.DbHelper;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.dialogs.CommonDialog_Ok;
import com.talnevex.wosul.dialogs.ExitConfirmDialog;
import com.talnevex.wosul.dialogs.SessionExpiredDialog;
import com.talnevex.wosul.fragments.ProfileFragment;
import com.talnevex.wosul.fragments.SalesFragment;
import galnevex.net.spectratechlib_api.GalnevexSDK;
import galnevex.net.spectratechlib_api.WebServiceApi;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.PosData;

/** The payment SDK starting with the app; sign-in, start-up sync, menus, the profile page, logout, exit, session expiry, error messages. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends WithStandInServer {
    private Application app;
    private AppSettings settings;

    /**
     * Robolectric gives each test a fresh Application, so the application and settings handles are
     * fetched again here rather than kept across tests.
     */
    @Before public void readSettings() throws Exception {
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
    }

    /**
     * No test code starts the SDK, so readiness here shows it is set up when the application
     * itself is created.
     */
    @Test public void sdkIsInitializedWithTheApplication() {
        assertTrue(app instanceof AppController);
        assertTrue(GalnevexSDK.isReady());
        assertNotNull(WebServiceApi.getInstance(app)); // throws before GalnevexSDK.initialize
    }

    @Test public void signInStoresTheSessionAndOpensHome() throws Exception {
        // an empty password is refused on the screen, a wrong one by the server, whose message is shown
        LoginActivity login = AndroidHost.openLogin();
        ((EditText) login.findViewById(R.id.edtTxtEmail)).setText("admin@shop.test");
        // Only the email is filled in, so the screen marks the empty password field and the
        // request goes no further.
        click(login.findViewById(R.id.btnLogin));
        assertNotNull(((EditText) login.findViewById(R.id.edtTxtPassword)).getError());
        // signIn returns the Intent of the next screen, or null when sign-in does not move on, as
        // here after the server refuses the password; the last argument is the office id later
        // checked against OfficeID.
        assertNull(AndroidHost.signIn("admin@shop.test", "wrong", 1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog_Ok);
        assertFalse(latestDialogMessage().isEmpty());
        // A failed sign-in must not leave a token behind, since a stored token is what skips the
        // sign-in screen.
        assertNull(settings.getStringValue(PrefKeys.UserToken));

        Intent next = AndroidHost.signIn("admin@shop.test", "admin123", 1);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(settings.getStringValue(PrefKeys.UserToken));
        assertEquals("admin@shop.test", settings.getStringValue(PrefKeys.UserEmail));
        assertEquals(1, settings.getIntValue(PrefKeys.OfficeID));
        // Sign-in also stores the server's office list, one database row per office.
        assertEquals(server.data().offices.size(), new DbHelper(app).getAllOffices().size());
        // a stored session skips the sign-in screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a token already stored, LoginActivity finishes during setup and starts HomeActivity
        // instead of showing its form.
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opening home runs the start-up sync. Each table's row count must equal the length of the
     * matching server list, so a missing or duplicated row in any table fails the test.
     */
    @Test public void homeLoadsTheReferenceListsIntoTheDatabase() throws Exception {
        AndroidHost.openHome();
        PosData data = server.data();
        DbHelper db = new DbHelper(app);
        assertEquals(data.itemGroups.size(), db.getAllCategories().size());
        assertEquals(data.counters.size(), db.getAllStoreCounter().size());
        assertEquals(data.customers.size(), db.getAllCustomers().size());
        assertEquals(data.priceTypes.size(), db.getAllPriceType().size());
        assertEquals(data.cardTypes.size(), db.getAllCardTypes().size());
        assertEquals(data.items.size(), db.getAllProducts().size());
        assertEquals(data.users.size(), db.getAllAdminUsers().size());
        assertEquals(data.units.size(), db.getAllUnits().size());
        // The server sends product groups in two pages, so an equal count shows that both pages
        // were stored.
        assertEquals(data.itemGroups.size(), db.getAllProductGroup().size()); // both pages
        assertEquals(data.itemTypes.size(), db.getAllProductTypes().size());
        assertEquals(data.brands.size(), db.getAllBrands().size());
        assertEquals(data.suppliers.size(), db.getAllSupplier().size());
        // user details
        assertEquals(15f, AppController.getInstance().getVat(), 0f);
        assertEquals(data.users.get(0).PanNumber, settings.getStringValue(PrefKeys.OfficePan));
    }

    @Test public void mainMenuSwitchesThePage() throws Exception {
        HomeActivity home = AndroidHost.openHome();
        View menu = home.findViewById(R.id.llMainMenu);
        // The menu icon shows the main menu, and picking an entry hides it again before the page
        // changes.
        click(home.findViewById(R.id.imgMenu));
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(home.findViewById(R.id.llSales));
        assertEquals(View.GONE, menu.getVisibility());
        Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.contentView);
        assertTrue(page instanceof SalesFragment);
        assertEquals(home.getString(R.string.SALES), ((TextView) home.findViewById(R.id.txtPageTitle)).getText().toString());
    }

    @Test public void userMenuOpensProfile() throws Exception {
        HomeActivity home = AndroidHost.openHome();
        click(home.findViewById(R.id.imgProfilePic));
        assertEquals(View.VISIBLE, home.findViewById(R.id.llUserMenu).getVisibility());
        click(home.findViewById(R.id.txtProfile));
        assertEquals(View.GONE, home.findViewById(R.id.llUserMenu).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof ProfileFragment);
        View page = home.findViewById(R.id.contentView);
        // The profile fields are read only after the page is laid out.
        AndroidHost.layOut(page);
        PosData.User admin = server.data().users.get(0);
        assertEquals(admin.Name, ((TextView) page.findViewById(R.id.txtName)).getText().toString());
        // The office shown is the name that the server's data gives for the admin's OfficeId.
        assertEquals(server.data().officeName(admin.OfficeId), ((TextView) page.findViewById(R.id.txtOffice)).getText().toString());
        assertEquals(admin.RoleName, ((TextView) page.findViewById(R.id.txtUserType)).getText().toString());
    }

    /**
     * Logout removes the token and empties the product table but keeps the base URL, so the next
     * sign-in still reaches the same server.
     */
    @Test public void logoutClearsTheSessionAndOpensSignIn() throws Exception {
        HomeActivity home = AndroidHost.openHome();
        click(home.findViewById(R.id.imgProfilePic));
        click(home.findViewById(R.id.txtLogout));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(settings.getStringValue(PrefKeys.UserToken));
        assertEquals(server.baseUrl(), settings.getBaseUrl());
        assertEquals(0, new DbHelper(app).getAllProducts().size());
    }

    @Test public void backOnTheBasePageAsksBeforeExiting() throws Exception {
        HomeActivity home = AndroidHost.openHome();
        home.onBackPressed();
        // Idling the main looper runs posted tasks, so the confirmation dialog is showing before
        // it is fetched.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog);
        click(dialog.findViewById(R.id.txtNo));
        assertFalse(home.isFinishing());
        // The second back press opens a new dialog, and its Yes button finishes the activity.
        home.onBackPressed();
        shadowOf(getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtYes));
        assertTrue(home.isFinishing());
    }

    @Test public void expiredSessionSendsTheUserBackToSignIn() throws Exception {
        assertNotNull(AndroidHost.signIn("admin@shop.test", "admin123", 1));
        // With the server's token list cleared, the token stored by sign-in is rejected, and
        // home's first request gets the 401 the wait below names.
        server.data().tokens.clear(); // the server forgets every session
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("401", () -> ShadowDialog.getLatestDialog() instanceof SessionExpiredDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.txtOk));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(settings.getStringValue(PrefKeys.UserToken));
    }

    /**
     * A null active network makes the device look offline, and LoginActivity shows the network
     * message while being set up.
     */
    @Test public void offlineShowsTheNetworkMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(app.getString(R.string.No_Network_Message), latestDialogMessage());
    }
}
