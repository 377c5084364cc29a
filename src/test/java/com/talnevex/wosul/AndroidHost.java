package com.talnevex.wosul;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a device does for the app that Robolectric leaves to the test, and waiting on the main looper. */
final class AndroidHost {
  private AndroidHost() {}

  /** Android creates the manifest's content providers when the app starts (Picasso's hands it its context). */
  static void installContentProviders() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    ProviderInfo[] providers = app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    for (ProviderInfo p : providers) {
      Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
    }
  }

  /** Runs the main looper until the condition holds (network callbacks arrive on it). */
  static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(10)) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
      shadowOf(getMainLooper()).idle();
    }
    shadowOf(getMainLooper()).idle();
  }

  /** A click, then the post that re-enables ButterKnife's debounced clicks. */
  static void click(View v) {
    v.performClick();
    shadowOf(getMainLooper()).idle();
  }
}
