/*
 * Opens the Inventory page from Home's menu before each test. Each test then works the transfer
 * list, the details, approval and rejection, the action spinner or the add page, and checks what
 * is on screen and what the test server's data holds afterwards. page and view look up whatever
 * fragment is in the content container, so they follow navigation, and waitForProgress waits for
 * its progress layout to hide. verify, save, fillRow and choose wrap the steps that need a dialog
 * answer or a spinner choice.
 */
package com.talnevex.wosul;

import static com.talnevex.wosul.AndroidHost.click;
import static com.talnevex.wosul.AndroidHost.latestDialogMessage;
import static com.talnevex.wosul.AndroidHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.talnevex.wosul.fragments.AddInventoryTransferFragment;
import com.talnevex.wosul.fragments.InventoryFragmant;
import com.talnevex.wosul.fragments.InventoryProductGroupFragment;
import com.talnevex.wosul.fragments.InventoryProductTypeFragment;
import com.talnevex.wosul.fragments.InventoryProductsFragment;
import com.talnevex.wosul.fragments.InventoryTransferDetailsFragment;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.PosData;

/** Inventory transfers listed, opened, approved or rejected, created; the action menu. */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest extends WithStandInServer {
    /**
     * Set anew by openInventory before each test.
     */
    private HomeActivity home;

    @Before public void openInventory() throws Exception {
        // Signs in, opens the menu, picks Inventory, then waits for the list's first answer.
        home = AndroidHost.openHome();
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llInventory));
        waitForProgress();
    }

    private Fragment page() {
        // Looked up on every call, so it returns whichever page navigation last put in the content
        // view.
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private <T extends View> T view(int id) {
        // The generic return lets callers assign the result to any View type without a cast; a
        // wrong type fails at the assignment.
        return page().getView().findViewById(id);
    }

    private void waitForProgress() throws InterruptedException {
        // Used after each step that asks the server; the page's progressLayout turning GONE is
        // taken as the sign that the answer has been handled.
        waitFor("the server's answer", () -> view(R.id.progressLayout).getVisibility() == View.GONE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The transfer ids the list shows. */
    private List<String> listedIds() {
        List<String> ids = new ArrayList<>();
        // rows lays the list out first, so every adapter position has a view holder.
        for (View row : AndroidHost.rows(view(R.id.recyclerView))) ids.add(text(row, R.id.txtTransactionID));
        return ids;
    }

    private View listedRow(int tranId) {
        for (View row : AndroidHost.rows(view(R.id.recyclerView))) {
            if (text(row, R.id.txtTransactionID).equals(String.valueOf(tranId))) return row;
        }
        throw new AssertionError("transfer " + tranId + " is not listed");
    }

    private void openTransfer(int tranId) throws InterruptedException {
        // Clicking the row's root view opens the details page; its class is checked at once, and
        // the wait then covers its loading.
        click(listedRow(tranId).findViewById(R.id.llRootView));
        assertTrue(page() instanceof InventoryTransferDetailsFragment);
        waitForProgress();
    }

    /** Types the reason, presses Approve or Reject and answers the confirmation. */
    private void verify(int button, String reason, int answer) throws InterruptedException {
        ((EditText) view(R.id.edtTxtReason)).setText(reason);
        click(view(button));
        // Approve and Reject raise an AlertDialog to confirm; answer is a DialogInterface button
        // constant.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(answer));
        // Waits even after No, so the page is settled before the next check.
        waitForProgress();
    }

    @Test public void listShowsTheTransfersOfTheChosenDates() throws Exception {
        List<String> ids = listedIds();
        assertTrue(ids.contains("1") && ids.contains("2"));
        assertFalse(ids.contains("3")); // two months old: before the default range of one month
        View row = listedRow(1);
        assertEquals("Main Branch", text(row, R.id.txtFromOffice));
        assertEquals("North Branch", text(row, R.id.txtToOffice));
        // The amount text is split at its first space, and the number before it is compared with
        // the transfer's amount.
        assertEquals(server.data().transfer(1).amount, Double.parseDouble(text(row, R.id.txtAmount).split(" ")[0]), 0.001);

        click(view(R.id.txtFromDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Three months back takes in transfer 3; DatePicker months start at zero, hence the minus
        // 1.
        LocalDate from = LocalDate.now().minusMonths(3);
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        // OK applies the new start date, and the list is loaded again.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        waitForProgress();
        assertTrue(listedIds().contains("3"));
    }

    @Test public void actionMenuOpensTheInventoryPages() throws Exception {
        Class<?>[] pages = {AddInventoryTransferFragment.class, InventoryProductsFragment.class,
                InventoryProductGroupFragment.class, InventoryProductTypeFragment.class};
        // Spinner positions 1 to 4 map to pages[0] to pages[3]; position 0 is not used.
        for (int position = 1; position <= pages.length; position++) {
            Spinner actions = view(R.id.spnrActionButton);
            AndroidHost.layOut(actions); // shown on screen before the user picks
            actions.setSelection(position);
            // A second layout lets the selection take effect before the page class is checked.
            AndroidHost.layOut(actions);
            assertEquals(pages[position - 1], page().getClass());
            // Pops back to the list and dismisses any dialog a page left open, so each round
            // starts on InventoryFragmant.
            home.getSupportFragmentManager().popBackStackImmediate();
            AndroidHost.closeDialogs();
            assertTrue(page() instanceof InventoryFragmant);
        }
        // The add button opens the same page as the first menu choice.
        click(view(R.id.btnAddInventory));
        assertTrue(page() instanceof AddInventoryTransferFragment);
    }

    @Test public void detailsShowTheTransferAndItsLines() throws Exception {
        openTransfer(1);
        assertEquals("TRF-1", ((TextView) view(R.id.txtTransactionCode)).getText().toString());
        assertEquals("Main Branch", ((TextView) view(R.id.txtOffice)).getText().toString());
        List<View> lines = AndroidHost.rows(view(R.id.recyclerView));
        assertEquals(4, lines.size()); // two products, each out of Main and into North
        assertEquals("Main Branch", text(lines.get(0), R.id.txtOfficeName));
        // The first line takes the stock out of Main Branch as Cr, and the second puts it into
        // North Branch as Dr.
        assertEquals("Cr", text(lines.get(0), R.id.txtTransactionType));
        assertEquals("BEV-001", text(lines.get(0), R.id.txtProductCode));
        assertEquals("12", text(lines.get(0), R.id.txtQuantity));
        assertEquals("North Branch", text(lines.get(1), R.id.txtOfficeName));
        assertEquals("Dr", text(lines.get(1), R.id.txtTransactionType));
    }

    @Test public void approvalMovesTheStockAndRejectionKeepsTheReason() throws Exception {
        PosData data = server.data();
        PosData.Item water = data.item(1);
        // Stock of item 1 at offices 1 and 2 before approval, so the change can be measured.
        int main = water.stockAt(1);
        int north = water.stockAt(2);
        openTransfer(1);
        verify(R.id.btnApprove, "Counted", DialogInterface.BUTTON_NEGATIVE); // No sends nothing
        assertEquals(PosData.PENDING, data.transfer(1).status);
        // Approval moves 12 units of item 1 from office 1 to office 2.
        verify(R.id.btnApprove, "Counted", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Approved", data.transfer(1).status);
        assertEquals(main - 12, water.stockAt(1));
        assertEquals(north + 12, water.stockAt(2));
        verify(R.id.btnApprove, "", DialogInterface.BUTTON_POSITIVE); // a second approval is refused
        assertEquals("Transfer 1 is already approved.", latestDialogMessage());
        assertEquals(main - 12, water.stockAt(1));

        // Back to the list, which loads again before transfer 2 is opened.
        home.getSupportFragmentManager().popBackStackImmediate();
        waitForProgress();
        // Stock of item 3 at office 1; rejecting transfer 2 has to leave it unchanged.
        int bread = data.item(3).stockAt(1);
        openTransfer(2);
        verify(R.id.btnReject, "Damaged on arrival", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Rejected", data.transfer(2).status);
        assertEquals("Damaged on arrival", data.transfer(2).reason);
        assertEquals(bread, data.item(3).stockAt(1));
    }

    @Test public void newTransferOfTwoProductsIsSaved() throws Exception {
        click(view(R.id.btnAddInventory));
        // Counted before any save, so each attempt can be checked by the list's size.
        int before = server.data().transfers.size();
        click(view(R.id.btnSave)); // the first row has no product yet
        assertEquals(home.getString(R.string.select_products), latestDialogMessage());
        assertEquals(before, server.data().transfers.size());

        ((EditText) view(R.id.edtTxtReferenceNumber)).setText("REF-7");
        // Row 0 is filled, then a second row is added and left empty.
        fillRow(0, "Orange Juice 1L", 4);
        click(view(R.id.txtAddNewProduct));
        assertEquals("Row 2: please choose a product.", save()); // only the server checks later rows
        assertEquals(before, server.data().transfers.size());
        fillRow(1, "Cheddar Cheese 200g", 3);
        String message = save();
        // The new transfer is appended at index before.
        PosData.Transfer saved = server.data().transfers.get(before);
        assertEquals("Transfer " + saved.tranId + " saved.", message);
        assertEquals(1, saved.officeId);
        assertEquals(2, saved.toOfficeId);
        assertEquals("REF-7", saved.referenceNumber);
        // Four lines: each of the two products has an out line and an in line, as in the details
        // test.
        assertEquals(4, saved.lines.size());
        // At cost: 5.50 × 4 + 9.00 × 3 = 22 + 27 = 49.
        assertEquals(5.50 * 4 + 9.00 * 3, saved.amount, 0.001); // at cost
        assertEquals(PosData.PENDING, saved.status);
    }

    /** Presses Save on the add page; the message the server's answer brings up. */
    private String save() throws InterruptedException {
        // The wait ends once a different dialog becomes the latest, because a closed dialog can
        // stay the latest.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(view(R.id.btnSave));
        waitFor("the server's message", () -> ShadowDialog.getLatestDialog() != shown);
        return latestDialogMessage();
    }

    /** Picks the product, Main Branch to North Branch, the first unit and the quantity in a row of the add page. */
    private void fillRow(int index, String product, int quantity) {
        // Rows are taken after layout, and index counts adapter positions.
        View row = AndroidHost.rows(view(R.id.recyclerView)).get(index);
        choose(row.findViewById(R.id.spnrProduct), product);
        choose(row.findViewById(R.id.spnrFromOffice), "Main Branch");
        choose(row.findViewById(R.id.spnrToOffice), "North Branch");
        Spinner unit = row.findViewById(R.id.spnrUnit);
        // Picks unit position 1, then lays the spinner out so it reports the selection.
        unit.setSelection(1);
        AndroidHost.layOut(unit);
        ((EditText) row.findViewById(R.id.edtTxtQuantity)).setText(String.valueOf(quantity));
    }

    private static void choose(Spinner spinner, String shown) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each entry's view is built through the adapter, and its txtItemName text is compared
            // with the name wanted.
            if (text(spinner.getAdapter().getView(i, null, spinner), R.id.txtItemName).equals(shown)) {
                spinner.setSelection(i);
                AndroidHost.layOut(spinner);
                return;
            }
        }
        // Fails the test when no entry shows that text.
        throw new AssertionError(shown + " is not offered");
    }
}
