package com.talnevex.wosul;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.dialogs.ChangePassword_ok;
import com.talnevex.wosul.dialogs.CommonDialog_Ok;
import com.talnevex.wosul.fragments.SettingsFragment;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.PosData;

/**
 * Changing the password on the profile's security tab; in Settings the office's details,
 * a new logo, the save, and switching the language.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends WithStandInServer {
    /**
     * The first seeded user, whose Password field can be changed by a successful password change;
     * its original value is kept in adminPassword so restore() can put it back.
     */
    private PosData.User admin;
    private String adminPassword;
    /**
     * Default Locale before the test, put back afterwards because switching to Arabic can leave it
     * changed for later tests.
     */
    private Locale locale;
    private AppSettings settings;
    private HomeActivity home;
    /**
     * Deep copy of office 0 taken before any edit, so restore() can swap the untouched copy back
     * in even if the live object was changed in place.
     */
    private JsonObject seededOffice;
    /** The settings page's text fields and the office keys they show and save. */
    private static final int[] FIELDS = {R.id.txtoffice, R.id.txtemail, R.id.txtweb, R.id.txtphone, R.id.txtregno,
            R.id.txtvatregnum, R.id.txtaddline1, R.id.txtaddline2, R.id.txtstreet, R.id.txtaddcity, R.id.txtstate,
            R.id.txtaddcountry, R.id.txtPOBOX, R.id.txtaddZIP, R.id.txttwitter, R.id.txtfb, R.id.txtinsta,
            R.id.txtyoutube, R.id.txtsnap};
    /**
     * Paired by index with FIELDS: KEYS[i] is the office property shown in, and saved from, field
     * FIELDS[i], so both arrays must keep the same length and order; for example, index 0 pairs
     * txtoffice with OfficeName and index 18 pairs txtsnap with Snapchat.
     */
    private static final String[] KEYS = {"OfficeName", "Email", "Url", "Phone", "RegistrationNumber",
            "CommercialRegisteration", "AddressLine1", "AddressLine2", "Street", "City", "State", "Country", "PoBox",
            "ZipCode", "Twitter", "Facebook", "Instgram", "Youtube", "Snapchat"};

    /**
     * Takes every snapshot that restore() needs before anything can change it, and only then opens
     * a signed-in home screen.
     */
    @Before public void signIn() throws Exception {
        admin = server.data().users.get(0);
        adminPassword = admin.Password;
        locale = Locale.getDefault();
        seededOffice = server.data().offices.get(0).deepCopy();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        home = AndroidHost.openHome();
    }

    /** The password, the office and the language outlive a test: put them back. */
    @After public void restore() {
        admin.Password = adminPassword;
        // The whole office object is replaced, not its fields, so properties a test adds, such as
        // Snapchat, are removed as well.
        server.data().offices.set(0, seededOffice);
        // Sets English again, so a test that runs after the Arabic switch still finds English
        // texts.
        settings.save(PrefKeys.language, "en");
        Locale.setDefault(locale);
    }

    /** Home → user menu → Profile → security tab, the form filled in. */
    private void fillSecurityTab(String old, String password, String confirm) {
        // Each menu step replaces the fragment in contentView, and layout is run before the tab
        // layout is looked up.
        click(home.findViewById(R.id.imgProfilePic));
        click(home.findViewById(R.id.txtProfile));
        AndroidHost.layOut(home.findViewById(R.id.contentView));
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Layout is run again after the second tab is selected, before its three password fields
        // are looked up.
        AndroidHost.layOut(home.findViewById(R.id.contentView));
        ((EditText) home.findViewById(R.id.edtTxtOldPassword)).setText(old);
        ((EditText) home.findViewById(R.id.edtTxtNewPassword)).setText(password);
        ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).setText(confirm);
    }

    /**
     * Success path: the change opens ChangePassword_ok, and its OK button finishes home, starts
     * the login screen and clears the stored token. From then on, only the new password signs in.
     */
    @Test public void changedPasswordSignsOutAndOnlyTheNewOneSignsIn() throws Exception {
        fillSecurityTab(adminPassword, "n3w-secret", "n3w-secret");
        AppController.getInstance().setUser(null); // as after a restart: only the stored UserId is left
        click(home.findViewById(R.id.btnUpdatePassword));
        waitFor("change answer", () -> ShadowDialog.getLatestDialog() instanceof ChangePassword_ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ChangePassword_ok.class, dialog.getClass());
        assertEquals(home.getString(R.string.Password_Change_Success_Message), AndroidHost.latestDialogMessage());
        click(dialog.findViewById(R.id.txtOk));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(settings.getStringValue(PrefKeys.UserToken));
        // signIn gives null when it fails; the dialog left by that failure is closed before the
        // second attempt.
        assertNull(AndroidHost.signIn(admin.Email, adminPassword, admin.OfficeId));
        AndroidHost.closeDialogs();
        assertNotNull(AndroidHost.signIn(admin.Email, "n3w-secret", admin.OfficeId));
    }

    /**
     * Two failure paths, one after the other: a confirm field that does not match the new
     * password, then a request to a port where nothing listens.
     */
    @Test public void aMismatchOrAFailedRequestLeavesPasswordAndSession() throws Exception {
        fillSecurityTab(adminPassword, "n3w-secret", "other");
        click(home.findViewById(R.id.btnUpdatePassword));
        // The mismatch is caught on the device: the confirm field gets the mismatch error and no
        // dialog appears.
        assertEquals(home.getString(R.string.Password_Mismatch),
                ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).setText("n3w-secret");
        // Binding port 0 lets the system pick a free port; closing the socket at once leaves that
        // port with nothing listening on it, so a connection to it fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The base URL is saved and the API client is refreshed before the tap, so the change
        // request goes to the closed port.
        settings.save(PrefKeys.BaseUrl, "http://127.0.0.1:" + closedPort + "/");
        ApiClient.refreshApiClient();
        click(home.findViewById(R.id.btnUpdatePassword));
        waitFor("network failure", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog_Ok);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk));
        // Once the error dialog is dismissed, home is still open, the token is still stored and
        // the server still holds the old password.
        assertFalse(home.isFinishing());
        assertNotNull(settings.getStringValue(PrefKeys.UserToken));
        assertEquals(adminPassword, admin.Password);
    }

    /** Home → user menu → Settings, once the office's details have filled the form. */
    private SettingsFragment openSettings() throws InterruptedException {
        click(home.findViewById(R.id.imgProfilePic));
        click(home.findViewById(R.id.txtSettings));
        // The fragment is read right after the tap, before its data has arrived. Waiting until the
        // office name is not empty means the form has been filled from the server.
        SettingsFragment page = (SettingsFragment) home.getSupportFragmentManager().findFragmentById(R.id.contentView);
        waitFor("office details", () -> text(R.id.txtoffice).length() > 0);
        return page;
    }

    /**
     * Current text of an edit field on the home screen, looked up by id each time.
     */
    private String text(int field) {
        return ((EditText) home.findViewById(field)).getText().toString();
    }

    /** Taps Save and waits for its answer. */
    private void save() throws InterruptedException {
        click(home.findViewById(R.id.btn_save_settings));
        waitFor("save answer", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog_Ok);
        // The success text is checked here, so any other answer from the save fails the test at
        // this point.
        assertEquals("Data Updated", AndroidHost.latestDialogMessage());
    }

    @Test public void settingsShowTheOfficesDetails() throws Exception {
        // office(1) gives the live office object, so the property added here is what the page
        // loads.
        JsonObject office = server.data().office(1);
        office.addProperty("Snapchat", "mainbranch"); // the seed leaves the social fields empty
        openSettings();
        // Every field is compared with its property, and the key serves as the message that names
        // a field that does not match.
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(KEYS[i], office.get(KEYS[i]).getAsString(), text(FIELDS[i]));
        }
        assertEquals("Main Branch", text(R.id.txtoffice));
    }

    @Test public void logoPickerOpensOnceTheCameraPermissionAskedForIsGranted() throws Exception {
        openSettings();
        // Without the camera permission, tapping the logo asks for it; the test grants it and then
        // hands the result to the activity itself.
        click(home.findViewById(R.id.imgeinvoicelogo));
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs the work queued by the permission result, which must show
        // the photo picker.
        shadowOf(getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker != null && picker.isShowing());
        assertEquals("Add Photo!", shadowOf(picker).getTitle().toString());
    }

    @Test public void newLogoIsUploadedShownAndShownAgainAfterSave() throws Exception {
        SettingsFragment page = openSettings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(home.findViewById(R.id.imgeinvoicelogo));
        // Item 0 of the picker starts an activity for a result; its intent is kept so the picture
        // can be handed back for it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // A 320 by 240 bitmap is returned under the extra "data".
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // urlForLogo is a private field of the fragment, read by reflection; it stays null until
        // the upload has answered.
        waitFor("logo upload", () -> ReflectionHelpers.getField(page, "urlForLogo") != null);
        String path = ReflectionHelpers.getField(page, "urlForLogo");
        ImageView logo = home.findViewById(R.id.imgeinvoicelogo);
        // The image shown is 450 wide rather than 320, so the picked picture is resized before it
        // is shown.
        assertEquals(450, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        // The first character of the returned path is dropped before it is joined to the server's
        // base URL, and the bytes fetched there must equal the stored attachment.
        try (InputStream in = new URL(server.baseUrl() + path.substring(1)).openStream()) {
            assertArrayEquals(server.data().attachments.get(path), in.readAllBytes());
        }
        save();
        // Saving writes the uploaded path into the office's Logo property.
        assertEquals(path, server.data().office(1).get("Logo").getAsString());
        // Opening Settings again makes the page load the logo from the server rather than keep the
        // bitmap it was given.
        SettingsFragment next = openSettings();
        waitFor("logo from the server", () -> { // the image loader hands results over after 200 ms
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return ReflectionHelpers.getField(next, "bitmaplogo") != null;
        });
        // The logo loaded from the server is also shown 450 wide.
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imgeinvoicelogo)).getDrawable()).getBitmap();
        assertEquals(450, shown.getWidth());
    }

    /**
     * Every field gets "new " plus its key, so each value differs from the seed and from every
     * other field.
     */
    @Test public void savedSettingsAreShownOnTheNextVisit() throws Exception {
        openSettings();
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) home.findViewById(FIELDS[i])).setText("new " + KEYS[i]);
        }
        save();
        assertEquals("SAR", server.data().office(1).get("CurrencyCode").getAsString()); // not on the page: kept
        // On the second visit the form is filled again from the server, so the values found there
        // must have been stored.
        openSettings();
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals("new " + KEYS[i], text(FIELDS[i]));
        }
    }

    /**
     * Switching the language in Settings restarts home and saves the new language.
     */
    @Test public void settingsSwitchRestartsHomeInArabic() throws Exception {
        openSettings();
        Spinner language = home.findViewById(R.id.spnr_lang);
        AndroidHost.layOut(language);
        assertNull(shadowOf(home).getNextStartedActivity()); // the current language restarts nothing
        // Selecting index 1 and laying the spinner out again fires its selection; this must start
        // HomeActivity again and save "ar".
        language.setSelection(1);
        AndroidHost.layOut(language);
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("ar", settings.getLanguage());
        // The restart intent builds a fresh activity, in which a layout view and a string resource
        // must both give the Arabic text.
        HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals("الملف الشخصي", ((TextView) arabic.findViewById(R.id.txtProfile)).getText().toString());
        assertEquals("لوحة المعلومات", arabic.getString(R.string.DASHBOARD));
    }
}
