package com.talnevex.wosul;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.db.DbHelper;
import com.talnevex.wosul.db.PrefKeys;
import com.talnevex.wosul.fragments.PointOfSaleFragment;
import com.talnevex.wosul.fragments.ProductListFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.PosData;
import standin.PosServer;

/**
 * What a device does for the app that Robolectric leaves to the test, waiting on the main looper,
 * and the way in that every page test shares: sign-in, then Home with its start-up lists.
 */
public final class AndroidHost {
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

    /** A fresh app with no session, its BaseUrl setting pointed at the stand-in server. */
    static void pointAppAt(PosServer server) throws Exception {
        installContentProviders();
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.removeLogin();
        settings.save(PrefKeys.BaseUrl, server.baseUrl());
    }

    /** The app keeps its message dialogs in static fields: close what a test left open. */
    static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
    }

    /** The launcher screen, once its office list has arrived. */
    static LoginActivity openLogin() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner offices = login.findViewById(R.id.spnrOffice);
        waitFor("offices", () -> offices.getAdapter() != null);
        return login;
    }

    /** Signs in on the launcher screen; the activity it starts (Home), or null when refused. */
    static Intent signIn(String email, String password, int officeId) throws InterruptedException {
        LoginActivity login = openLogin();
        Spinner offices = login.findViewById(R.id.spnrOffice);
        for (int i = 0; i < offices.getCount(); i++) {
            if (offices.getAdapter().getItemId(i) == officeId) offices.setSelection(i);
        }
        ((EditText) login.findViewById(R.id.edtTxtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtTxtPassword)).setText(password);
        Dialog before = ShadowDialog.getLatestDialog(); // a closed dialog of an earlier try stays the latest
        click(login.findViewById(R.id.btnLogin));
        waitFor("sign-in answer", () -> login.isFinishing() || ShadowDialog.getLatestDialog() != before);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as the seeded admin of office 1 and opens Home once its start-up lists are in the DB. */
    static HomeActivity openHome() throws InterruptedException {
        return startHome().get();
    }

    /** As openHome, signed in as a new user of office 1 whose VAT rate is this percentage. */
    static HomeActivity openHome(PosServer server, double vatRate) throws InterruptedException {
        PosData.User user = new PosData.User();
        synchronized (server.data()) {
            user.UserId = server.data().users.stream().mapToInt(u -> u.UserId).max().getAsInt() + 1;
            user.Email = "user" + user.UserId + "@shop.test";
            user.Password = "pass123";
            user.Name = "User " + user.UserId;
            user.OfficeId = 1;
            user.CurrencyCode = "SAR";
            user.SalesTaxRate = vatRate;
            server.data().users.add(user);
        }
        return startHome(user.Email, user.Password).get();
    }

    /** As openHome, with the controller that takes Home through its lifecycle. */
    static ActivityController<HomeActivity> startHome() throws InterruptedException {
        return startHome("admin@shop.test", "admin123");
    }

    private static ActivityController<HomeActivity> startHome(String email, String password) throws InterruptedException {
        assertNotNull(signIn(email, password, 1));
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppSettings settings = AppSettings.getInstance(app);
        DbHelper db = new DbHelper(app);
        waitFor("start-up lists", () -> settings.getStringValue(PrefKeys.Currency) != null
                && !db.getAllCategories().isEmpty() && !db.getAllStoreCounter().isEmpty() && !db.getAllCustomers().isEmpty()
                && !db.getAllPriceType().isEmpty() && !db.getAllCardTypes().isEmpty() && !db.getAllProducts().isEmpty()
                && !db.getAllAdminUsers().isEmpty() && !db.getAllUnits().isEmpty() && !db.getAllProductGroup().isEmpty()
                && !db.getAllProductTypes().isEmpty() && !db.getAllBrands().isEmpty() && !db.getAllSupplier().isEmpty());
        return home;
    }

    /**
     * Home → main menu → Point of sale, once the server's categories have replaced the cached ones
     * (the pager is rebuilt then) and the first category's products are shown.
     */
    static PointOfSaleFragment openPointOfSale(HomeActivity home) throws InterruptedException {
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llPointOfSale));
        PointOfSaleFragment pos = (PointOfSaleFragment) home.getSupportFragmentManager().findFragmentById(R.id.contentView);
        waitFor("products", () -> pos.requireView().findViewById(R.id.progressLayout).getVisibility() == View.GONE
                && productGrid(home) != null && productGrid(home).getChildCount() > 0);
        return pos;
    }

    /**
     * The grid of the category page on show. The pages of a closed point of sale stay resumed in
     * the activity's fragment manager, so the page is told by its view being shown.
     */
    static RecyclerView productGrid(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductListFragment && f.isResumed() && f.requireView().isShown()) {
                return f.requireView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    /** Adds a product of the test's own to the stand-in server, its price without VAT, 50 in store 1. */
    static void addProduct(PosServer server, String name, int groupId, double price) {
        PosData.Item item = new PosData.Item();
        synchronized (server.data()) {
            item.ItemId = server.data().items.stream().mapToInt(i -> i.ItemId).max().getAsInt() + 1;
            item.ItemCode = "OWN-" + item.ItemId;
            item.ItemName = name;
            item.Barcode = "629000000" + (1000 + item.ItemId);
            item.ItemGroupId = groupId;
            item.ItemTypeId = 1;
            item.BrandId = 1;
            item.UnitId = 1;
            item.SellingPrice = price;
            item.IsTaxableItem = true;
            item.addStock(1, 50);
            server.data().items.add(item);
        }
    }

    /** The row of a product or cart list that shows this product name. */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtProductName)).getText().toString())) return row;
        }
        throw new AssertionError(name + " is not listed");
    }

    /** The cart lines of the point of sale (or of a sale's return) as "name x quantity", in order. */
    static List<String> cart(Fragment page) {
        RecyclerView cart = page.requireView().findViewById(R.id.rvCart);
        List<String> lines = new ArrayList<>();
        if (cart.getVisibility() != View.VISIBLE) return lines;
        for (int i = 0; i < cart.getChildCount(); i++) {
            View row = cart.getChildAt(i);
            lines.add(((TextView) row.findViewById(R.id.txtProductName)).getText() + " x "
                    + ((TextView) row.findViewById(R.id.txtQuantity)).getText());
        }
        return lines;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive on it). */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, 15_000, done);
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ms milliseconds. */
    public static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The message of the dialog shown last (the app's message dialog). */
    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Measures and lays out a view as a frame on a 1280x4000 screen would, so lists make their rows and spinners report. */
    static void layOut(View v) {
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.getRootView().layout(0, 0, 1280, v.getRootView().getMeasuredHeight());
        shadowOf(getMainLooper()).idle();
    }

    /** The rows a list shows, after laying it out. */
    static List<View> rows(RecyclerView list) {
        layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** A click, then the post that re-enables ButterKnife's debounced clicks. */
    static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
