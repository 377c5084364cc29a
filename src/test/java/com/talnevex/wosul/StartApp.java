/*
 * Runs one Robolectric test from a plain main method so the app's launcher screen can be opened
 * and read on a desktop JVM. Screen.launch starts the local POS server, the payment web service,
 * the payment gateway and the FTP server. It then saves the POS server's URL as the app's base URL
 * and builds the launcher activity. Once the office spinner has an adapter, it prints the visible
 * text of the view tree. After all four servers have started, a finally block stops them whether
 * or not the screen steps fail.
 */
package com.talnevex.wosul;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.PrefKeys;
import ftpstandin.FtpStandIn;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import paystandin.PayData;
import paystandin.PayGateway;
import paystandin.PayWebService;
import standin.PosServer;

/**
 * The start command (README): starts the stand-in server and the payment SDK's stand-ins on this
 * machine, points the app's BaseUrl setting at the first, opens the manifest's launcher activity
 * under Robolectric and prints the visible text of its screen.
 */
public class StartApp {
    public static void main(String[] args) {
        // JUnitCore honours Screen's @RunWith, so Robolectric builds the Android environment just
        // as it would under the build tool.
        Result result = new JUnitCore().run(Screen.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        // The exit code lets a script tell the outcome: 0 when the test passed, 1 when any failure
        // was reported.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Screen {
        @Test public void launch() throws Exception {
            AndroidHost.installContentProviders();
            PosServer server = new PosServer().start(0);
            PayData payData = PayData.load();
            PayWebService payService = new PayWebService(payData).start();
            PayGateway gateway = new PayGateway(payData).start();
            FtpStandIn ftp = new FtpStandIn(new java.io.File("target/ftpstandin")).start();
            try {
                Context context = RuntimeEnvironment.getApplication();
                // Saved before the activity is built, so the activity's first requests go to this
                // server; baseUrl() is read after start, so it reflects the server's actual
                // address.
                AppSettings.getInstance(context).save(PrefKeys.BaseUrl, server.baseUrl());
                System.out.println("== stand-in server at " + server.baseUrl() + " ==");
                System.out.println("== payment stand-ins at http://mpos-service.example:" + PayWebService.PORT
                        + " and https://gateway.example:" + PayGateway.PORT + " ==");
                System.out.println("== FTP stand-in for logs.example and tms-server.example at port " + FtpStandIn.PORT
                        + ", its folders in target/ftpstandin ==");
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The launcher class comes from the manifest's launch intent; asSubclass throws
                // ClassCastException if that class is not an Activity.
                Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
                // setup() drives the activity through create, start and resume, so its views exist
                // and its start-up requests have been issued.
                Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
                // the office list arrives from the server
                Spinner offices = activity.findViewById(R.id.spnrOffice);
                // The tree is printed only after the spinner has an adapter, so the server's
                // office list appears in the output.
                AndroidHost.waitFor("offices", () -> offices.getAdapter() != null);
                System.out.println("== " + cls.getName() + " ==");
                print(activity.getWindow().getDecorView(), "");
            } finally {
                server.stop();
                payService.stop();
                gateway.stop();
                ftp.stop();
            }
        }

        /**
         * Depth-first walk that adds two spaces per level. isShown is false for a hidden view or
         * any view under a hidden ancestor, so a hidden branch is skipped whole. A TextView with
         * empty text falls back to its hint. For example, an empty EditText with hint "Email", two
         * levels below the root, prints "    EditText: Email". Containers print nothing themselves
         * and only pass the deeper indent on.
         */
        private static void print(View v, String indent) {
            if (!v.isShown()) return;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
                if (text != null && text.length() > 0) System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
