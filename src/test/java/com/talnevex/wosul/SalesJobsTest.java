package com.talnevex.wosul;

import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.latestDialogMessage;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.fragments.AddExpenseFragment;
import com.talnevex.wosul.fragments.ClosingCashFragment;
import com.talnevex.wosul.fragments.ExpenseFragment;
import com.talnevex.wosul.fragments.OpeningCashFragment;
import com.talnevex.wosul.fragments.SalesDetailsFragment;
import com.talnevex.wosul.fragments.SalesFragment;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Supplier;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.PosData;

/** The sales list, a sale's details and its returns, expenses, opening and closing cash. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest extends WithStandInServer {
    /**
     * Kept so the activity can be recreated; home must be read from it again after that.
     */
    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before public void signIn() throws Exception {
        homeController = AndroidHost.startHome();
        home = homeController.get();
    }

    private Fragment page() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    /**
     * Generic so the result can be assigned to any view type without a cast; a wrong type fails at
     * the point of assignment.
     */
    private <T extends View> T view(int id) {
        return page().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /**
     * Two decimals with Locale.US, so the decimal mark is a dot whatever the default locale; for
     * example, 18 gives "18.00" and 9.2 gives "9.20".
     */
    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The list of the page on show once its answer is in (the sales list hides its progress then). */
    private List<View> listRows() throws InterruptedException {
        // The wait passes when the page has no progress view at all, or once it is gone.
        waitFor("list", () -> view(R.id.progressLayout) == null || view(R.id.progressLayout).getVisibility() == View.GONE);
        RecyclerView list = view(R.id.recyclerView);
        waitFor("rows", () -> list.getAdapter() != null);
        return AndroidHost.rows(list);
    }

    /** Main menu → Sales, with its list of last month to today. */
    private List<View> openSales() throws InterruptedException {
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llSales));
        assertTrue(page() instanceof SalesFragment);
        return listRows();
    }

    /**
     * Finds a row by its shown transaction id; a sale that is not listed fails the test with its
     * id named.
     */
    private static View rowOf(List<View> rows, int tranId) {
        for (View row : rows) {
            if (text(row, R.id.txtTransactionID).equals(String.valueOf(tranId))) return row;
        }
        throw new AssertionError("sale " + tranId + " is not listed");
    }

    /** Sales → the details of a sale, once its invoice lines are shown. */
    private List<View> openSale(int tranId) throws InterruptedException {
        click(rowOf(openSales(), tranId));
        assertTrue(page() instanceof SalesDetailsFragment);
        RecyclerView lines = view(R.id.invoiceRecyclerView_D);
        // The lines' adapter is set only once the sale has loaded, so the wait holds until then.
        waitFor("invoice lines", () -> lines.getAdapter() != null);
        return AndroidHost.rows(lines);
    }

    private static View line(List<View> lines, String name) {
        for (View line : lines) {
            if (text(line, R.id.txtProductName).equals(name)) return line;
        }
        throw new AssertionError(name + " is not on the invoice");
    }

    /** Taps an invoice line once per count, each tap adding one to the return cart. */
    private void tap(List<View> lines, String name, int count) {
        for (int i = 0; i < count; i++) click(line(lines, name).findViewById(R.id.llRootView));
    }

    private List<String> returnCart() {
        // The cart is laid out before it is read, so its rows show the latest taps.
        AndroidHost.layOut(view(R.id.rvCart));
        return AndroidHost.cart(page());
    }

    /** Submits the return cart; the receipt once it shows, or the refusal's message. */
    private void submitReturn() throws InterruptedException {
        // Earlier dialogs are cleared first, so a dialog seen in the wait below belongs to this
        // return.
        ShadowDialog.reset();
        click(view(R.id.btnReturn));
        // Either the receipt view shows, meaning success, or a dialog appears, meaning a refusal.
        waitFor("return answer", () -> view(R.id.llPrintView).getVisibility() == View.VISIBLE
                || ShadowDialog.getLatestDialog() != null);
    }

    /** A sale of the test's own at 15 % VAT: 2 bananas and a dish soap (18.00 net), 1.98 off, 20.50 tendered. */
    private PosData.Sale discountedSale() {
        // The user, office, store, counter and customer are all 1, matching the signed-in user's
        // office, so the sale appears in its sales list.
        PosData.Sale sale = new PosData.Sale();
        sale.userId = 1;
        sale.officeId = 1;
        sale.storeId = 1;
        sale.counterId = 1;
        sale.customerId = 1;
        sale.customerName = "Walk-in Customer";
        sale.postedOn = ZonedDateTime.now();
        sale.valueDate = sale.bookDate = LocalDate.now();
        sale.discount = 1.98;
        // Net is 2 × 10.00 + 8.00 = 18.00; the product ids 8 and 9 are the bananas and the dish
        // soap that later tests tap by name.
        sale.lines.add(new PosData.Line(8, 1, 2, 10.00));
        sale.lines.add(new PosData.Line(9, 1, 1, 8.00));
        // The sale is recorded at 15 % VAT while the data object's lock is held; this gives the
        // sale the tranId and totals read below.
        synchronized (server.data()) {
            server.data().recordSale(sale, 15);
        }
        // Tender and change are set after recording; change is tender minus total, passed through
        // PosData.money.
        sale.tender = 20.50;
        sale.change = PosData.money(sale.tender - sale.total);
        return sale;
    }

    /**
     * The newest entry in the server's sale list; right after a return is submitted, that entry is
     * the return.
     */
    private PosData.Sale lastSale() {
        List<PosData.Sale> sales = server.data().sales;
        return sales.get(sales.size() - 1);
    }

    /**
     * DatePickerDialog counts months from zero, so one is taken off the month value.
     */
    private void pickDate(int field, LocalDate day) {
        click(view(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test public void salesListShowsTheOfficesSalesOfTheDatesNewestFirst() throws Exception {
        // A time with a three-digit fraction above 59: read as seconds, it would move the minutes.
        ZonedDateTime posted = LocalDate.now().atTime(10, 20, 5, 500_000_000).atZone(ZoneId.systemDefault());
        // Sale 1 gets a posting time of today at 10:20:05.5, which must show as 10:20 AM.
        server.data().sale(1).postedOn = posted;
        List<View> rows = openSales();
        // The start date is read from the page in its dd-MM-yyyy form, so the expected count uses
        // the page's own range.
        LocalDate from = LocalDate.parse(text(R.id.txtFromDate), DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(count(from, LocalDate.now()), rows.size());
        View first = rowOf(rows, 1);
        // The shown date must match the posted time to the minute; the half second is not shown.
        assertEquals(posted.format(DateTimeFormatter.ofPattern("dd MMM yyyy hh:mm a", Locale.ENGLISH)), text(first, R.id.txtDate));
        assertEquals("Walk-in Customer", text(first, R.id.txtCustomerName));
        assertEquals("Main Branch", text(first, R.id.txtOffice));
        assertEquals(money(server.data().sale(1).total) + " SAR", text(first, R.id.txtAmount));
        assertEquals("7", text(rows.get(rows.size() - 1), R.id.txtTransactionID)); // oldest last: 7 is 400 hours old
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // Moving the end date to yesterday reloads the list, and every row left must have a value
        // date no later than yesterday.
        pickDate(R.id.txtToDate, yesterday);
        rows = listRows();
        assertEquals(count(from, yesterday), rows.size());
        for (View row : rows) {
            assertFalse(server.data().sale(Integer.parseInt(text(row, R.id.txtTransactionID))).valueDate.isAfter(yesterday));
        }
    }

    /** Office 1's sales and returns whose value date lies in the days given. */
    private long count(LocalDate from, LocalDate to) {
        // Counts sales and returns alike, because both are kept in the same list; both ends of the
        // range count.
        return server.data().sales.stream().filter(s -> s.officeId == 1
                && !s.valueDate.isBefore(from) && !s.valueDate.isAfter(to)).count();
    }

    @Test public void aSaleOpensWithItsLinesAndTotals() throws Exception {
        PosData.Sale sale = discountedSale();
        List<View> lines = openSale(sale.tranId);
        // The number shows with a leading "#", and the type shows the plain invoice text rather
        // than the return text.
        assertEquals("#" + sale.tranId, text(R.id.txtInvoiceNo_D));
        assertEquals(home.getString(R.string.INVOICE), text(R.id.txtInvoiceType_D));
        assertEquals(2, lines.size());
        assertEquals("2", text(line(lines, "Bananas"), R.id.txtQuantity));
        // Net, VAT and total are the figures recordSale worked out, shown with two decimals;
        // discount and tender are the fixed amounts set on the sale.
        assertEquals(money(sale.net), text(R.id.txtNonTaxableTotal_D));
        assertEquals(money(sale.tax), text(R.id.txtVatAmount_D));
        assertEquals("1.98", text(R.id.txtDiscountAmount_D));
        assertEquals(money(sale.total), text(R.id.txtGrandTotalAmount_D));
        assertEquals("20.50", text(R.id.txtTenderAmount_D));
    }

    @Test public void aSalesDetailsPageComesBackForTheSameSaleWhenHomeIsRecreated() throws Exception {
        PosData.Sale sale = discountedSale();
        openSale(sale.tranId);
        home = homeController.recreate().get(); // as on rotation
        // Home's onCreate adds a new dashboard over the restored page, so the page is found among the fragments.
        SalesDetailsFragment details = (SalesDetailsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalesDetailsFragment).findFirst().get();
        // transactionID is a field of the fragment and must come back for the same sale after
        // recreation.
        assertEquals(sale.tranId, details.transactionID);
        RecyclerView lines = details.requireView().findViewById(R.id.invoiceRecyclerView_D);
        waitFor("invoice lines", () -> lines.getAdapter() != null);
        assertEquals("#" + sale.tranId, ((TextView) details.requireView().findViewById(R.id.txtInvoiceNo_D)).getText().toString());
    }

    @Test public void returnCartIsCappedAtWhatWasSold() throws Exception {
        List<View> lines = openSale(3); // 2 paper towels, 1 dish soap
        // Three taps on a line sold twice still give 2: the cart stops at the quantity sold.
        tap(lines, "Paper Towels 6 rolls", 3);
        tap(lines, "Dish Soap 500ml", 1);
        assertEquals(Arrays.asList("Paper Towels 6 rolls x 2", "Dish Soap 500ml x 1"), returnCart());
        // The plus button on the dish soap row, sold once, leaves it at 1.
        click(AndroidHost.rows(view(R.id.rvCart)).get(1).findViewById(R.id.imgPlus));
        assertEquals(Arrays.asList("Paper Towels 6 rolls x 2", "Dish Soap 500ml x 1"), returnCart());
        assertEquals("48.30", text(R.id.txtGrandTotal)); // 2 × 19.55 + 9.20 at the selling prices
        // Removing the towels leaves only the soap's 9.20.
        click(AndroidHost.rows(view(R.id.rvCart)).get(0).findViewById(R.id.btnRemove));
        assertEquals(Arrays.asList("Dish Soap 500ml x 1"), returnCart());
        assertEquals("9.20", text(R.id.txtGrandTotal));
        // Clearing empties the cart and sets the total back to 0.00.
        click(view(R.id.btnClear));
        assertTrue(returnCart().isEmpty());
        assertEquals("0.00", text(R.id.txtGrandTotal));
    }

    @Test public void aFullReturnOfADiscountedSaleIsStoredRestockedShownPrintedAndListed() throws Exception {
        // The dashboard's week total is read once it no longer shows the zero text, and it is
        // compared again at the end.
        TextView week = home.findViewById(R.id.txtTotalInvoiceAmount);
        waitFor("dashboard", () -> !week.getText().toString().equals(home.getString(R.string.zero_amount)));
        double weekBefore = Double.parseDouble(week.getText().toString());
        PosData.Sale sale = discountedSale();
        List<View> lines = openSale(sale.tranId);
        // Stock of item 8, the bananas, at store 1 before the return; the two returned units must
        // be added back to it.
        int stock = server.data().item(8).stockAt(1);
        // Every unit sold is tapped, so the return covers the whole sale.
        tap(lines, "Bananas", 2);
        tap(lines, "Dish Soap 500ml", 1);
        submitReturn();
        PosData.Sale back = lastSale();
        assertTrue(back.isReturn);
        assertEquals(sale.tranId, back.returnOf);
        assertEquals(stock + 2, server.data().item(8).stockAt(1));
        assertEquals(sale.net, back.net, 0.001); // at the prices it was sold for
        assertEquals(home.getString(R.string.RETURN_INVOICE), text(R.id.txtInvoiceType));
        assertEquals("#" + back.tranId, text(R.id.txtInvoiceNo));
        assertEquals(money(back.net), text(R.id.txtNonTaxableTotal));
        assertEquals(money(sale.total), text(R.id.txtGrandTotalAmount)); // what was paid, discount and all

        click(view(R.id.btnPrintInvoice)); // plain Android has no receipt printer
        // The toast's text must contain "Exception"; it also serves as the failure message, so a
        // failed check shows what the toast said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Exception"));
        click(view(R.id.btnHideInvoice)); // back to the sale with an empty return cart
        assertEquals(View.VISIBLE, view(R.id.llPurchaseView).getVisibility());
        assertEquals(View.GONE, view(R.id.llPrintView).getVisibility());
        assertTrue(returnCart().isEmpty());

        // The sales list shows the return's stored total with its sign turned round.
        assertEquals(money(-back.total) + " SAR", text(rowOf(openSales(), back.tranId), R.id.txtAmount));
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llDashbord));
        TextView after = home.findViewById(R.id.txtTotalInvoiceAmount);
        // The sale came after the week total was read: with its full return, it counts nothing.
        waitFor("week total as before the sale", () -> after.getText().toString().equals(money(weekBefore)));
    }

    /** Sales → Expenses, with its list. */
    private List<View> openExpenses() throws InterruptedException {
        openSales();
        click(view(R.id.btn_expense));
        assertTrue(page() instanceof ExpenseFragment);
        RecyclerView list = view(R.id.recyclerView);
        // The list's adapter is set once the expenses have loaded.
        waitFor("expenses", () -> list.getAdapter() != null);
        return AndroidHost.rows(list);
    }

    @Test public void expenseListShowsTheOfficesExpensesNewestFirst() throws Exception {
        List<View> rows = openExpenses();
        // Every expense of office 1 is listed, including any added by other tests.
        assertEquals(server.data().expenses.stream().filter(e -> e.officeId == 1).count(), rows.size());
        View seedNewest = rows.get(rows.size() - 5); // an expense added by another test comes before it
        // The row is counted from the end, so the check holds however many expenses other tests
        // have put at the top.
        assertEquals("1", text(seedNewest, R.id.txtExpenseID));
        assertEquals("Cleaning", text(seedNewest, R.id.txtAccountName));
        assertEquals("150.0", text(seedNewest, R.id.txtExpenseAmt));
        assertEquals("Shop cleaning", text(seedNewest, R.id.txtnotes));
        assertEquals("1", text(seedNewest, R.id.txtAuditUserid));
        // The oldest of office 1's expenses, the salaries, comes last.
        assertEquals("Salaries", text(rows.get(rows.size() - 1), R.id.txtAccountName));
    }

    @Test public void anExpenseNeedsAnAmountAndAKnownAccountThenIsListed() throws Exception {
        int rows = openExpenses().size();
        int expenses = server.data().expenses.size();
        click(view(R.id.btn_addexpense));
        assertTrue(page() instanceof AddExpenseFragment);
        type(R.id.txtacctid, "54");
        type(R.id.txtnotes, "Van repair");
        click(view(R.id.btn_save));
        // With no amount, the save is stopped on the device and the amount field gets its error.
        assertEquals(home.getString(R.string.expense_amount), ((EditText) view(R.id.txtExpenseamt)).getError().toString());
        type(R.id.txtExpenseamt, "75");
        // Account 99 passes the device's checks, but the server refuses it; its message is shown
        // and no expense is stored.
        type(R.id.txtacctid, "99");
        click(view(R.id.btn_save));
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No such account: 99.", latestDialogMessage());
        assertEquals(expenses, server.data().expenses.size());
        AndroidHost.closeDialogs();

        // With a known account the save goes through and the page returns to the list.
        type(R.id.txtacctid, "54");
        click(view(R.id.btn_save));
        waitFor("back on the list", () -> page() instanceof ExpenseFragment);
        List<View> list = listRows();
        // The new expense heads the list, with its account shown by name rather than by number.
        assertEquals(rows + 1, list.size());
        PosData.Expense saved = server.data().expenses.get(expenses);
        assertEquals(String.valueOf(saved.expenseId), text(list.get(0), R.id.txtExpenseID));
        assertEquals("Transport", text(list.get(0), R.id.txtAccountName));
        assertEquals("75.0", text(list.get(0), R.id.txtExpenseAmt));
        // Office and user are stored from the signed-in user, since the form has no field for
        // either.
        assertEquals(1, saved.officeId);
        assertEquals(1, saved.userId);
    }

    /** Sales → Cash summary; the tab's page once it is shown. */
    private Fragment cashTab(int index) throws InterruptedException {
        openSales();
        click(view(R.id.btn_cashsummary));
        ((ViewPager) view(R.id.viewpagerCashsummary)).setCurrentItem(index, false);
        // Index 0 selects the opening tab; any other index selects the closing tab.
        Class<?> type = index == 0 ? OpeningCashFragment.class : ClosingCashFragment.class;
        // A tab is found only among the cash page's child fragments, and only once it has a view,
        // because its fields are read next.
        Supplier<Optional<Fragment>> tab = () -> page().getChildFragmentManager().getFragments().stream()
                .filter(f -> type.isInstance(f) && f.getView() != null).findFirst();
        waitFor(type.getSimpleName(), () -> tab.get().isPresent());
        return tab.get().get();
    }

    @Test public void cashSummaryHasOpeningAndClosingTabs() throws Exception {
        cashTab(0);
        TabLayout tabs = view(R.id.tabLayoutCashsummary);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Opening Cash", tabs.getTabAt(0).getText().toString());
        assertEquals("Closing Cash", tabs.getTabAt(1).getText().toString());
        // The back button leaves the cash summary and returns to the sales list.
        click(view(R.id.back_cashsummary));
        assertTrue(page() instanceof SalesFragment);
    }

    /** Types the texts into the fields of a cash tab in order, saves and waits for the message. */
    private String saveCash(Fragment tab, int[] fields, String... texts) throws InterruptedException {
        // texts[i] goes into fields[i], so there must be at least as many texts as fields.
        for (int i = 0; i < fields.length; i++) ((EditText) tab.getView().findViewById(fields[i])).setText(texts[i]);
        // Earlier dialogs are cleared, so the dialog waited for below is this save's answer.
        ShadowDialog.reset();
        click(tab.getView().findViewById(R.id.btn_save));
        waitFor("answer", () -> ShadowDialog.getLatestDialog() != null);
        return latestDialogMessage();
    }

    @Test public void openingCashIsKeptForTheOfficesDay() throws Exception {
        Fragment tab = cashTab(0);
        int records = server.data().cashRecords.size();
        // On success the dialog shows the openingcash string as its message.
        assertEquals(home.getString(R.string.openingcash), saveCash(tab,
                new int[] {R.id.txtopeningcash, R.id.txtProvidedby, R.id.txtmemo}, "500", "Sara", "float"));
        PosData.CashRecord record = server.data().cashRecords.get(records);
        assertFalse(record.closing);
        assertEquals(1, record.officeId);
        assertEquals(LocalDate.now(), record.day);
        // The server keeps the fields as sent, so the amount is kept as the text that was typed.
        assertEquals("500", record.fields.get("Amount").getAsString());
        assertEquals("Sara", record.fields.get("ProvidedBy").getAsString());
    }

    @Test public void openingCashSavedAsTheScreenIsLeftIsKeptAndItsAnswerIgnored() throws Exception {
        Fragment tab = cashTab(0);
        int records = server.data().cashRecords.size();
        ((EditText) tab.getView().findViewById(R.id.txtopeningcash)).setText("250");
        ((EditText) tab.getView().findViewById(R.id.txtProvidedby)).setText("Huda");
        // The button is clicked directly and back is pressed at once, so the answer arrives after
        // the tab has left the screen.
        tab.getView().findViewById(R.id.btn_save).performClick();
        home.onBackPressed(); // back to the sales list before the answer is in
        // The OkHttp client is read by reflection from ApiClient's private static field, to see
        // when no call is still running.
        OkHttpClient client = ReflectionHelpers.getStaticField(ApiClient.class, "client");
        // No call running: the answer has been posted, and waitFor runs it on the main looper.
        waitFor("answer", () -> server.data().cashRecords.size() > records && client.dispatcher().runningCallsCount() == 0);
        // The tab is no longer added, yet the record it sent is stored with its amount.
        assertFalse(tab.isAdded());
        assertEquals("250", server.data().cashRecords.get(records).fields.get("Amount").getAsString());
    }

    @Test public void closingCashNeedsItsFiguresThenIsKept() throws Exception {
        Fragment tab = cashTab(1);
        int[] fields = {R.id.txtbeginning, R.id.txtcashsales, R.id.tot_amt, R.id.txtcashsbmt, R.id.ed_sbmtto, R.id.txtmemo};
        int records = server.data().cashRecords.size();
        // An empty submitted cash is refused with the server's message, and no record is stored.
        assertEquals("SubmittedCash must be a number.", saveCash(tab, fields, "500", "1200", "1700", "", "Omar", "end of day"));
        assertEquals(records, server.data().cashRecords.size());
        // With every figure filled in, the closing record is saved and the closingcash string is
        // shown.
        assertEquals(home.getString(R.string.closingcash), saveCash(tab, fields, "500", "1200", "1700", "1650", "Omar", "end of day"));
        PosData.CashRecord record = server.data().cashRecords.get(records);
        assertTrue(record.closing);
        assertEquals(LocalDate.now(), record.day);
        // SubmittedCash is stored as a number, read back here as 1650.
        assertEquals(1650, record.fields.get("SubmittedCash").getAsDouble(), 0);
        assertEquals("Omar", record.fields.get("SubmittedTo").getAsString());
    }
}
