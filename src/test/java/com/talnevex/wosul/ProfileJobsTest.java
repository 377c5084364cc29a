package com.talnevex.wosul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.dialogs.ChangePassword_ok;
import com.talnevex.wosul.dialogs.CommonDialog_Ok;
import com.talnevex.wosul.fragments.SettingsFragment;
import java.net.ServerSocket;
import java.util.Locale;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.PosData;
import standin.PosServer;

/** J57 and J61: changing the password on the profile's security tab, switching the language in Settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
  private static PosServer server;
  private PosData.User admin;
  private String adminPassword;
  private Locale locale;
  private AppSettings settings;
  private HomeActivity home;

  @BeforeClass public static void startServer() throws Exception {
    server = new PosServer().start(0);
  }

  @AfterClass public static void stopServer() {
    server.stop();
  }

  @Before public void signIn() throws Exception {
    admin = server.data().users.get(0);
    adminPassword = admin.Password;
    locale = Locale.getDefault();
    AndroidHost.pointAppAt(server);
    settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    home = AndroidHost.openHome();
  }

  /** The password, the language and the dialogs outlive a test: put them back. */
  @After public void restore() {
    admin.Password = adminPassword;
    settings.save(PrefKeys.language, "en");
    Locale.setDefault(locale);
    AndroidHost.closeDialogs();
  }

  /** Home → user menu → Profile → security tab, the form filled in. */
  private void fillSecurityTab(String old, String password, String confirm) {
    click(home.findViewById(R.id.imgProfilePic));
    click(home.findViewById(R.id.txtProfile));
    AndroidHost.layOut(home.findViewById(R.id.contentView));
    ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
    AndroidHost.layOut(home.findViewById(R.id.contentView));
    ((EditText) home.findViewById(R.id.edtTxtOldPassword)).setText(old);
    ((EditText) home.findViewById(R.id.edtTxtNewPassword)).setText(password);
    ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).setText(confirm);
  }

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
    assertNull(AndroidHost.signIn(admin.Email, adminPassword, admin.OfficeId));
    AndroidHost.closeDialogs();
    assertNotNull(AndroidHost.signIn(admin.Email, "n3w-secret", admin.OfficeId));
  }

  @Test public void aMismatchOrAFailedRequestLeavesPasswordAndSession() throws Exception {
    fillSecurityTab(adminPassword, "n3w-secret", "other");
    click(home.findViewById(R.id.btnUpdatePassword));
    assertEquals(home.getString(R.string.Password_Mismatch),
        ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).getError().toString());
    assertNull(ShadowDialog.getLatestDialog());

    ((EditText) home.findViewById(R.id.edtTxtConfirmPassword)).setText("n3w-secret");
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    settings.save(PrefKeys.BaseUrl, "http://127.0.0.1:" + closedPort + "/");
    ApiClient.refreshApiClient();
    click(home.findViewById(R.id.btnUpdatePassword));
    waitFor("network failure", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog_Ok);
    click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk));
    assertFalse(home.isFinishing());
    assertNotNull(settings.getStringValue(PrefKeys.UserToken));
    assertEquals(adminPassword, admin.Password);
  }

  @Test public void settingsSwitchRestartsHomeInArabic() throws Exception {
    click(home.findViewById(R.id.imgProfilePic));
    click(home.findViewById(R.id.txtSettings));
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof SettingsFragment);
    Spinner language = home.findViewById(R.id.spnr_lang);
    AndroidHost.layOut(language);
    assertNull(shadowOf(home).getNextStartedActivity()); // the current language restarts nothing
    language.setSelection(1);
    AndroidHost.layOut(language);
    Intent restart = shadowOf(home).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
    assertEquals("ar", settings.getLanguage());
    HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
    assertEquals("الملف الشخصي", ((TextView) arabic.findViewById(R.id.txtProfile)).getText().toString());
    assertEquals("لوحة المعلومات", arabic.getString(R.string.DASHBOARD));
  }
}
