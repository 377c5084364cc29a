package com.talnevex.wosul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.waitFor;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.talnevex.wosul.fragments.PurchaseDetailsFragment;
import com.talnevex.wosul.fragments.PurchaseFragment;
import com.talnevex.wosul.models.Store;
import com.talnevex.wosul.models.Supplier;
import java.time.LocalDate;
import java.util.Arrays;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.PosData;

/**
 * The purchase list, a purchase's details, preparing and submitting a new purchase; signed in as a
 * user whose VAT rate has a fraction, with a product of the tests' own priced without VAT.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasingJobsTest extends WithStandInServer {
    private HomeActivity home;

    /**
     * Runs once for the class, so the added product stays in the server's data for every test
     * here.
     */
    @BeforeClass public static void addProduct() {
        AndroidHost.addProduct(server, "Medjool Dates 1kg", 1, 34.50);
    }

    @Before public void signIn() throws Exception {
        // 12.5 is the VAT rate that the totals below are worked from.
        home = AndroidHost.openHome(server, 12.5);
    }

    /**
     * The fragment now in the content area; it is looked up again on each call because navigation
     * replaces it.
     */
    private Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    /** The Purchasing page from the main menu, once its list (last month to today) has rows. */
    private RecyclerView openPurchasing() throws InterruptedException {
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llPurchasing));
        // The list is empty until the server answers, so a first child marks it as loaded.
        RecyclerView list = page().getView().findViewById(R.id.recyclerView);
        waitFor("purchases", () -> list.getChildCount() > 0);
        return list;
    }

    private RecyclerView waitForRows(int rows) throws InterruptedException {
        RecyclerView list = page().getView().findViewById(R.id.recyclerView);
        // Both the laid-out children and the adapter's count must equal the number given, so a
        // list that is only partly updated does not pass.
        waitFor(rows + " rows", () -> list.getChildCount() == rows && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** From the Purchasing page, the new-purchase page with its store list loaded. */
    private View newPurchase() throws InterruptedException {
        // The store spinner gets an adapter only once the stores have loaded, and that marks the
        // page as ready.
        click(page().getView().findViewById(R.id.btn_purchase));
        Spinner stores = page().getView().findViewById(R.id.spnrCounter);
        waitFor("stores", () -> stores.getAdapter() != null);
        return page().getView();
    }

    /** Taps a product of the category page shown. */
    private void tapProduct(String name) throws InterruptedException {
        // Waits for the grid of the category now shown to fill, then taps the named product's root
        // view; each tap adds one unit to the purchase cart.
        RecyclerView grid = AndroidHost.productGrid(home);
        waitFor("products", () -> grid.getChildCount() > 0);
        click(AndroidHost.row(grid, name).findViewById(R.id.llRootView));
    }

    @Test public void purchaseListShowsTheOfficesPurchasesOfLastMonth() throws Exception {
        RecyclerView list = openPurchasing();
        assertTrue(page() instanceof PurchaseFragment);
        View first = list.getChildAt(0);
        // The first row shows purchase 1, with its supplier and the user who entered it.
        assertEquals("1", text(first, R.id.txtTransactionID));
        assertEquals("Al Noor Trading", text(first, R.id.txtSupplier));
        assertEquals("Sara Admin", text(first, R.id.txtBy));
        // Every shown row is checked, so none of purchases 2, 3 and 4 may appear anywhere in the
        // list.
        for (int i = 0; i < list.getChildCount(); i++) {
            String tranId = text(list.getChildAt(i), R.id.txtTransactionID);
            assertFalse("older than a month or of office 2: " + tranId, Arrays.asList("2", "3", "4").contains(tranId));
        }
    }

    @Test public void aPurchaseOpensWithItsLines() throws Exception {
        click(openPurchasing().getChildAt(0).findViewById(R.id.llRootView));
        assertTrue(page() instanceof PurchaseDetailsFragment);
        View details = page().getView();
        assertEquals("Al Noor Trading", text(details, R.id.txtSupplier));
        assertEquals("Main Branch", text(details, R.id.txtOffice));
        // The details page loads its lines on its own after it opens, so the test waits for both
        // of them before reading the first.
        RecyclerView lines = waitForRows(2);
        assertEquals("Mineral Water 1.5L", text(lines.getChildAt(0), R.id.txtProductName));
        assertEquals("48", text(lines.getChildAt(0), R.id.txtQuantity));
        assertEquals("Main Store", text(lines.getChildAt(0), R.id.txtOfficeName));
    }

    @Test public void aNewPurchaseIsPreparedWithStoreSupplierAndCart() throws Exception {
        openPurchasing();
        View view = newPurchase();
        Spinner stores = view.findViewById(R.id.spnrCounter);
        // Only office 1's stores are offered, and the first one is selected.
        assertEquals(1, stores.getCount()); // the stores of office 1
        assertEquals("Main Store", ((Store) stores.getSelectedItem()).getValue());
        assertEquals(2, ((Spinner) view.findViewById(R.id.spnrSupplier)).getCount());
        TextView total = view.findViewById(R.id.txtGrandTotal);
        tapProduct("Mineral Water 1.5L");
        // The total after one unit is used as the unit price; after three taps it must be three
        // times that, within 0.02 to allow for rounding.
        float one = Float.parseFloat(total.getText().toString());
        tapProduct("Mineral Water 1.5L");
        tapProduct("Mineral Water 1.5L"); // the same product again raises the quantity of its one line
        RecyclerView cart = view.findViewById(R.id.rvCart);
        waitFor("cart", () -> cart.getChildCount() == 1);
        // Three taps on one product give a single line with quantity 3, not three lines.
        assertEquals(1, AppController.getInstance().getCart(0).size());
        assertEquals(3, AppController.getInstance().getCart(0).get(0).getQuantity());
        assertEquals(3 * one, Float.parseFloat(total.getText().toString()), 0.02);
        // the purchase cart is no sales cart: the point of sale still opens with one cart
        assertEquals(1, AppController.getInstance().getCartCount());
    }

    @Test public void aSubmittedPurchaseIsStoredWithThePickedDateAndShows() throws Exception {
        LineChart chart = page().getView().findViewById(R.id.lcPurchaseSummary); // the dashboard at start
        waitFor("purchase chart", () -> chart.getData() != null);
        // Chart total before the purchase, compared at the end with the total after it.
        float chartTotal = sum(chart);
        int rows = openPurchasing().getAdapter().getItemCount();
        View view = newPurchase();
        Spinner suppliers = view.findViewById(R.id.spnrSupplier);
        // Supplier index 1 is chosen so the stored supplier can be matched with the spinner's
        // selection.
        suppliers.setSelection(1);
        for (int i = 0; i < 3; i++) tapProduct("Medjool Dates 1kg");
        // Its price holds no VAT: the line is 3 × 34.50, and 12.5 % comes on top.
        assertEquals("116.44", text(view, R.id.txtGrandTotal));
        // Worked: 103.50 × 0.125 = 12.9375 VAT, so 116.4375 shows as 116.44. The cart's one line
        // gives the product id whose stock is checked after the save.
        int itemId = AppController.getInstance().getCart(0).get(0).getItemId();
        // A day three days back is picked so the stored value date cannot be mistaken for today.
        LocalDate day = LocalDate.now().minusDays(3);
        click(view.findViewById(R.id.val_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so one is taken off the month value.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // With the discount cleared, the submit is refused on the device with a message and the
        // server's purchase count stays the same.
        int purchases = server.data().purchases.size();
        ((EditText) view.findViewById(R.id.edtTxtDiscount)).setText("");
        click(view.findViewById(R.id.btnMakePurchase));
        assertEquals("Enter Discount", AndroidHost.latestDialogMessage());
        assertEquals(purchases, server.data().purchases.size());
        AndroidHost.closeDialogs();
        ((EditText) view.findViewById(R.id.edtTxtDiscount)).setText("1");
        // Stock at store 1 before the save; the three units bought must be added to it.
        int stock = server.data().item(itemId).stockAt(1);
        click(view.findViewById(R.id.btnMakePurchase));
        // A successful submit returns to the purchase list fragment.
        waitFor("purchase saved", () -> page() instanceof PurchaseFragment);
        assertEquals("Purchase Successfully done.", AndroidHost.latestDialogMessage());
        // The newest stored purchase is the one just submitted.
        PosData.Purchase saved = server.data().purchases.get(server.data().purchases.size() - 1);
        assertEquals(day, saved.valueDate);
        assertEquals(((Supplier) suppliers.getSelectedItem()).getSupplierId(), saved.supplierId);
        assertEquals(1, saved.storeId);
        assertEquals(1.0, saved.discount, 0);
        assertEquals(3, saved.lines.get(0).quantity);
        assertEquals(103.50, saved.lines.get(0).amount, 0.001); // 3 × 34.50, as the cart line shows it
        assertEquals(stock + 3, server.data().item(itemId).stockAt(1));
        // The purchase cart is emptied once the purchase is saved.
        assertEquals(0, AppController.getInstance().getCart(0).size());
        waitForRows(rows + 1); // back on the list, which now holds it
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llDashbord));
        LineChart after = page().getView().findViewById(R.id.lcPurchaseSummary);
        waitFor("purchase chart", () -> after.getData() != null);
        // The chart must grow by exactly the amount stored for the purchase, discount and VAT
        // included.
        assertEquals(chartTotal + saved.amount, sum(after), 0.01);
    }

    /** The sum of the purchase chart's points. */
    private static float sum(LineChart chart) {
        // Adds the y value of every point in the first data set; callers wait until getData() is
        // not null before calling it.
        ILineDataSet points = chart.getData().getDataSetByIndex(0);
        float total = 0;
        for (int i = 0; i < points.getEntryCount(); i++) total += points.getEntryForIndex(i).getY();
        return total;
    }
}
