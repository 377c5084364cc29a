/*
 * Drives the inventory pages of HomeActivity under Robolectric to add, update and delete products,
 * product groups and product types, then checks the rows the test server holds and, for deletions,
 * the device database. Each test starts from a Home opened in openHome. It reaches a list through
 * openList: menu, inventory, then the action spinner. It then uses shownAgain to wait until the
 * list's row count equals the server's non-deleted rows, which is how a test knows a save or
 * delete has gone through. Forms are filled with type and choose, takePhoto answers the camera
 * with a bitmap and waits for the upload path, and served fetches that path back from the server.
 */
package com.talnevex.wosul;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.talnevex.wosul.adapter.InventoryProductsListAdapter;
import com.talnevex.wosul.adapter.ProductGroupListAdapter;
import com.talnevex.wosul.adapter.ProductTypeListAdapter;
import com.talnevex.wosul.db.DbHelper;
import com.talnevex.wosul.fragments.AddProductFragment;
import com.talnevex.wosul.fragments.AddProductGroupFragment;
import com.talnevex.wosul.fragments.AddProductTypeFragment;
import com.talnevex.wosul.fragments.InventoryProductGroupFragment;
import com.talnevex.wosul.fragments.InventoryProductTypeFragment;
import com.talnevex.wosul.fragments.InventoryProductsFragment;
import com.talnevex.wosul.models.ProductGroup;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import standin.PosData;

/** Products, product groups and product types, with their photos, through the inventory pages. */
@RunWith(RobolectricTestRunner.class)
public class ItemMasterJobsTest extends WithStandInServer {
    /**
     * Activity every lookup starts from; replaced before each test.
     */
    private HomeActivity home;

    /**
     * Runs before each test, so no test sees pages or dialogs left over from another.
     */
    @Before public void openHome() throws Exception {
        home = AndroidHost.openHome();
    }

    private Fragment page() {
        // Whatever fragment fills contentView right now; it changes as the tests navigate, so
        // callers look it up each time rather than keeping it.
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private View view(int id) {
        // Throws a NullPointerException if the current page has no view yet, so callers use it
        // only once a page is shown.
        return page().getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Rows the page's list shows; -1 while it shows none. */
    private int listed() {
        // The page or its view can be absent while fragments are being swapped, so both are
        // checked before the list is looked up.
        RecyclerView list = page().getView() == null ? null : page().getView().findViewById(R.id.recyclerView);
        // A missing adapter or a hidden list gives -1 rather than 0, so an empty list on show (0)
        // and a list not yet ready stay apart.
        return list == null || list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? -1 : list.getAdapter().getItemCount();
    }

    private static int live(List<? extends PosData.MasterRow> rows) {
        // Counts rows whose Deleted flag is false; deleted rows stay in the server's list, so
        // this, not size(), is what a list should show.
        return (int) rows.stream().filter(row -> !row.Deleted).count();
    }

    /** The inventory page's action (2 products, 3 groups, 4 types), once its list shows the server's rows. */
    private void openList(int action, Class<? extends Fragment> list, List<? extends PosData.MasterRow> rows) throws Exception {
        // The menu is opened first so the inventory entry can be clicked.
        click(home.findViewById(R.id.imgMenu));
        click(home.findViewById(R.id.llInventory));
        ((Spinner) home.findViewById(R.id.spnrActionButton)).setSelection(action);
        // Callers start on a filled list; with five server rows of which one is marked Deleted,
        // this waits for listed() to return 4.
        shownAgain(list, rows);
    }

    /** Waits until the page is this list again, showing the server's rows. */
    private void shownAgain(Class<? extends Fragment> list, List<? extends PosData.MasterRow> rows) throws Exception {
        // Both conditions are needed: after a save the form is replaced by the list, and the count
        // only matches once the list has reloaded the server rows, including the one just added or
        // flagged.
        waitFor("list", () -> list.isInstance(page()) && listed() == live(rows));
    }

    /** Opens the row with this id from the list of the inventory action, deletes it and confirms. */
    private void deleteRow(int action, Class<? extends Fragment> list, List<? extends PosData.MasterRow> rows, int id) throws Exception {
        openList(action, list, rows);
        openRow(id);
        click(view(R.id.btnDelete));
        // The confirmation may appear after the click returns, so the test waits for it before
        // pressing its positive button.
        waitFor("confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Returns only once the list shows one row fewer than before, that is, once the server has
        // flagged the row.
        shownAgain(list, rows);
    }

    /** Taps the row of the item, group or type with this id. */
    private void openRow(int id) throws Exception {
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each adapter gives its row id through a different getter; any adapter that is
            // neither the products nor the groups one is cast to the types adapter.
            int rowId = adapter instanceof InventoryProductsListAdapter ? ((InventoryProductsListAdapter) adapter).getItem(i).getItemId()
                    : adapter instanceof ProductGroupListAdapter ? ((ProductGroupListAdapter) adapter).getItem(i).getItemGroupId()
                    : ((ProductTypeListAdapter) adapter).getItem(i).getItemTypeId();
            if (rowId == id) {
                // Copied to an effectively final local so the lambdas below can capture it.
                int position = i;
                list.scrollToPosition(position);
                // RecyclerView binds holders only for positions on screen, so the row is scrolled
                // to and its holder waited for before it can be clicked.
                waitFor("row " + id, () -> list.findViewHolderForAdapterPosition(position) != null);
                click(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llRootView));
                return;
            }
        }
        // Reached only when no row carries the id, so a wrong id fails here instead of in a later
        // assertion.
        throw new AssertionError("no row " + id);
    }

    /** Selects the spinner row whose id is this (the adapters give ids as row ids), once the list holds it. */
    private void choose(int spinner, long id) throws Exception {
        Spinner s = (Spinner) view(spinner);
        // Spinner contents may load after the form opens, so this waits until some position's item
        // id equals the wanted id.
        waitFor("row " + id, () -> IntStream.range(0, s.getCount()).anyMatch(i -> s.getItemIdAtPosition(i) == id));
        // Selection is by position, found again as the first position with that id; for ids 1, 3,
        // 2 and a wanted id 2 it selects position 2.
        s.setSelection(IntStream.range(0, s.getCount()).filter(i -> s.getItemIdAtPosition(i) == id).findFirst().getAsInt());
    }

    /** Fills the product form at 4.00 cost and 6.50 selling price, group and type 1; the others are ids. */
    private void fillProduct(String code, String name, int brand, int supplier, int unit) throws Exception {
        type(R.id.edtTxtProductCode, code);
        type(R.id.edtTxtProductName, name);
        type(R.id.edtTxtCostPrice, "4.00");
        type(R.id.edtTxtSelleingPrice, "6.50");
        // Group and type are fixed at 1; only brand, supplier and unit vary with the arguments.
        choose(R.id.spnrProductGroup, 1);
        choose(R.id.spnrProductType, 1);
        choose(R.id.spnrBrand, brand);
        choose(R.id.spnrPreferredSupplier, supplier);
        choose(R.id.spnrUnit, unit);
    }

    /** Taps the form's image, picks "Take Photo" and answers the camera as a device does; waits for the upload's path. */
    private void takePhoto(int image) throws Exception {
        // Granted before the image tap, so the camera can be started without a permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(view(image));
        // The chooser is read as the latest AlertDialog, so the image tap must be the last thing
        // to open a dialog.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Robolectric records started activities instead of running them; the next one started for
        // a result is the camera request, checked by its action.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // A 320 by 240 bitmap in the data extra is passed back with RESULT_OK against the same
        // intent, as a camera returning a thumbnail would.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Captured now so the wait below reads the same form even if the page changes.
        Fragment form = page();
        // Any value other than the empty string ends the wait, including null.
        waitFor("photo upload", () -> !"".equals(ReflectionHelpers.getField(form, "urlForImage")));
    }

    /** What the server serves at an uploaded path, fetched as the app's image loader does. */
    private static byte[] served(String path) throws Exception {
        // The width and height query matches the loader's request; try-with-resources closes the
        // stream even if reading fails.
        try (InputStream in = new URL(server.baseUrl() + path + "?width=200&height=200").openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Saves once with an empty name to see the form refuse it, then completes and saves again and
     * checks the new server row field by field, with its photo bytes.
     */
    @Test public void productWithPhotoIsAddedAndListed() throws Exception {
        PosData data = server.data();
        openList(2, InventoryProductsFragment.class, data.items);
        click(view(R.id.btnAddProduct));
        assertTrue(page() instanceof AddProductFragment);
        assertEquals(View.VISIBLE, view(R.id.btnSave).getVisibility());
        // Name left empty on purpose; brand 3, supplier 2 and unit 2 are checked against the
        // stored item later.
        fillProduct("TEA-001", "", 3, 2, 2);
        click(view(R.id.btnSave));
        assertNotNull(((EditText) view(R.id.edtTxtProductName)).getError()); // a required field left empty is refused
        type(R.id.edtTxtProductName, "Green Tea");
        type(R.id.edtTxtBarcode, "6281000000999");
        takePhoto(R.id.imgaddproduct);
        // The size before the save is the index the new item must take, as it is appended at the
        // end.
        int before = data.items.size();
        click(view(R.id.btnSave));
        shownAgain(InventoryProductsFragment.class, data.items);

        // Exactly one more row also shows the refused first save sent nothing.
        assertEquals(before + 1, data.items.size());
        PosData.Item item = data.items.get(before);
        assertEquals("Green Tea", item.ItemName);
        assertEquals("6281000000999", item.Barcode);
        assertEquals(6.5, item.SellingPrice, 0);
        assertEquals(1, item.ItemGroupId);
        assertEquals(1, item.ItemTypeId);
        assertEquals(3, item.BrandId);
        assertEquals(2, item.PreferredSupplierId);
        assertEquals(2, item.UnitId);
        // The served bytes must equal the stored attachment; & 0xff reads the first two signed
        // bytes as values from 0 to 255 for the marker check.
        byte[] photo = served(item.Photo);
        assertArrayEquals(data.attachments.get(item.Photo), photo);
        assertEquals("a JPEG", "255 216", (photo[0] & 0xff) + " " + (photo[1] & 0xff));
    }

    /**
     * Gives item 2 no group and a known photo, updates only the price, and checks that name, photo
     * and stockAt(1) stay as they were.
     */
    @Test public void productWithoutAGroupOpensForUpdateAndKeepsItsPhoto() throws Exception {
        PosData.Item item = server.data().item(2);
        // Group id 0 is the case under test: the item must still open for update.
        item.ItemGroupId = 0;
        // keepAttachment returns the path the item then points at, so the later check compares by
        // value.
        String photo = server.data().keepAttachment("Juice.jpg", new byte[] {1, 2, 3});
        item.Photo = photo;
        int stock = item.stockAt(1);
        openList(2, InventoryProductsFragment.class, server.data().items);
        openRow(2);
        // An existing row opens the form in update mode, with Save hidden.
        assertEquals(View.VISIBLE, view(R.id.btnUpdate).getVisibility());
        assertEquals(View.GONE, view(R.id.btnSave).getVisibility());
        type(R.id.edtTxtSelleingPrice, "9.25");
        click(view(R.id.btnUpdate));
        shownAgain(InventoryProductsFragment.class, server.data().items);

        assertEquals(9.25, item.SellingPrice, 0);
        assertEquals("Orange Juice 1L", item.ItemName);
        assertEquals(photo, item.Photo);
        assertEquals(stock, item.stockAt(1));

        // Update checks the text fields: an empty name is refused on the form and nothing is sent.
        openRow(2);
        type(R.id.edtTxtProductName, "");
        click(view(R.id.btnUpdate));
        // String.valueOf gives "null" when no error is set, so a missing error fails with a
        // readable message.
        assertEquals("Please enter the product name.", String.valueOf(((TextView) view(R.id.edtTxtProductName)).getError()));
        assertEquals("Orange Juice 1L", item.ItemName);
    }

    @Test public void deletedProductLeavesTheListAndTheDevice() throws Exception {
        PosData data = server.data();
        deleteRow(2, InventoryProductsFragment.class, data.items, 3);
        assertTrue(data.item(3).Deleted);
        // A DbHelper on the application context reads what the app stored on the device.
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.getAllProducts().stream().noneMatch(p -> p.getItemId() == 3));
        // Removing a product must leave the locally stored groups at the server's live count.
        assertEquals(live(data.itemGroups), db.getAllProductGroup().size());
    }

    /**
     * Adds a group with sales account 10, parent 1 and a photo, checks it on the server and on the
     * device, then renames it without a new photo.
     */
    @Test public void groupWithPhotoAndParentIsAddedThenUpdated() throws Exception {
        PosData data = server.data();
        openList(3, InventoryProductGroupFragment.class, data.itemGroups);
        click(view(R.id.btnAddGroup));
        assertTrue(page() instanceof AddProductGroupFragment);
        // The sales account spinner fills after the form opens, so nothing is chosen until it has
        // an adapter.
        waitFor("accounts", () -> ((Spinner) view(R.id.spnrSalesAccount)).getAdapter() != null);
        type(R.id.edtTxtGroupCode, "TEA");
        type(R.id.edtTxtGroupName, "Tea");
        choose(R.id.spnrSalesAccount, 10);
        choose(R.id.spnrParentItem, 1);
        takePhoto(R.id.imgproductgrp);
        click(view(R.id.btnSave));
        shownAgain(InventoryProductGroupFragment.class, data.itemGroups);

        // The new group is taken as the server's last row.
        PosData.ItemGroup group = data.itemGroups.get(data.itemGroups.size() - 1);
        assertEquals("Tea", group.ItemGroupName);
        assertEquals(10, group.SalesAccountId);
        // ParentItemGroupId is compared as an Integer, so a null parent fails here.
        assertEquals(Integer.valueOf(1), group.ParentItemGroupId);
        assertTrue(served(group.Photo).length > 0);
        // The device copy must carry the same photo path as the server row.
        ProductGroup kept = new DbHelper(RuntimeEnvironment.getApplication()).getProductGroup(group.ItemGroupId);
        assertEquals(group.Photo, kept.getPhoto());

        // The edit form shows the stored parent; updating without a new photo keeps it.
        openRow(group.ItemGroupId);
        waitFor("accounts", () -> ((Spinner) view(R.id.spnrSalesAccount)).getAdapter() != null);
        // getSelectedItemId gives the adapter's id, as choose relies on, so 1 means parent group
        // 1.
        assertEquals(1, ((Spinner) view(R.id.spnrParentItem)).getSelectedItemId());
        // Kept before the update to show the path does not change.
        String photo = group.Photo;
        type(R.id.edtTxtGroupName, "Teas");
        click(view(R.id.btnUpdate));
        shownAgain(InventoryProductGroupFragment.class, data.itemGroups);
        assertEquals("Teas", group.ItemGroupName);
        assertEquals(photo, group.Photo);
    }

    @Test public void deletedGroupLeavesTheList() throws Exception {
        PosData data = server.data();
        // Group id 6 sits at index 5 of the server list, so id and position differ by one.
        deleteRow(3, InventoryProductGroupFragment.class, data.itemGroups, 6);
        assertTrue(data.itemGroups.get(5).Deleted);
        // null means the group is no longer stored on the device.
        assertNull(new DbHelper(RuntimeEnvironment.getApplication()).getProductGroup(6));
    }

    /**
     * Component position 0 stores IsComponent true and position 1 false, as the checks after each
     * save show.
     */
    @Test public void typeIsAddedThenUpdated() throws Exception {
        PosData data = server.data();
        openList(4, InventoryProductTypeFragment.class, data.itemTypes);
        click(view(R.id.btnAddType));
        assertTrue(page() instanceof AddProductTypeFragment);
        type(R.id.edtTxtCode, "KIT");
        type(R.id.edtTxtName, "Kit");
        ((Spinner) view(R.id.spnrComponent)).setSelection(0);
        click(view(R.id.btnSave));
        shownAgain(InventoryProductTypeFragment.class, data.itemTypes);
        // The same server object is checked again after the update, so the update must change this
        // row rather than add one.
        PosData.ItemType kit = data.itemTypes.get(data.itemTypes.size() - 1);
        assertEquals("Kit", kit.ItemTypeName);
        assertTrue(kit.IsComponent);

        openRow(kit.ItemTypeId);
        ((Spinner) view(R.id.spnrComponent)).setSelection(1);
        type(R.id.edtTxtName, "Kit box");
        click(view(R.id.btnUpdate));
        shownAgain(InventoryProductTypeFragment.class, data.itemTypes);
        assertEquals("Kit box", kit.ItemTypeName);
        assertFalse(kit.IsComponent);
    }

    @Test public void deletedTypeLeavesTheList() throws Exception {
        PosData data = server.data();
        // Type id 3 is index 2 of the server list, the same one-off shift as for groups.
        deleteRow(4, InventoryProductTypeFragment.class, data.itemTypes, 3);
        assertTrue(data.itemTypes.get(2).Deleted);
        assertNull(new DbHelper(RuntimeEnvironment.getApplication()).getProductType(3));
    }
}
