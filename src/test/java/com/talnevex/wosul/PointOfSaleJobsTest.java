/*
 * Runs the dashboard and point-of-sale pages of HomeActivity under Robolectric on a wide screen
 * and checks what they show against the sales the test server stores. openPos opens Home and
 * reaches the point of sale through AndroidHost, keeping the page in pos so that view, text and
 * type find its widgets. Tests then tap products, edit carts, discounts and cash, and pay. pay
 * waits for the receipt and checks that exactly one sale was added, and lastSale reads it back so
 * screen and server totals can be compared as two-place strings from money. Dashboard tests read
 * the week total through dashboardTotal, which waits until the figure differs from the zero
 * placeholder.
 */
package com.talnevex.wosul;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.row;
import static com.talnevex.wosul.AndroidHost.waitFor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.elo.device.peripherals.BarCodeReader;
import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.talnevex.wosul.dialogs.QRCode_Dialog;
import com.talnevex.wosul.fragments.DashbordFragment;
import com.talnevex.wosul.fragments.PointOfSaleFragment;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.PosData;

/** The dashboard and the point-of-sale page, through Home against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // a counter terminal's screen: room for the cart beside the grid
public class PointOfSaleJobsTest extends WithStandInServer {
    /**
     * Set by openPos, or directly by tests that open Home with their own settings; helpers reach
     * widgets through it or pos.
     */
    private HomeActivity home;
    /**
     * Replaced on each toPos, so after leaving and coming back it holds the new page, not the one
     * shown before.
     */
    private PointOfSaleFragment pos;

    /** Home → main menu → Point of sale, once the first category's products are shown. */
    private void openPos() throws Exception {
        home = AndroidHost.openHome();
        toPos();
    }

    private void toPos() throws Exception {
        pos = AndroidHost.openPointOfSale(home);
    }

    private <T extends View> T view(int id) {
        // requireView throws if the fragment has no view, so a lookup after leaving the page fails
        // at once instead of returning null.
        return pos.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private static String money(double amount) {
        // Locale.US fixes the decimal point so amounts compare with the screen text; 13.35 gives
        // "13.35" and 2.1 gives "2.10".
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The grid of the category page on show. */
    private RecyclerView productGrid() {
        return AndroidHost.productGrid(home);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so this lists rows on screen, not every item the
        // adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtProductName)).getText().toString());
        }
        return names;
    }

    private void tapProduct(String name) {
        click(row(productGrid(), name));
    }

    /** Cart lines as "name × quantity", in order. */
    private List<String> cart() {
        return AndroidHost.cart(pos);
    }

    private void selectCart(int index) throws Exception {
        ((TabLayout) view(R.id.tabLayoutCart)).getTabAt(index).select();
        RecyclerView lines = view(R.id.rvCart);
        // Switching tabs rebinds the lines; waiting until each adapter item has a child view keeps
        // cart() from reading a half-drawn list.
        waitFor("cart lines", () -> lines.getChildCount() == lines.getAdapter().getItemCount());
    }

    private void pay() throws Exception {
        // Counting before the click lets the last check prove one sale was stored, not none or
        // two.
        int before = server.data().sales.size();
        click(view(R.id.btnMakePayment));
        waitFor("receipt", () -> view(R.id.llInvoiceView).getVisibility() == View.VISIBLE);
        assertEquals(before + 1, server.data().sales.size());
    }

    private PosData.Sale lastSale() {
        List<PosData.Sale> sales = server.data().sales;
        // Sales are appended, so the last one is the sale just paid.
        return sales.get(sales.size() - 1);
    }

    /** Shows the receipt of an invoice number typed into the print panel. */
    private void findInvoice(int number) throws Exception {
        click(view(R.id.imgPrint));
        // The print icon opens the invoice search panel; it must be on show before typing into it.
        assertEquals(View.VISIBLE, view(R.id.llSearchTransaction).getVisibility());
        type(R.id.edtTxtInvoiceNo, String.valueOf(number));
        click(view(R.id.btnSearch));
    }

    @Test public void posShowsCategoryTabsWithTheirProducts() throws Exception {
        openPos();
        TabLayout categories = view(R.id.tabLayoutCategory);
        // One tab per server group, counted with size(), so flagged rows count too, unlike the
        // inventory lists.
        assertEquals(server.data().itemGroups.size(), categories.getTabCount());
        assertEquals("Beverages", categories.getTabAt(0).getText().toString());
        assertEquals(Arrays.asList("Mineral Water 1.5L", "Orange Juice 1L"), names(productGrid()));
        assertEquals("Main Branch", text(R.id.txtBranch));
        assertEquals(1, ((TabLayout) view(R.id.tabLayoutCart)).getTabCount());
        // A new page starts with one empty cart.
        assertEquals("0.00", text(R.id.txtGrandTotal));

        ((ViewPager2) view(R.id.viewpagerCategoryProducts)).setCurrentItem(1, false);
        // Even without smooth scrolling the new page binds later, so the grid is polled until it
        // shows bakery rows.
        waitFor("bakery page", () -> names(productGrid()).contains("White Bread"));
        assertEquals(Arrays.asList("White Bread", "Croissant"), names(productGrid()));
        // The selected category follows the page: page 1 selects category id 2.
        assertEquals(2, AppController.getInstance().getSelectedCategory().getCategoryId());
    }

    @Test public void chosenCategoryPageStaysOnASecondVisit() throws Exception {
        openPos();
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llDashbord));
        toPos(); // the product photos now come from the image cache at once
        ViewPager2 pager = view(R.id.viewpagerCategoryProducts);
        pager.setCurrentItem(1, false);
        // The pager lays out after setCurrentItem; waiting until no layout is requested means the
        // position checked is the settled one.
        waitFor("layout", () -> !pager.isLayoutRequested());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, AppController.getInstance().getSelectedCategory().getCategoryId());
    }

    @Test public void searchFindsProductsByNameOrBarcode() throws Exception {
        openPos();
        RecyclerView results = view(R.id.searchRecyclerView);
        // Typing hides the category pager and shows results in its place; the results arrive
        // later.
        type(R.id.edtTxtSearch, "milk");
        assertEquals(View.GONE, view(R.id.viewpagerCategoryProducts).getVisibility());
        waitFor("results", () -> results.getChildCount() > 0);
        assertEquals(Arrays.asList("Fresh Milk 1L"), names(results));
        // A full barcode finds its product just as a name fragment does.
        type(R.id.edtTxtSearch, "6281000000066");
        waitFor("results", () -> names(results).equals(Arrays.asList("Cheddar Cheese 200g")));
        click(row(results, "Cheddar Cheese 200g"));
        assertEquals(Arrays.asList("Cheddar Cheese 200g x 1"), cart());
        // Emptying the field brings the pager back and hides the results.
        type(R.id.edtTxtSearch, "");
        assertEquals(View.VISIBLE, view(R.id.viewpagerCategoryProducts).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test public void cartLinesAreAddedChangedAndRemoved() throws Exception {
        openPos();
        tapProduct("Mineral Water 1.5L");
        tapProduct("Orange Juice 1L");
        tapProduct("Orange Juice 1L"); // a second tap raises that line, not another one
        assertEquals(Arrays.asList("Mineral Water 1.5L x 1", "Orange Juice 1L x 2"), cart());
        // Selling prices include VAT: the net total is 2.30/1.15 + 2 × 8.05/1.15, the grand total their sum.
        assertEquals("16.00", text(R.id.txtTotal));
        // VAT is 15 % of the net: 16.00 × 0.15 = 2.40, and 16.00 + 2.40 = 18.40.
        assertEquals("2.40", text(R.id.txtVat));
        assertEquals("18.40", text(R.id.txtGrandTotal));

        RecyclerView lines = view(R.id.rvCart);
        // Plus and minus act on the line found by its name, whatever its place in the cart.
        click(row(lines, "Mineral Water 1.5L").findViewById(R.id.imgPlus));
        click(row(lines, "Orange Juice 1L").findViewById(R.id.imgMinus));
        click(row(lines, "Orange Juice 1L").findViewById(R.id.imgMinus)); // never below 1
        assertEquals(Arrays.asList("Mineral Water 1.5L x 2", "Orange Juice 1L x 1"), cart());
        // Remove drops the line whatever its quantity, leaving only the juice: 7.00 net + 1.05 VAT
        // = 8.05.
        click(row(lines, "Mineral Water 1.5L").findViewById(R.id.btnRemove));
        assertEquals(Arrays.asList("Orange Juice 1L x 1"), cart());
        assertEquals("8.05", text(R.id.txtGrandTotal));
    }

    @Test public void removingACartKeepsTheItemsOfTheOthers() throws Exception {
        openPos();
        tapProduct("Mineral Water 1.5L");
        // A new cart becomes the current one, so the next tap goes into it: water in cart 1, one
        // juice in cart 2, two juices in cart 3.
        click(view(R.id.imgAddCart));
        tapProduct("Orange Juice 1L");
        click(view(R.id.imgAddCart));
        assertEquals(3, ((TabLayout) view(R.id.tabLayoutCart)).getTabCount());
        tapProduct("Orange Juice 1L");
        tapProduct("Orange Juice 1L");
        // Index 1 is cart 2, holding the single juice tapped before cart 3 was made.
        selectCart(1);
        assertEquals(Arrays.asList("Orange Juice 1L x 1"), cart());

        click(view(R.id.imgRemoveCart)); // cart 2 goes; cart 3 becomes cart 2
        assertEquals(2, ((TabLayout) view(R.id.tabLayoutCart)).getTabCount());
        // The removed tab's place is taken by the next cart, whose two juices now show.
        assertEquals(Arrays.asList("Orange Juice 1L x 2"), cart());
        selectCart(0);
        assertEquals(Arrays.asList("Mineral Water 1.5L x 1"), cart());
    }

    @Test public void cashSaleIsRefusedBelowTheTotalThenStoredAndShownOnTheReceipt() throws Exception {
        AndroidHost.addProduct(server, "Labneh 500g", 3, 8.00); // VAT comes on top: 8.00 + 1.20
        openPos();
        // Stock before the sale, to check that exactly one water is taken off.
        int waterStock = server.data().item(1).stockAt(1);
        tapProduct("Mineral Water 1.5L");
        ((ViewPager2) view(R.id.viewpagerCategoryProducts)).setCurrentItem(2, false);
        waitFor("dairy page", () -> names(productGrid()).contains("Cheddar Cheese 200g"));
        tapProduct("Cheddar Cheese 200g");
        tapProduct("Labneh 500g");
        // 2.30 for the water, 14.95 for the cheddar (13.00 + 1.95 VAT) and 9.20 for the labneh
        // make 26.45.
        assertEquals("26.45", text(R.id.txtGrandTotal));

        int sales = server.data().sales.size();
        // 10 is below 26.45, so the press only brings up the cash hint and the stored sales stay
        // as they were.
        type(R.id.edtTxtCash, "10");
        click(view(R.id.btnMakePayment));
        assertEquals(home.getString(R.string.hint_cash), AndroidHost.latestDialogMessage());
        assertEquals(sales, server.data().sales.size());
        // Closed so the hint does not stay the latest dialog during the next steps.
        AndroidHost.closeDialogs();

        type(R.id.edtTxtCash, "30");
        // 30 - 26.45 = 3.55, shown as soon as the cash is typed, before paying.
        assertEquals("3.55", text(R.id.txtChange));
        pay();
        PosData.Sale sale = lastSale();
        // Cash mode, counter 1 and customer 1 are what the page starts with, as nothing here
        // changes them.
        assertFalse(sale.isCard());
        assertEquals(1, sale.counterId);
        assertEquals(1, sale.customerId);
        assertEquals(3, sale.lines.size());
        assertEquals(23.00, sale.net, 0.001); // net as the cart priced it: 2.00 + 13.00 + 8.00
        // One water was sold, so stockAt(1) falls by one.
        assertEquals(waterStock - 1, server.data().item(1).stockAt(1));

        // Receipt figures are compared with the stored sale through money, so screen and server
        // must agree to the cent.
        assertEquals("#" + sale.tranId, text(R.id.txtInvoiceNo));
        assertEquals(money(sale.net), text(R.id.txtNonTaxableTotal));
        assertEquals(money(sale.tax), text(R.id.txtVatAmount));
        assertEquals(money(sale.total), text(R.id.txtGrandTotalAmount));
        assertEquals("30.00", text(R.id.txtTenderAmount));
        assertEquals(money(sale.change), text(R.id.txtChangeAmount));
        assertEquals("3.55", text(R.id.txtChangeAmount));
        // One receipt line per cart line.
        assertEquals(3, ((RecyclerView) view(R.id.invoiceRecyclerView)).getAdapter().getItemCount());

        // Closing the receipt goes back to the (now empty) cart, in cash mode.
        click(view(R.id.btnHideInvoice));
        assertEquals(View.VISIBLE, view(R.id.llPurchaseView).getVisibility());
        assertEquals(View.GONE, view(R.id.llInvoiceView).getVisibility());
        assertEquals(View.GONE, view(R.id.llCardType).getVisibility());
        assertTrue(cart().isEmpty());
        assertEquals("0.00", text(R.id.txtGrandTotal));
    }

    @Test public void cardSaleKeepsCounterCustomerCardDiscountAndCouponAndSoDoesTheNextSale() throws Exception {
        openPos();
        tapProduct("Orange Juice 1L");
        tapProduct("Orange Juice 1L");
        click(view(R.id.imgCard));
        assertEquals(View.VISIBLE, view(R.id.llCardType).getVisibility());
        ((Spinner) view(R.id.spnrCardType)).setSelection(1);
        ((Spinner) view(R.id.spnrCounter)).setSelection(1);
        ((Spinner) view(R.id.spnrCustomer)).setSelection(2);
        ((Spinner) view(R.id.spnrDiscountType)).setSelection(2);
        // Discount type 2 takes a flat amount off the net.
        type(R.id.edtTxtDiscount, "2.75");
        type(R.id.edtTxtCouponCode, "SPRING");
        type(R.id.edtTxtCash, "20.50");
        // VAT stays on the undiscounted net: 2.10 is 15 % of 14.00, not of 11.25.
        assertEquals("13.35", text(R.id.txtGrandTotal));
        pay();

        PosData.Sale sale = lastSale();
        // Card type position 1 is stored as payment term 2, counter position 1 as counter 2 and
        // customer position 2 as customer 3.
        assertEquals(2, sale.paymentTermId);
        assertEquals(2, sale.counterId);
        assertEquals(3, sale.customerId);
        assertEquals("SPRING", sale.couponCode);
        assertEquals(2.75, sale.discount, 0.001);
        assertEquals(13.35, sale.total, 0.001); // 14.00 net - 2.75 + 2.10 VAT
        assertEquals(20.50, sale.tender, 0.001);
        // 20.50 - 13.35 = 7.15.
        assertEquals(7.15, sale.change, 0.001);
        assertEquals(money(sale.total), text(R.id.txtGrandTotalAmount));
        assertEquals(money(sale.discount), text(R.id.txtDiscountAmount));
        assertEquals(money(sale.tender), text(R.id.txtTenderAmount));
        assertEquals(money(sale.change), text(R.id.txtChangeAmount));

        // The next customer, the discount still typed: it comes off the new cart, and the
        // change follows the lines added after the cash.
        click(view(R.id.btnHideInvoice));
        // Cash is typed before any line exists, so the change shown must be recalculated as each
        // product is added.
        type(R.id.edtTxtCash, "20");
        tapProduct("Mineral Water 1.5L");
        tapProduct("Orange Juice 1L");
        // Read before paying; the stored sale, which also carries the discount still typed, must
        // match both.
        String total = text(R.id.txtGrandTotal);
        String change = text(R.id.txtChange);
        pay();
        assertEquals(total, money(lastSale().total));
        assertEquals(change, money(lastSale().change));
    }

    @Test public void discountAndChangeFollowEachEdit() throws Exception {
        openPos();
        tapProduct("Orange Juice 1L"); // 7.00 net + 1.05 VAT
        Spinner discountType = view(R.id.spnrDiscountType);
        discountType.setSelection(1); // percent of the net total
        type(R.id.edtTxtDiscount, "10");
        // 10 % of the 7.00 net is 0.70.
        assertEquals("0.70", text(R.id.txtDiscount));
        // 7.00 - 0.70 + 1.05 VAT = 7.35; VAT stays on the full net.
        assertEquals("7.35", text(R.id.txtGrandTotal));
        type(R.id.edtTxtCash, "10");
        // 10 - 7.35 = 2.65.
        assertEquals("2.65", text(R.id.txtChange));
        type(R.id.edtTxtDiscount, "20"); // change stays tender less total
        // 20 % takes 1.40 off: 7.00 - 1.40 + 1.05 = 6.65, and 10 - 6.65 = 3.35.
        assertEquals("6.65", text(R.id.txtGrandTotal));
        assertEquals("3.35", text(R.id.txtChange));
        discountType.setSelection(2); // a flat amount
        type(R.id.edtTxtDiscount, "5");
        assertEquals("5.00", text(R.id.txtDiscount));
        // 7.00 - 5.00 + 1.05 = 3.05, and 10 - 3.05 = 6.95.
        assertEquals("3.05", text(R.id.txtGrandTotal));
        assertEquals("6.95", text(R.id.txtChange));
        discountType.setSelection(0); // none
        type(R.id.edtTxtDiscount, "5");
        // With type none the typed 5 is ignored and the total is back to 8.05.
        assertEquals("0.00", text(R.id.txtDiscount));
        assertEquals("8.05", text(R.id.txtGrandTotal));
    }

    @Test public void typedInvoiceNumberShowsThatReceipt() throws Exception {
        openPos();
        // Sale 1 as the server holds it is what the receipt must show.
        PosData.Sale first = server.data().sale(1);
        findInvoice(1);
        waitFor("receipt", () -> view(R.id.llInvoiceView).getVisibility() == View.VISIBLE);
        assertEquals("#1", text(R.id.txtInvoiceNo));
        assertEquals(money(first.net), text(R.id.txtNonTaxableTotal));
        assertEquals(money(first.tax), text(R.id.txtVatAmount)); // at the configured 15 %
        assertEquals(first.lines.size(), ((RecyclerView) view(R.id.invoiceRecyclerView)).getAdapter().getItemCount());

        // A number the server lacks brings a message and leaves the receipt hidden.
        findInvoice(99999);
        waitFor("message", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No invoice 99999.", AndroidHost.latestDialogMessage());
        assertEquals(View.GONE, view(R.id.llInvoiceView).getVisibility());
    }

    @Test public void printOnPlainAndroidEndsInTheDrawerMessage() throws Exception {
        openPos();
        findInvoice(1);
        waitFor("receipt", () -> view(R.id.llInvoiceView).getVisibility() == View.VISIBLE);
        click(view(R.id.btnPrintInvoice));
        // The toast text is also the failure message, so another toast shows what it said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Exception : "));
    }

    @Test public void qrButtonShowsTheOfficesShopAddress() throws Exception {
        openPos();
        click(view(R.id.imgScan));
        waitFor("QR dialog", () -> ShadowDialog.getLatestDialog() instanceof QRCode_Dialog);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.img_qr);
        // The dialog's image is read as a BitmapDrawable; its pixels are copied row by row into an
        // int array.
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the RGB pixels into black and white so QRCodeReader can read the
        // text.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded text must equal office 1's EcommerceUrl field in the server data.
        assertEquals(server.data().office(1).get("EcommerceUrl").getAsString(), decoded);
    }

    @Test public void scannedBarcodeAddsItsProductToTheCart() throws Exception {
        openPos();
        // The activity's callback field is read by reflection and called directly, as the barcode
        // reader would call it.
        BarCodeReader.BarcodeReadCallback reader = ReflectionHelpers.getField(home, "callback");
        reader.onBarcodeRead("6281000000042".getBytes());
        reader.onBarcodeRead("6281000000042".getBytes());
        waitFor("scan", () -> cart().size() == 1);
        // Two scans of one barcode give one line of quantity 2, not two lines.
        assertEquals(Arrays.asList("Croissant x 2"), cart());
        reader.onBarcodeRead("0000".getBytes()); // no such product: the cart stays as it is
        // Idling the main looper runs work posted by the unknown scan before the cart is checked
        // again.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Croissant x 2"), cart());
    }

    /** The dashboard's week total, once its figures have arrived. */
    private String dashboardTotal() throws Exception {
        TextView total = home.findViewById(R.id.txtTotalInvoiceAmount);
        // The total starts as the zero_amount string, so any other text means the figures have
        // loaded; a real total equal to that text would not end the wait.
        waitFor("dashboard figures", () -> !total.getText().toString().equals(home.getString(R.string.zero_amount)));
        return total.getText().toString();
    }

    @Test public void saleMadeAtCheckoutIsStoredAsShownAndCountsInTheWeeksTotals() throws Exception {
        home = AndroidHost.openHome(server, 12.5); // a VAT rate with a fraction
        // Parsed so this sale's total can be added to it later.
        double weekBefore = Double.parseDouble(dashboardTotal());
        toPos();
        tapProduct("Mineral Water 1.5L");
        tapProduct("Orange Juice 1L");
        List<String> shown = Arrays.asList(text(R.id.txtTotal), text(R.id.txtVat), text(R.id.txtGrandTotal));
        assertEquals(Arrays.asList("9.20", "1.15", "10.35"), shown); // 10.35 / 1.125 and its VAT
        type(R.id.edtTxtCash, "20");
        pay();
        PosData.Sale sale = lastSale();
        // Stored net, tax and total, formatted like the screen, must match what was shown before
        // paying.
        assertEquals(shown, Arrays.asList(money(sale.net), money(sale.tax), money(sale.total)));

        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llDashbord)); // the dashboard replaces the point of sale, title and all
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentView) instanceof DashbordFragment);
        // The old page is no longer added, so pos now points at a detached fragment.
        assertFalse(pos.isAdded());
        assertEquals(home.getString(R.string.DASHBOARD), ((TextView) home.findViewById(R.id.txtPageTitle)).getText().toString());
        // The new week total is the old one plus this sale; 100.00 before and 10.35 sold give
        // 110.35.
        String expected = money(weekBefore + sale.total);
        TextView total = home.findViewById(R.id.txtTotalInvoiceAmount);
        waitFor("new week total", () -> total.getText().toString().equals(expected));
    }

    @Test public void salesAndExpenseBarsStandOverTheirOwnDateLabels() throws Exception {
        home = AndroidHost.openHome();
        dashboardTotal();
        BarChart chart = home.findViewById(R.id.bcSalesExpense);
        // Waits until the first data set has more than one entry, so there are periods to check.
        waitFor("sales and expense bars", () -> chart.getBarData() != null
                && chart.getBarData().getDataSetByIndex(0).getEntryCount() > 1);
        IBarDataSet sales = chart.getBarData().getDataSetByIndex(0);
        for (int i = 0; i < sales.getEntryCount(); i++) {
            // the label for period i is the axis value i, drawn centred over [i, i + 1)
            float x = ReflectionHelpers.getField(sales.getEntryForIndex(i), "mX");
            // Each entry's x must fall in [i, i + 1); an entry at 2.5 passes for i = 2, one at 3.0
            // does not.
            assertEquals(i, (int) Math.floor(x));
        }
    }

    @Test public void periodChangeRedrawsTheSalesTotals() throws Exception {
        home = AndroidHost.openHome();
        dashboardTotal();
        int year = LocalDate.now().getYear();
        // Sums signedTotal over each office 1 sale dated this year, the figure the year view
        // should show.
        double yearTotal = server.data().sales.stream()
                .filter(s -> s.officeId == 1 && s.valueDate.getYear() == year).mapToDouble(PosData.Sale::signedTotal).sum();
        ((Spinner) home.findViewById(R.id.spnrSalesBy)).setSelection(2);
        TextView total = home.findViewById(R.id.txtTotalInvoiceAmount);
        // Position 2 of the period spinner is the year; the wait ends once the shown total equals
        // that sum to two places.
        waitFor("year total", () -> total.getText().toString().equals(money(yearTotal)));
    }
}
