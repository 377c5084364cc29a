/*
 * Runs the main screen after login: it shows a dashboard, swaps page fragments into contentView
 * from a top menu, drives optional point-of-sale hardware through the device SDK, and loads
 * reference data from the server into AppController. onCreate fixes the order: it binds the views,
 * installs the back stack listener, picks the hardware path from the stored device type, adds the
 * dashboard, then starts all server requests at once. Each menu tap pushes a back stack entry, and
 * the back stack listener maps the page on top to selectedMenu, which selects the page title.
 * Barcode scans arrive through an SDK callback and are forwarded to the static barcodeReader
 * listener, but only while PointOfSaleFragment fills contentView. inventory and apiAdapter stay
 * null unless the SDK path succeeds, and every hardware method checks for that.
 */
package com.talnevex.wosul;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elo.device.DeviceManager;
import com.elo.device.ProductInfo;
import com.elo.device.enums.BcrEnableControl;
import com.elo.device.enums.EloPlatform;
import com.elo.device.inventory.Inventory;
import com.elo.device.peripherals.BarCodeReader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.dialogs.ExitConfirmDialog;
import com.talnevex.wosul.fragments.AddInventoryTransferFragment;
import com.talnevex.wosul.fragments.DashbordFragment;
import com.talnevex.wosul.fragments.InventoryFragmant;
import com.talnevex.wosul.fragments.InventoryTransferDetailsFragment;
import com.talnevex.wosul.fragments.PointOfSaleFragment;
import com.talnevex.wosul.fragments.ProfileFragment;
import com.talnevex.wosul.fragments.PurchaseFragment;
import com.talnevex.wosul.fragments.SalesFragment;
import com.talnevex.wosul.fragments.SettingsFragment;
import com.talnevex.wosul.models.AdminUser;
import com.talnevex.wosul.models.Brands;
import com.talnevex.wosul.models.CardTypes;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.models.Customer;
import com.talnevex.wosul.models.PriceType;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.models.StoreCounter;
import com.talnevex.wosul.models.Supplier;
import com.talnevex.wosul.models.Units;
import com.talnevex.wosul.models.User;
import com.talnevex.wosul.paypoint.elo_apiadapter.ApiAdapter;
import com.talnevex.wosul.paypoint.elo_apiadapter.ApiAdapterFactory;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the single owner of the hardware handles (inventory, apiAdapter) and of the
 * lists built from the paged server calls. Fragments reach those handles through the public
 * getters and printing methods.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Prefix for every Log call in this class, so its messages can be filtered together.
     */
    public static final String TAG = "--Wosul-- " + HomeActivity.class.getSimpleName();

////////////////////////// Elo Machine /////////////////////////////////////////////

    public static ProductInfo productInfo;

    /** The Elo inventory. */
    private Inventory inventory;

    /**
     * {@code true} if the reversed cash drawer sensor hardware setting is enabled, {@code false}
     * otherwise.
     */
    private boolean isCashDrawerSensorReversed;

    /** The API adapter. */
    private ApiAdapter apiAdapter;

    /**
     * Sets the BarcodeReader listener for activity
     *
     * @param listener
     *            The listener class that implements the
     *            {@link BarcodeReader} interface
     */
    public static void setBarcodeReaderListener(BarcodeReader listener) {
        // Only one listener is held at a time, so a later call replaces the earlier one. Passing
        // null stops forwarding, because the scan callback checks for null before calling it. The
        // field is static, so a listener set from any fragment outlives a single activity
        // instance.
        barcodeReader = listener;
    }

    /**
     * Static, shared by every HomeActivity instance; it is read on the main thread when a scan
     * arrives.
     */
    protected static BarcodeReader barcodeReader;
    /**
     * Keeps the Android default until checkDeviceType overwrites it from AppSettings in onCreate.
     * Because it is static, code that reads it before that call sees DeviceType_Android.
     */
    public static int deviceType = Constants.DeviceType_Android;

    /******************* API Services ********************************************************************/

    User user;
    /**
     * Collects the product groups across pages; it reaches AppController only when paging stops. A
     * new activity instance starts with an empty list.
     */
    ArrayList<ProductGroup> groups = new ArrayList<>();
    /**
     * Page number for the next product group request; it starts at 1 and rises by one after each
     * non-empty page.
     */
    int groupPage = 1;
    /**
     * Collects the product types across pages; it is handed to AppController only when a page
     * comes back empty or fails to parse.
     */
    ArrayList<ProductType> productTypes = new ArrayList<>();
    /**
     * Page number for the next product type request; it starts at 1 and is incremented only after
     * a non-empty page.
     */
    int typePage = 1;

    /**
     * Created in onCreate. onBackPressed recreates it if it is null, so back on the base page
     * always has a dialog to show.
     */
    ExitConfirmDialog exitConfirmDialog;

    /***************************** Top Menu ****************************/
    @BindView(R.id.txtPageTitle)
    TextView txtPageTitle;
    @BindView(R.id.imgPageLogo)
    ImageView imgPageLogo;
    @BindView(R.id.imgProfilePic)
    ImageView imgProfilePic;
    @BindView(R.id.imgPlus)
    ImageView imgPlus;

    /**
     * Each server request makes this visible when it starts and hides it in its own callback. With
     * many requests running at once, the first one to finish hides it.
     */
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    /******************* Top Main Menu ***************************************/
    @BindView(R.id.llMainMenu)
    LinearLayout llMainMenu;
    @BindView(R.id.llDashbord)
    LinearLayout llDashbord;
    @BindView(R.id.llPointOfSale)
    LinearLayout llPointOfSale;
    @BindView(R.id.llInventory)
    LinearLayout llInventory;
    @BindView(R.id.llPurchasing)
    LinearLayout llPurchasing;

    /******************* Top User Menu ***************************************/
    @BindView(R.id.llUserMenu)
    LinearLayout llUserMenu;
    @BindView(R.id.txtProfile)
    TextView txtProfile;
    @BindView(R.id.txtLogout)
    TextView txtLogout;

    protected PowerManager.WakeLock mWakeLock;
    /**
     * Page codes stored in selectedMenu and switched on by heighlightMenuSelection.
     */
    static final int MENU_DASHBOARD = 1;
    static final int MENU_SALES = 2;
    static final int MENU_POINT_OF_SALES = 3;
    static final int MENU_INVENTORY = 4;
    static final int MENU_PURCHASING = 5;
    static final int MENU_PROFILE = 6;
    static final int MENU_SETTINGS = 7;
    /**
     * Static, so the last page chosen survives a new activity instance. The back stack listener
     * updates it only for the page types it recognises.
     */
    static int selectedMenu = MENU_DASHBOARD;

    /********************************** LocalSettings ***********************************************/
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding looks up the @BindView
        // fields in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Keeps the display on for as long as this activity's window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Keeps the soft keyboard hidden when the activity opens, even if a field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Applies the stored language to this activity before the views are bound and the
        // fragments load their strings.
        language = AppSettings.getInstance(this).getLanguage();
        Helper.setLocale(HomeActivity.this, language);

        exitConfirmDialog = new ExitConfirmDialog(this);

        // Must run before addPopBackStackListener and the server calls, because both use the bound
        // menu views and progressLayout.
        ButterKnife.bind(this);

        addPopBackStackListener();

        // Sets inventory and apiAdapter before onStart and onResume run, since those lifecycle
        // methods act only when apiAdapter is non-null.
        checkDeviceType();

        // Added first so the dashboard is the base page under every later back stack entry.
        loadDashbordFragment();

        // All these requests are queued at once and run at the same time. Each writes its own
        // result to AppController whenever it completes, so no request waits for another.
        getUserDetailsFromServer();
        getCategoriesFromServer();
        getStoreCounterFromServer();
        getCustomersFromServer();
        getPriceTypesFromServer();
        getCardTypesFromServer();
        getAllProductsFromServer();
        getAdminUserFromServer();
        getUnitsFromServer();
        // The product group and product type loaders request further pages on their own until a
        // page comes back empty.
        getProductGroupsFromServer();
        getProductItemsFromServer();
        getBrandsFromServer();
        getSuppliersFromServer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // apiAdapter is null on the plain Android path or when the SDK setup failed, so lifecycle
        // events and reader switching happen only on SDK devices. Resuming turns the reader back
        // on because onStop turned it off.
        if(apiAdapter!=null) {
            apiAdapter.getActivityMonitor().onActivityEvent("onResume");
            turnBcrOn();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(apiAdapter!=null) {
            // Forwards the pause event to the adapter's activity monitor; the reader is left as it
            // is until onStop.
            apiAdapter.getActivityMonitor().onActivityEvent("onPause");
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Forwards the start event to the adapter's activity monitor; the reader itself is turned
        // on in onResume.
        if(apiAdapter!=null) {
            apiAdapter.getActivityMonitor().onActivityEvent("onStart");
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if(apiAdapter!=null) {
            // The reader is turned off before the stop event is passed on, so no scan is delivered
            // while the activity is not visible.
            turnBcrOff();
            apiAdapter.getActivityMonitor().onActivityEvent("onStop");
        }
    }

    @OnClick({R.id.imgMenu, R.id.llDashbord, R.id.llSales, R.id.llPointOfSale, R.id.llInventory, R.id.llPurchasing, R.id.imgProfilePic, R.id.txtProfile, R.id.txtSettings, R.id.txtLogout})
    public void onViewClicked(View view) {
        // Each menu item hides the main menu before navigating. The two toggle buttons close the
        // other menu first, so at most one of llMainMenu and llUserMenu is open.
        switch (view.getId()) {
            case R.id.imgMenu:
                llUserMenu.setVisibility(View.GONE);
                if (llMainMenu.getVisibility() == View.VISIBLE) {
                    llMainMenu.setVisibility(View.GONE);
                } else {
                    llMainMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.llDashbord:
                llMainMenu.setVisibility(View.GONE);
                // The dashboard is the base page: going back to it closes every page above it.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.llSales:
                llMainMenu.setVisibility(View.GONE);
                // Each tap pushes a new entry, even if that page is already shown. Tapping Sales
                // twice, for example, leaves two entries, and it takes two back presses to reach
                // the page beneath.
                toSalesFragment();
                break;
            case R.id.llPointOfSale:
                llMainMenu.setVisibility(View.GONE);
                toPointOfSaleFragment();
                break;
            case R.id.llInventory:
                llMainMenu.setVisibility(View.GONE);
                toInventoryFragmant();
                break;
            case R.id.llPurchasing:
                llMainMenu.setVisibility(View.GONE);
                toPurchaseFragment();
                break;
            case R.id.imgProfilePic:
                llMainMenu.setVisibility(View.GONE);
                if (llUserMenu.getVisibility() == View.VISIBLE) {
                    llUserMenu.setVisibility(View.GONE);
                } else {
                    llUserMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.txtProfile:
                llUserMenu.setVisibility(View.GONE);
                toProfileFragment();
                break;
            case R.id.txtSettings:
                llUserMenu.setVisibility(View.GONE);
                toSettingsFragment();
                break;
            case R.id.txtLogout:
                // The menus are not hidden here, because performLogout finishes this activity.
                performLogout();
                break;
        }
    }

    private void toSettingsFragment() {
        // Like the other to*Fragment methods, this replaces whatever fills contentView and records
        // a back stack entry. commitAllowingStateLoss lets the commit go through even after the
        // activity state is saved, but such a transaction can be lost if the state is restored.
        SettingsFragment settingsFragment = new SettingsFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, settingsFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    public void performLogout() {
        Log.d(TAG, "Logout");

        // Local data is cleared first, then the stored login, so the login screen opens with
        // nothing from the previous session.
        AppController.getInstance().clearDatabase();

        AppSettings.getInstance(this).removeLogin();
        toLoginActivity();
    }

    /**
     * Public so fragments can close the keyboard. It does nothing when no view has focus, because
     * there is no window token to pass.
     */
    public void hideKeyboard() {
        Log.d(TAG, "Hide Keybord");

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void toLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish removes this activity from the task, so pressing back on the login screen does
        // not return here.
        finish();
    }

    /************************************************* Dashbord Fragment ***************************************************/

    private void populateDashbordTitle() {
        // The populate*Title methods are called only from heighlightMenuSelection. Each one sets
        // the logo visibility, title colour, title text and icon for its page, and Picasso loads
        // the drawable into imgPageLogo.
        imgPageLogo.setVisibility(View.VISIBLE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.DashbordTitle));
        txtPageTitle.setText(this.getString(R.string.DASHBOARD));
        Picasso.get().load(R.drawable.icon_dashbord).into(imgPageLogo);
    }

    private void loadDashbordFragment() {
        // Plain commit() is used because this runs inside onCreate, before any state has been
        // saved.
        DashbordFragment dashbordFragment = new DashbordFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // This uses add, not replace, and records no back stack entry: the dashboard is the base
        // that back navigation ends on.
        fragmentTransaction.add(R.id.contentView, dashbordFragment).commit();
    }

    /****************************************** Sales Fragment****************************************/

    private void populateSalesTitle() {
        imgPageLogo.setVisibility(View.VISIBLE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.SalesTitle));
        txtPageTitle.setText(this.getString(R.string.SALES));
        Picasso.get().load(R.drawable.icon_sales).into(imgPageLogo);
    }

    private void toSalesFragment() {
        // Sales page; it shares the replace-and-push pattern, so back returns to the page it
        // replaced.
        SalesFragment salesFragment = new SalesFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, salesFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    /************************************************** Point of Sale Fragment *********************************************/

    private void populatePointOfSaleTitle() {
        imgPageLogo.setVisibility(View.VISIBLE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.PointOfSaleTitle));
        txtPageTitle.setText(this.getString(R.string.POINT_OF_SALE));
        Picasso.get().load(R.drawable.icon_pos).into(imgPageLogo);
    }

    private void toPointOfSaleFragment() {
        // The point of sale page must fill contentView for scans to be forwarded to the barcode
        // listener.
        PointOfSaleFragment salesFragment = new PointOfSaleFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, salesFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    /************************************************** Inventory Fragment **********************************************/

    private void populateInventoryTitle() {
        imgPageLogo.setVisibility(View.VISIBLE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.InventoryTitle));
        txtPageTitle.setText(this.getString(R.string.INVENTORY));
        Picasso.get().load(R.drawable.icon_inventory).into(imgPageLogo);
    }

    private void toInventoryFragmant() {

        // Inventory page; the back stack listener also maps the two inventory transfer fragments
        // to the inventory title.
        InventoryFragmant fragmant = new InventoryFragmant();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, fragmant).
                addToBackStack(null).commitAllowingStateLoss();
    }

    /************************************************** Purchase Fragment *****************************************/

    private void populatePurchasingTitle() {
        imgPageLogo.setVisibility(View.VISIBLE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.PurchaseTitle));
        txtPageTitle.setText(this.getString(R.string.PURCHASING));
        Picasso.get().load(R.drawable.icon_purchasing).into(imgPageLogo);
    }

    private void toPurchaseFragment() {
        // Purchasing page; it is pushed onto the back stack like the other pages.
        PurchaseFragment purchaseFragment = new PurchaseFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, purchaseFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    /************************************************ Profile Fragment ******************************************/

    private void toProfileFragment() {
        // Profile page, opened from the user menu. The back stack listener has no case for it, so
        // the title stays as it was.
        ProfileFragment profileFragment = new ProfileFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.contentView, profileFragment).
                addToBackStack(null).commitAllowingStateLoss();
    }

    private void populateProfileTitle() {
        imgPageLogo.setVisibility(View.GONE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.PurchaseTitle));
        txtPageTitle.setText(this.getString(R.string.PURCHASING));
        Picasso.get().load(R.drawable.icon_purchasing).into(imgPageLogo);
    }

    /************************************************ Settings Fragment ******************************************/

    private void populateSettingsTitle() {
        imgPageLogo.setVisibility(View.GONE);
        txtPageTitle.setTextColor(this.getResources().getColor(R.color.PurchaseTitle));
        txtPageTitle.setText(this.getString(R.string.PURCHASING));
    }


    ///////////////////////////// device components ///////////////////////////////////

    private void checkDeviceType(){
        // Only DeviceType_Android takes the plain path. Every other stored value goes to
        // initEloComponents.
        deviceType = AppSettings.getInstance(this).getDeviceType();
        if(deviceType == Constants.DeviceType_Android){
            initAndroidComponents();
        }else{
            initEloComponents();
        }
    }

    public void initAndroidComponents()
    {
        // Only logs; no hardware handles are created on this path, so inventory and apiAdapter
        // stay null.
        if(deviceType == Constants.DeviceType_Android) {
            Log.d(TAG, "Initializing Android Components");
        }
    }

    public void initEloComponents() {
        Log.d(TAG, "Initializing elo Device");

        try {
            // inventory can end up non-null even when the SDK is unsupported; in that case
            // apiAdapter stays null and no status check runs.
            inventory = DeviceManager.getInventory(this);
            if (inventory != null && inventory.isEloSdkSupported()) {

                // Stored in a static field so the platform details can be read from anywhere after
                // startup.
                productInfo = DeviceManager.getPlatformInfo();
                final EloPlatform platform = productInfo.eloPlatform;

                final ApiAdapterFactory apiAdapterFactory = ApiAdapterFactory.getInstance(this);
                // The factory picks an adapter for the detected hardware inventory; every later
                // hardware call goes through this adapter.
                apiAdapter = apiAdapterFactory.getApiAdapter(inventory);

                // Reads the hardware state right after the adapter exists, so the display, paper
                // and reader are set up at startup.
                checkEloComponentStatus();
            }
        } catch (Exception e) {
            // Any setup failure is shown as a toast and the activity carries on. Later hardware
            // calls then depend on their own null checks.
            Helper.showToastMessage(this,"init Elo Device, Exception: "+e.getMessage());
        }
    }

    public Inventory getInventory()
    {
        return inventory;
    }
    public ApiAdapter getApiAdapter()
    {
        return apiAdapter;
    }

    public void checkEloComponentStatus()
    {
        try {
            // Runs only for DeviceType_Elo exactly. Another non-Android value creates the adapter
            // in initEloComponents but skips this check.
            if (deviceType == Constants.DeviceType_Elo) {
                if(inventory!=null && apiAdapter!=null) {

                    // Each feature is checked on inventory before the adapter is used, so hardware
                    // without it is never called. The drawer state is read only when the hardware
                    // reports it as readable.
                    if (inventory.hasCashDrawer() && inventory.isCashDrawerStateReadable()) {
                        setCashDrawerStatus(apiAdapter.isCashDrawerOpen());
                    }

                    if (inventory.hasCfd()) {
                        // Turn the customer display backlight on and show the greeting lines
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                apiAdapter.cfdSetBacklight(true);
                                apiAdapter.cfdClear();
                                apiAdapter.cfdSetLine(1, "ELO TOUCH");
                                apiAdapter.cfdSetLine(2, "PAYPOINT");
                            }
                        });
                    }

                    if (inventory.hasPrinter()) {
                        if (inventory.isPrinterPaperOutSupported()) {
                            // Runs on the calling thread, which is the main thread during
                            // onCreate, so the I/O in hasPaper blocks it until it returns.
                            updatePaperStatus();
                        }
                    }

                    if (inventory.hasBarCodeReader()) {
                        // Registers the scan callback and enables the reader at startup; onResume
                        // and onStop switch it on and off afterwards.
                        turnBcrOn();
                    }

                }else{
                    Helper.showToastMessage(this,"inventory or apiAdapter is null ");
                }
            }

        } catch (RuntimeException e) {
            // Runtime exceptions get their own toast prefix; all other exceptions are reported the
            // same way below.
            Helper.showToastMessage(this,"RuntimeException: "+e.getMessage());
        }catch (Exception e) {
            Helper.showToastMessage(this,"Exception: "+e.getMessage());
        }
    }

    /** The cash drawer state is currently not displayed. */
    private void setCashDrawerStatus(final boolean open) {
        boolean sensorReversed = isCashDrawerSensorReversed;
    }

    private void updatePaperStatus() {
        // Note checking for paper is an I/O operation
        boolean b = false;
        try {
            // Only an out-of-paper result produces a message; having paper is silent.
            b = apiAdapter.hasPaper();
            if(!b){
                Helper.showToastMessage(this,"PaperStatus: Out");
            }

        } catch (IOException e) {
            Helper.showToastMessage(this,"IOError occured trying to check for paper");
        }

    }

    public void turnBcrOn(){
        if(inventory!=null) {
            // Only FULL enable control lets the app set a callback and switch the reader. The
            // callback is set before enabling, so the first scan already has a receiver.
            if (inventory.barCodeReaderEnableControl() == BcrEnableControl.FULL) {
                apiAdapter.setBarCodeReaderCallback(callback);
                apiAdapter.setBarCodeReaderEnabled(true);
            }
        }
    }

    public void turnBcrOff(){
        if(inventory!=null) {
            // This is the reverse order of turnBcrOn: the reader is disabled before the callback
            // is cleared, so no scan is delivered while the callback is null.
            if (inventory.barCodeReaderEnableControl() == BcrEnableControl.FULL) {
                apiAdapter.setBarCodeReaderEnabled(false);
                apiAdapter.setBarCodeReaderCallback(null);
            }
        }
    }

    public void toggleBcr() {

        if(inventory!=null) {

            // Under FULL control the current state decides the direction. Under TOGGLE control it
            // always calls setBarCodeReaderEnabled(true), without reading the state or setting a
            // callback. Any other control value does nothing.
            if (inventory.barCodeReaderEnableControl() == BcrEnableControl.FULL) {
                if (apiAdapter.isBarCodeReaderEnabled()) {
                    // if enabled, turn it off
                    turnBcrOff();
                } else {
                    // if disabled, turn it back on
                    turnBcrOn();
                }
            } else if (inventory.barCodeReaderEnableControl() == BcrEnableControl.TOGGLE) {
                apiAdapter.setBarCodeReaderEnabled(true);
            }
        }
    }

    /**
     * Receives raw scan bytes from the SDK. The UI work is posted with runOnUiThread, so it runs
     * on the main thread whichever thread delivers the scan.
     */
    private BarCodeReader.BarcodeReadCallback callback = new BarCodeReader.BarcodeReadCallback() {
        @Override
        public void onBarcodeRead(byte[] bytes) {
            // This placeholder survives only if US-ASCII decoding throws. US-ASCII is a charset
            // every Java platform must support, and bytes above 127 decode to the replacement
            // character rather than failing.
            String outPut = "--UnReadable--";

            try {
                try {
                    outPut = new String(bytes, "US-ASCII");
                } catch (UnsupportedEncodingException e) {
                    // keep the placeholder text
                }

                // Logs the decoded text on the main thread; it runs before the text is forwarded
                // to the listener.
                manageReadedProduct(outPut);

                // Copied into a final local so the anonymous Runnable can capture it.
                final String output = outPut;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page on top is the one shown in contentView; the point of sale's
                        // product pages are added to this manager after it, in their own pager.
                        FragmentManager fm = getSupportFragmentManager();
                        // Forward the barcode only while the point of sale page is on top
                        if (fm != null && fm.findFragmentById(R.id.contentView) instanceof PointOfSaleFragment) {
                            // A scan with no registered listener is dropped here, even on the
                            // point of sale page.
                            if (barcodeReader != null) {
                                barcodeReader.ReadBarcode(output);
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                // Any failure in decoding or posting is only logged, so a bad scan never reaches
                // the user as an error.
                Log.e(TAG, "Exception : " + ex.getMessage());
            }
        }
    };

    private void manageReadedProduct(String outPut) {
        // Java 8 lets the Runnable capture outPut because the parameter is effectively final. A
        // null value shows the invalid barcode dialog; any other value is only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (outPut != null) {

                    Log.d(TAG, "Barcode : " + outPut);

                } else {
                    Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Invalid_barcode));

                }
            }
        });
    }

    //////////////////////////// print receipt //////////////////////


    public void printReceiptImage(final Bitmap imgBmp, final String barcode)
    {
        // Prints the bitmap, then the barcode, then cuts the paper, and opens the cash drawer
        // after that. The drawer also opens when the image is null or no adapter exists, but not
        // when the printer is missing, because that branch returns early.
        try {
            if(inventory==null){
                inventory = getInventory();
            }
            if(apiAdapter==null){
                apiAdapter = getApiAdapter();
            }
            if(inventory!=null && apiAdapter!=null) {

                if (imgBmp != null) {

                    if (inventory.hasPrinter()) {

                        // The bitmap is passed with its own height and width, so the whole image
                        // is printed.
                        apiAdapter.printImage(imgBmp,0,0,imgBmp.getHeight(),imgBmp.getWidth());
                        apiAdapter.printBarcode(barcode);
                        apiAdapter.cutPaper();

                    } else {
                        Helper.showToastMessage(this, "Printer not connected");
                        // Returning here skips the openCashDrawer call below.
                        return;
                    }


                } else {
                    Helper.showToastMessage(this, "Invoice image is null");
                }
            }
            openCashDrawer();
        }catch (RuntimeException | IOException e) {
            // A print or I/O failure still opens the drawer before the error toast is shown.
            openCashDrawer();
            Helper.showToastMessage(this,"Exception : "+e.getMessage());
        }
    }


    public void openCashDrawer()
    {
        try {
            // If apiAdapter is null, as on the plain Android path, this throws
            // NullPointerException. The RuntimeException catch turns that into a toast.
            apiAdapter.openCashDrawer();

        } catch (RuntimeException e) {
            Helper.showToastMessage(this,"Exception : "+e.getMessage());
        }
    }


    /************************** back press ***********************************/

    @Override
    public void onBackPressed() {
        // Back pops one page at a time. Once only the dashboard is left (no entries), back asks to
        // confirm exit, and the isShowing check stops a second dialog stacking on the first.
        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (exitConfirmDialog == null) {
                exitConfirmDialog = new ExitConfirmDialog(HomeActivity.this);
            }
            if (!exitConfirmDialog.isShowing()) {
                exitConfirmDialog.show();
            }
        }
    }

    private void addPopBackStackListener() {
        // Runs after every push or pop. It closes both menus, finds the page now on top, and
        // redraws the title to match.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (llMainMenu.getVisibility() == View.VISIBLE) {
                    llMainMenu.setVisibility(View.GONE);
                }
                if (llUserMenu.getVisibility() == View.VISIBLE) {
                    llUserMenu.setVisibility(View.GONE);
                }
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null && fm.getFragments() != null && fm.getFragments().size() > 0) {
                    // Takes the last fragment the manager holds as the current page. If that
                    // fragment is none of the types below, selectedMenu keeps its previous value.
                    Fragment totalView = fm.getFragments().get(fm.getFragments().size() - 1);

                    Log.v(TAG, "onBackStackChanged : Previous Page: " + totalView.getClass().getName());

                    // The top fragment's onResume code runs again only when the fragment is
                    // already resumed; one still starting is left to its normal lifecycle.
                    if (totalView.isResumed()) {
                        totalView.onResume();
                    }

                    if (totalView instanceof DashbordFragment) {
                        selectedMenu = MENU_DASHBOARD;
                    } else if (totalView instanceof SalesFragment) {
                        selectedMenu = MENU_SALES;
                    } else if (totalView instanceof PointOfSaleFragment) {
                        selectedMenu = MENU_POINT_OF_SALES;
                    } else if (totalView instanceof InventoryFragmant || totalView instanceof AddInventoryTransferFragment||totalView  instanceof InventoryTransferDetailsFragment) {
                        selectedMenu = MENU_INVENTORY;
                    } else if (totalView instanceof PurchaseFragment) {
                        selectedMenu = MENU_PURCHASING;
                    }
                }
                // Runs even when no fragments are found, and then repaints the title for the
                // unchanged selectedMenu.
                heighlightMenuSelection();
            }
        });
    }

    private void heighlightMenuSelection() {
        // Only the five page codes handled here change the header; any other value leaves the
        // title as it is.
        switch (selectedMenu) {
            case MENU_DASHBOARD:
                populateDashbordTitle();
                break;
            case MENU_SALES:
                populateSalesTitle();
                break;
            case MENU_POINT_OF_SALES:
                populatePointOfSaleTitle();
                break;
            case MENU_INVENTORY:
                populateInventoryTitle();
                break;
            case MENU_PURCHASING:
                populatePurchasingTitle();
                break;
        }
    }

    /***************************** APIs middleware ****************************************************/

    private void getUserDetailsFromServer() {
        // Every loader reads the saved token and does nothing if it is null (no stored login) or
        // if the device is offline. In those cases it shows no message and leaves AppController
        // unchanged.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        String userEmail = AppSettings.getInstance(HomeActivity.this).getStringValue("UserEmail");
        int OfficeID = AppSettings.getInstance(HomeActivity.this).getIntValue("OfficeID");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                // Every loader refreshes the shared client before building its call, so the
                // request uses the client's current setup.
                ApiClient.refreshApiClient();
                Call<JsonObject> call = ApiClient.getUserDetails(token, userEmail, OfficeID);
                // Retrofit on Android delivers enqueue callbacks on the main thread, which is why
                // the callbacks can touch progressLayout and show dialogs directly.
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response != null) {
                            // Only the exact success code is parsed; any other status goes to the
                            // object error handler.
                            if (response.code() == Constants.ApiSuccess) {

                                Type objectType = new TypeToken<User>() {
                                }.getType();
                                Gson gson = new Gson();
                                user = gson.fromJson(response.body(), objectType);

                            } else {
                                Helper.manageObjectErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // Runs on every response path. After an error, user keeps its previous
                        // value (null on the first load), and that value is what AppController
                        // receives.
                        AppController.getInstance().setUser(user);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        // A transport or conversion failure shows a message but leaves the user in
                        // AppController as it was.
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getCategoriesFromServer() {
        // This follows the same pattern as the user loader, but for a JSON array of categories.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllCategories(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Category> categories = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Category>>() {
                                }.getType();
                                Gson gson = new Gson();
                                categories = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // categories is null after any error response, so an error overwrites any
                        // earlier list in AppController with null.
                        AppController.getInstance().setCategories(categories);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getStoreCounterFromServer() {
        // Loads all store counters into AppController with the same token, online and status
        // checks.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllStoreCounters(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<StoreCounter> storeCounters = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<StoreCounter>>() {
                                }.getType();
                                Gson gson = new Gson();
                                storeCounters = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // As with every list loader, a non-success response stores null here.
                        AppController.getInstance().setStoreCounter(storeCounters);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getCustomersFromServer() {
        // Loads the customer list. An empty JSON array parses to an empty list, not null.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllCustomers(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Customer> customers = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Customer>>() {
                                }.getType();
                                Gson gson = new Gson();
                                customers = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // Customers are replaced as a whole on each successful load; nothing is
                        // merged.
                        AppController.getInstance().setCustomers(customers);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getPriceTypesFromServer() {
        // Loads the price types; it uses the same error and null handling as the other list
        // loaders.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllPriceType(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<PriceType> priceTypes = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<PriceType>>() {
                                }.getType();
                                Gson gson = new Gson();
                                priceTypes = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setPriceTypes(priceTypes);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getCardTypesFromServer() {
        // Loads the card types into AppController, following the same pattern.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllCardTypes(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<CardTypes> cardTypes = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<CardTypes>>() {
                                }.getType();
                                Gson gson = new Gson();
                                cardTypes = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setCardTypes(cardTypes);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getAllProductsFromServer() {
        // Unlike most loaders, the product request is scoped by the stored OfficeID as well as the
        // token.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        int OfficeID = AppSettings.getInstance(HomeActivity.this).getIntValue("OfficeID");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllProducts(token, OfficeID);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Product> products = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Product>>() {
                                }.getType();
                                Gson gson = new Gson();
                                products = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // The whole product list from one response replaces what AppController
                        // held; this loader does no paging.
                        AppController.getInstance().setProducts(products);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getAdminUserFromServer() {
        // Loads the admin users; the array is converted with Gson into AdminUser objects.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllAdminUsers(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<AdminUser> adminUsers = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<AdminUser>>() {
                                }.getType();
                                Gson gson = new Gson();
                                adminUsers = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setAdminUsers(adminUsers);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getUnitsFromServer() {
        // Loads the units of measure list, storing null on any non-success response.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllUnits(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Units> units = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Units>>() {
                                }.getType();
                                Gson gson = new Gson();
                                units = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setUnits(units);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getProductGroupsFromServer() {
        // Requests one page at a time. Each non-empty page triggers the next request from inside
        // this callback, so pages load strictly one after another.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllProductGroups(token, groupPage);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<ProductGroup> fetchedGroups = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                // An empty array leaves fetchedGroups null, and that is what
                                // ends the paging below.
                                if (response.body().size() > 0) {
                                    Type listType = new TypeToken<ArrayList<ProductGroup>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    fetchedGroups = gson.fromJson(response.body(), listType);
                                }

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // Keep paging until an empty page is returned
                        if (fetchedGroups != null && fetchedGroups.size() > 0) {
                            // Example: if pages 1 and 2 return 20 and 5 groups and page 3 returns
                            // an empty array, groups ends with 25 items and groupPage with 4. The
                            // list of 25 is then stored.
                            groups.addAll(fetchedGroups);
                            groupPage++;
                            getProductGroupsFromServer();
                        } else {
                            // Also reached after an error response, and in that case it stores
                            // whatever pages were collected before the error.
                            AppController.getInstance().setProductGroups(groups);
                        }
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        // A failure during paging stops the chain, and the groups collected so far
                        // are not handed to AppController.
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getProductItemsFromServer() {
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                // Pages through the product types with typePage, in the same way as the groups
                // loader.
                Call<JsonArray> call = ApiClient.getAllProductTypes(token, typePage);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<ProductType> fetchedTypes = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<ProductType>>() {
                                }.getType();
                                Gson gson = new Gson();
                                // There is no size check here: an empty array parses to an empty
                                // list, which ends the paging just as null does.
                                fetchedTypes = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        // Keep paging until an empty page is returned
                        if (fetchedTypes != null && fetchedTypes.size() > 0) {
                            productTypes.addAll(fetchedTypes);
                            typePage++;
                            getProductItemsFromServer();
                        } else {
                            // Stores the product types collected from all earlier pages; after an
                            // error response, only the pages received before it.
                            AppController.getInstance().setProductTypes(productTypes);
                        }
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getBrandsFromServer() {
        // Loads the brands; the response replaces any list AppController already holds.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllBrands(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Brands> brands = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Brands>>() {
                                }.getType();
                                Gson gson = new Gson();
                                brands = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setBrands(brands);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    private void getSuppliersFromServer() {
        // Loads the suppliers, the last of the startup loaders, with the same handling as the
        // others.
        String token = AppSettings.getInstance(HomeActivity.this).getStringValue("UserToken");
        if (token != null) {
            if (Helper.isOnline(HomeActivity.this)) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllSupplier(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<Supplier> suppliers = null;
                        if (response != null) {
                            if (response.code() == Constants.ApiSuccess) {

                                Type listType = new TypeToken<ArrayList<Supplier>>() {
                                }.getType();
                                Gson gson = new Gson();
                                suppliers = gson.fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(HomeActivity.this, response);
                            }
                        } else {
                            Helper.showCommonOkDialog(HomeActivity.this, getString(R.string.Server_Error));
                        }
                        AppController.getInstance().setSuppliers(suppliers);
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(HomeActivity.this, Helper.failureMessage(t));
                    }
                });
            }
        }
    }

    /**
     * Implemented by the page that registers through setBarcodeReaderListener. ReadBarcode
     * receives the US-ASCII decoded scan on the main thread, and only while PointOfSaleFragment
     * fills contentView.
     */
    public interface BarcodeReader {
        void ReadBarcode(String barCode);
    }


}
