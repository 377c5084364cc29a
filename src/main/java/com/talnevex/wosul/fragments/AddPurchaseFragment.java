/*
 * Builds a purchase screen where the user picks products from category pages or a text search,
 * gathers them in a numbered cart chosen by the cart tab, and then picks a store, supplier, value
 * date and discount before sending the purchase. Stores are always fetched from the server, while
 * suppliers and categories are read from the AppController singleton and fetched only when it has
 * none. AppController also holds the carts. onCreateView binds the views, wires the listeners and
 * fills the spinners and category pager, and onViewCreated then creates the mediator that titles
 * the category tabs. Adapters call back through CartListener and ProductListener, each cart change
 * recomputes the VAT-inclusive total shown in txtGrandTotal, and makePurchase parses that text
 * back as the amount it sends.
 */
package com.talnevex.wosul.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.CardTypesSpinnerAdapter;
import com.talnevex.wosul.adapter.CartListAdapter;
import com.talnevex.wosul.adapter.CategoryPagerAdapter;
import com.talnevex.wosul.adapter.CounterPageAdapter;
import com.talnevex.wosul.adapter.CustomerSpinnerAdapter;
import com.talnevex.wosul.adapter.InvoiceItemAdapter;
import com.talnevex.wosul.adapter.InvoiceItemPrintAdapter;
import com.talnevex.wosul.adapter.ProductListAdapter;
import com.talnevex.wosul.adapter.StoreSpinnerAdapter;
import com.talnevex.wosul.adapter.SupplierSpinnerAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.listener.ProductListener;
import com.talnevex.wosul.models.CardTypes;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.models.Customer;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.OfficeDetails;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.Store;
import com.talnevex.wosul.models.StoreCounter;
import com.talnevex.wosul.models.Supplier;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPurchaseFragment extends Fragment implements  CartListener  , ProductListener {
    OfficeDetails officeDetails;
    Office office;
    ArrayList<Customer> customers;
    ArrayList<CardTypes> cardTypes;
    ArrayList<Supplier> suppliers;
    ArrayList<Category> categories;
    ArrayList<Product> products;
    /**
     * Items of the cart picked by the cart tab; populateCartItems reloads this list from
     * AppController on every change.
     */
    ArrayList<CartItem> cartItems;
    ArrayList<StoreCounter> storeCounters;
    /**
     * Filled only by getStoresFromServer; a new fragment starts with null here, so stores are
     * requested each time the view is built.
     */
    ArrayList<Store> stores;
    ArrayList<String> cartCounter;

    Customer customer;
    CardTypes cardType;
    String currency;


    @BindView(R.id.edtTxtSearch)
    EditText edtTxtSearch;

    @BindView(R.id.searchRecyclerView)
    RecyclerView searchRecyclerView;

    @BindView(R.id.rvCart)
    RecyclerView rvCart;

    @BindView(R.id.spnrCounter)
    Spinner spnrCounter;
    /**
     * spnrCounter holds Store objects, and makePurchase casts its selected item to Store to read
     * the store key.
     */
    StoreSpinnerAdapter storeSpinnerAdapter;

    @BindView(R.id.spnrSupplier)
    Spinner spnrSupplier;
    SupplierSpinnerAdapter supplierSpinnerAdapter;

    @BindView(R.id.tabLayoutCategory)
    TabLayout tabLayoutCategory;

    @BindView(R.id.viewpagerCategoryProducts)
    ViewPager2 viewpagerCategoryProducts;


    @BindView(R.id.tabLayoutCart)
    TabLayout tabLayoutCart;

    @BindView(R.id.viewpagerCart)
    ViewPager viewpagerCart;
    @BindView(R.id.llPurchaseView)
    LinearLayout llPurchaseView;

    /**
     * Replaced on every populateCategoryList call; onPageSelected reads category ids from
     * whichever adapter is current.
     */
    CategoryPagerAdapter categoryAdapter;
    /**
     * Created in onViewCreated; it is null until then, which populateCategoryList checks before
     * reattaching it.
     */
    TabLayoutMediator mediator;
    /**
     * Recreated on each populateProductList call; the previous instance is read first to learn
     * which result was at the top of the grid.
     */
    GridLayoutManager gridLayoutManager;
    ProductListAdapter productsAdapter;

    LinearLayoutManager layoutManager;
    CartListAdapter cartListAdapter;
    CounterPageAdapter counterPageAdapter;
    CustomerSpinnerAdapter customerAdapter;
    CardTypesSpinnerAdapter cardTypesAdapter;

    //Invoice View
    @BindView(R.id.llInvoiceLayout)
    LinearLayout llInvoiceLayout;

    @BindView(R.id.invoiceRecyclerView)
    RecyclerView invoiceRecyclerView;

    //Print Invoice view
    @BindView(R.id.llPrintView)
    LinearLayout llPrintView;

    @BindView(R.id.svInvoiceLayout_P)
    ScrollView svInvoiceLayout_P;

    @BindView(R.id.llInvoiceLayout_P)
    LinearLayout llInvoiceLayout_P;

    @BindView(R.id.invoiceRecyclerView_P)
    RecyclerView invoiceRecyclerView_P;

    @BindView(R.id.svInvoiceLayout)
    ScrollView svInvoiceLayout;

    @BindView(R.id.llSearchTransaction)
    LinearLayout llSearchTransaction;

    @BindView(R.id.llInvoiceView)
    LinearLayout llInvoiceView;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.edtTxtDiscount)
    EditText edtTxtDiscount;

    @BindView(R.id.btnMakePurchase)
    Button purchase;

    @BindView(R.id.val_date)
    EditText txtValueDate;

    //----------TextViews-----------------------
    @BindView(R.id.txtInvoiceNo_P)
    TextView txtInvoiceNo_P;

    @BindView(R.id.txtGrandTotalCurrency_D)
    TextView txtGrandTotalCurrency_D;

    @BindView(R.id.txtTransactonDate_P)
    TextView txtTransactonDate_P;

    @BindView(R.id.txtDiscountCurrency_P)
    TextView txtDiscountCurrency_P;

    @BindView(R.id.txtDiscountAmount)
    TextView txtDiscountAmount;

    @BindView(R.id.txtTotalCurrency_P)
    TextView txtTotalCurrency_P;

    @BindView(R.id.txtVatPercentage_P)
    TextView txtVatPercentage_P;

    @BindView(R.id.txtVatAmount_P)
    TextView txtVatAmount_P;

    @BindView(R.id.txtGrandTotalCurrency_P)
    TextView txtGrandTotalCurrency_P;

    @BindView(R.id.txtGrandTotalAmount_P)
    TextView txtGrandTotalAmount_P;

    @BindView(R.id.txtPaymentType_P)
    TextView txtPaymentType_P;

    @BindView(R.id.txtChangeCurrency_P)
    TextView txtChangeCurrency_P;

    @BindView(R.id.txtTotalCurrency)
    TextView txtTotalCurrency;

    @BindView(R.id.txtGrandTotalAmount)
    TextView txtGrandTotalAmount;

    @BindView(R.id.txtGrandTotalCurrency)
    TextView txtGrandTotalCurrency;

    @BindView(R.id.txtInvoiceType_P)
    TextView txtInvoiceType_P;

    @BindView(R.id.txtOfficeName_P)
    TextView txtOfficeName_P;

    @BindView(R.id.txtGrandTotal)
    TextView txtGrandTotal;

    @BindView(R.id.txtInvoiceType)
    TextView txtInvoiceType;

    @BindView(R.id.imgLogo_P)
    ImageView imgLogo_P;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;

    InvoiceItemAdapter invoiceItemAdapter;

    InvoiceItemPrintAdapter invoiceItemPrintAdapter;


    /**
     * US symbols force '.' as the decimal separator, which makePurchase needs because it parses
     * txtGrandTotal's text with Float.parseFloat.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Two fixed decimals and no grouping, so 1234.5 shows as "1234.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00",symbols);
    String paymentType = Constants.Payment_Cash;
    /**
     * Read once, when this fragment object is constructed.
     */
    int cartCount = AppController.getInstance().getCartCount();

    View rootView;
    /**
     * Static, so one listener is shared by every instance of this fragment and stays set until
     * setCategoryListener replaces it; null means page changes notify no one.
     */
    protected static CategoryListener categoryListener;


    public AddPurchaseFragment() {
        // Required empty public constructor
    }

    public static void setCategoryListener(CategoryListener listener){
        categoryListener = listener;
    }

    public static AddPurchaseFragment newInstance(String param1, String param2) {
        AddPurchaseFragment fragment = new AddPurchaseFragment();
        Bundle args = new Bundle();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_purchase, container, false);
        // Keeps the soft keyboard hidden when the screen first opens, even though the search field
        // can take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before any @BindView field is used; every step below touches bound views.
        ButterKnife.bind(this,rootView);
        // rvCart needs a layout manager before populateCartItems gives it an adapter, or no rows
        // are laid out.
        layoutManager = new LinearLayoutManager(getActivity());
        rvCart.setLayoutManager(layoutManager);
        initListener();
        initTabSelectedListener();
        // May start server requests whose replies arrive later, after onViewCreated has run.
        populateallspinner();

        // With cached categories the pager gets its adapter here, so onViewCreated can attach the
        // mediator at once; otherwise the adapter arrives with the server reply.
        manageCategoryList();

        return  rootView;
    }

    /**
     * Fills the store and supplier spinners. Stores are read from the field, which is empty at
     * this point, so they are fetched. Suppliers are taken from AppController and fetched only
     * when it holds none.
     */
    private void populateallspinner() {

        if(stores != null && stores.size() > 0){
            populateStoreSpinner();
        }
        else{
            //get Stores from Server
            getStoresFromServer();
        }
        populateStoreSpinner();
        suppliers = AppController.getInstance().getAllSuppliers();

        if(suppliers != null && suppliers.size() > 0){
            populateSuppliersSpinner();
        }
        else{
            //get Suppliers from Server
            getSuppliersFromServer();
        }
    }

    /**
     * Builds a fresh adapter over the current stores and selects the first one. While stores is
     * null the spinner is left as it was, so after a failed fetch it stays empty.
     */
    private void populateStoreSpinner() {
        if(stores != null){

            storeSpinnerAdapter = new StoreSpinnerAdapter(getActivity(),stores);
            spnrCounter.setAdapter(storeSpinnerAdapter);
            spnrCounter.setSelection(0);
        }
    }

    /**
     * Skips the request when there is no saved token or the device is offline, and in that case
     * the spinner stays empty. On HTTP success the JSON array becomes the supplier list. Other
     * codes are passed to Helper for an error message.
     */
    private void getSuppliersFromServer() {
        String apiToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if(apiToken != null && Helper.isOnline(getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllSupplier(apiToken);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if(response != null){
                        if(response.code() == Constants.ApiSuccess){
                            // The anonymous TypeToken subclass keeps the ArrayList<Supplier> type
                            // at runtime, so Gson builds Supplier objects rather than generic
                            // maps.
                            Type type = new TypeToken<ArrayList<Supplier>>(){}.getType();
                            Gson gson = new Gson();
                            suppliers = gson.fromJson(response.body(),type);
                        }
                        else{
                            Helper.manageArrayErrorResonse(getActivity(),response);
                        }
                    }
                    else{
                        Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));

                    }
                    // Stored before the spinner is rebuilt because populateSuppliersSpinner reads
                    // the list back from AppController, not from this field.
                    AppController.getInstance().setSuppliers(suppliers);
                    // The reply can arrive after the fragment has left its activity; returning
                    // here avoids touching views or a missing context.
                    if (getActivity() == null) {
                        return;
                    }
                    populateSuppliersSpinner();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure the spinner is still rebuilt from whatever AppController already
                    // holds, and the progress overlay is hidden before the error dialog.
                    populateSuppliersSpinner();
                    progressLayout.setVisibility(View.GONE);
                    String err = Helper.failureMessage(t);
                    Helper.showCommonOkDialog(getActivity(),err);

                }
            });

        }
    }


    /**
     * Posts the office filter from getJsonforStores and, on HTTP success, replaces stores with the
     * parsed list. A non-success code leaves stores unchanged and shows no dialog. The spinner is
     * rebuilt in every non-detached case.
     */
    private void getStoresFromServer() {
        String apiToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        JsonArray jsonArray = getJsonforStores();
        if(apiToken != null && Helper.isOnline(getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getStores(apiToken,jsonArray);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // Checked first so that nothing below, including getString, runs once the
                    // fragment is detached.
                    if (getActivity() == null) {
                        return;
                    }
                    if(response != null){
                        if(response.code() == Constants.ApiSuccess){
                            Type type = new TypeToken<ArrayList<Store>>(){}.getType();
                            Gson gson = new Gson();
                            stores = gson.fromJson(response.body(),type);

                        }
                    }
                    else{
                        String error = getString(R.string.Server_Error);
                        Helper.showCommonOkDialog(getActivity(),error);

                    }
                    populateStoreSpinner();
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    populateStoreSpinner();
                    progressLayout.setVisibility(View.GONE);
                    String err =Helper.failureMessage(t);
                    Helper.showCommonOkDialog(getActivity(),err);
                }
            });
        }
    }

    /**
     * Builds a one-element filter array from the saved office id. For office id 7 it yields
     * [{"FilterStatement":"WHERE","ColumnName":"OfficeId","DataType":"int","FilterCondition":0,"FilterValue":"7"}];
     * the id is sent as text while FilterCondition stays numeric.
     */
    private JsonArray getJsonforStores() {
        int officeid = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        JsonArray options = new JsonArray();
        try {
            JsonObject option = new JsonObject();
            option.addProperty("FilterStatement","WHERE");
            option.addProperty("ColumnName","OfficeId");
            option.addProperty("DataType","int");
            option.addProperty("FilterCondition",0);
            option.addProperty("FilterValue", String.valueOf(officeid));
            options.add(option);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  options;
    }

    /**
     * Prefills the value date with today in d/M/yyyy form without zero padding. Calendar.MONTH
     * counts from 0, so March comes back as 2 and is written as 3, making the fifth of March read
     * 5/3/ followed by the year.
     */
    private void initListener() {

        Calendar now= Calendar.getInstance();
        int cDay = now.get(Calendar.DAY_OF_MONTH);
        int cMonth = now.get(Calendar.MONTH);
        cMonth = cMonth+1;
        int cYear = now.get(Calendar.YEAR);
        String currentDate=cDay+"/"+cMonth+"/"+cYear;
        txtValueDate.setText(currentDate);

        // Each keystroke with a non-empty keyword hides the category pager, shows the search grid
        // and searches again. Clearing the field swaps the two views back.
        edtTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence keyword, int i, int i1, int i2) {
                if(keyword != null && keyword.length() > 0){
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    viewpagerCategoryProducts.setVisibility(View.GONE);
                    Search(keyword.toString());
                }
                else{
                    searchRecyclerView.setVisibility(View.GONE);
                    viewpagerCategoryProducts.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Keeps AppController's selected category in step with the visible pager page and tells the
     * static listener about each change.
     */
    private void initTabSelectedListener() {
        viewpagerCategoryProducts.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The adapter's item id for the page is the key used to look the category up in
                // AppController.
                long itemid =  categoryAdapter.getItemId(position);

                Category category = AppController.getInstance().getCategory(itemid);
                // When AppController has no category for that id, the first loaded category is
                // used instead.
                if(category == null){
                    category = categories.get(0);
                }
                AppController.getInstance().setSelectedCategory(category);
                if(categoryListener != null){
                    categoryListener.CategorySelected(category);
                }

                Log.e("Selected_Page",String.valueOf(position));
                // Rebinds the selected page so its contents reflect the newly selected category.
                categoryAdapter.notifyItemChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With auto-refresh off, tabs are rebuilt only when populateCategoryList reattaches the
        // mediator. Titles are read
        // from categories by position, so this list must stay in step with the pager adapter.
        mediator = new TabLayoutMediator(tabLayoutCategory, viewpagerCategoryProducts, false, (tab, position) -> {
            tab.setText(categories.get(position).getCategoryName());
        });
        // Without cached categories the pager gets its adapter later, in populateCategoryList.
        if(viewpagerCategoryProducts.getAdapter() != null){
            mediator.attach();
        }

    }

    /**
     * Loads matching products from AppController for a non-empty keyword; with an empty one,
     * products keeps its previous results.
     */
    private void Search(String s) {
        if(s != null && s.length() > 0){
            products = AppController.getInstance().getProducts(s);
        }else{
            searchRecyclerView.setVisibility(View.GONE);
            viewpagerCategoryProducts.setVisibility(View.VISIBLE);
        }
        populateProductList();
    }

    /**
     * Rebuilds the 4-column search grid while trying to keep the scroll place. If the first
     * visible row was 8 and the new results hold 20 items, it scrolls to 8; with only 5 results it
     * stays at the top. An empty result leaves the old adapter, and so the old results, in place.
     */
    private void populateProductList() {
        int visibleItemIndex = 0;
        if(gridLayoutManager != null){
            visibleItemIndex = gridLayoutManager.findFirstVisibleItemPosition();
        }
        gridLayoutManager = new GridLayoutManager(getActivity(),4);
        searchRecyclerView.setVisibility(View.VISIBLE);
        if(products != null && products.size()>0){
            productsAdapter = new ProductListAdapter(getActivity(),this, products);
            searchRecyclerView.setLayoutManager(gridLayoutManager);
            searchRecyclerView.invalidate();
            searchRecyclerView.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();

            if(visibleItemIndex > 0 && products.size() > visibleItemIndex){
                searchRecyclerView.scrollToPosition(visibleItemIndex);
            }
        }
    }

    /**
     * Called through CartListener when a cart line's quantity changes; the item is saved to
     * AppController and the cart view and total are rebuilt.
     */
    @Override
    public void UpdateCartCount(CartItem item) {
        AppController.getInstance().getProductDetails(item.getItemId());
        AppController.getInstance().updateCartItem(item);
        populateCartItems();
    }

    /**
     * Uses cached categories when AppController has any, and otherwise asks the server.
     */
    private void manageCategoryList() {
        categories = AppController.getInstance().getCategories();
        if(categories != null && categories.size() > 0){
            populateCategoryList();
        }
        else{
            //get Categories from Server
            getCategoriesFromServer();
        }
    }

    /**
     * On HTTP success it parses the categories, makes the first one selected, stores the list in
     * AppController and rebuilds the pager. On failure the pager is rebuilt from whatever
     * AppController already holds.
     */
    private void getCategoriesFromServer() {

        String apiToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if(apiToken != null && Helper.isOnline(getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllCategories(apiToken);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if(response != null){
                        if(response.code() == Constants.ApiSuccess){
                            Type type = new TypeToken<ArrayList<Category>>(){}.getType();
                            Gson gson = new Gson();
                            categories = gson.fromJson(response.body(),type);
                        }
                        else{
                            Helper.manageArrayErrorResonse(getActivity(),response);
                        }
                    }
                    else{
                        Helper.showCommonOkDialog(getActivity(),getString(R.string.Server_Error));

                    }
                    // Guarded because the list stays null or empty when the reply carried no
                    // categories.
                    if(categories != null && !categories.isEmpty()){
                        AppController.getInstance().setSelectedCategory(categories.get(0));
                    }
                    AppController.getInstance().setCategories(categories);
                    if (getActivity() == null) {
                        return;
                    }
                    populateCategoryList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    String err =Helper.failureMessage(t);
                    Helper.showCommonOkDialog(getActivity(),err);
                    populateCategoryList();

                }
            });

        }
    }

    /**
     * Re-reads the categories from AppController so that the field and the new adapter share one
     * list, which the mediator's title lookup by position relies on. A selected category that
     * already exists is kept; only a missing one defaults to the first.
     */
    private void populateCategoryList() {
        categories = AppController.getInstance().getCategories();
        if(categories != null && categories.size() > 0){
            if(AppController.getInstance().getSelectedCategory() == null){

                AppController.getInstance().setSelectedCategory(categories.get(0));
            }
            categoryAdapter = new CategoryPagerAdapter(getActivity(),getActivity(),this,categories);
            viewpagerCategoryProducts.invalidate();
            viewpagerCategoryProducts.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            // Returns the pager to the first page after every rebuild.
            viewpagerCategoryProducts.setCurrentItem(0);
            // Null when called from onCreateView, before onViewCreated creates the mediator.
            // TabLayoutMediator throws if attach is called while already attached, so it is
            // detached first; the reattach then rebuilds the tabs for the new adapter.
            if(mediator != null){
                mediator.detach();
                mediator.attach();
            }
        }
    }



    /**
     * Recomputes the total of the selected cart with VAT. A tax-inclusive price is first turned
     * into a net price, each line adds net price times quantity, and VAT is applied once at the
     * end. With 15 percent VAT, two items at 115 inclusive add 2 × 115/1.15 = 200, and one item at
     * 50 exclusive adds 50; the net 250 gives 287.50.
     */
    private void populateCartItems() {
        // The configured VAT rate as a fraction, used both to strip included tax and to add it back
        float vatPercentage = AppController.getInstance().getVat()/100.0F;
        // Cart numbers start at 1, so the first cart tab, at index 0, maps to cart 1.
        int cartPosition = tabLayoutCart.getSelectedTabPosition() + 1;
        cartItems = AppController.getInstance().getCart(cartPosition);
        // Hidden first so that an empty cart shows no list, and its total then reads 0.00.
        rvCart.setVisibility(View.GONE);
        float cartTotal = 0;
        if(cartItems != null && cartItems.size() > 0){
            rvCart.setVisibility(View.VISIBLE);
            cartListAdapter = new CartListAdapter(getActivity(),this,cartItems);
            rvCart.setAdapter(cartListAdapter);
            cartListAdapter.notifyDataSetChanged();

            for (CartItem item: cartItems) {
                Product product = AppController.getInstance().getProductDetails(item.getItemId());
                if(product.isSellingPriceIncludesTax()){
                    cartTotal = cartTotal + ((product.getSellingPrice() / (1+vatPercentage)) * item.getQuantity());
                }
                else{
                    cartTotal = cartTotal + product.getSellingPrice() * item.getQuantity();
                }
            }
        }
        float grandTotal = cartTotal + vatPercentage * cartTotal;

        // Shown with two decimals; makePurchase later parses this exact text, so the amount sent
        // is this rounded value.
        txtGrandTotal.setText(decimalFormat.format(grandTotal));

    }

    /**
     * A null item skips the removal but still refreshes the cart view and total.
     */
    @Override
    public void RemoveFromCart(CartItem item) {
        if(item != null){
            AppController.getInstance().removeCartItem(item);
        }
        populateCartItems();
    }

    /**
     * Adds one unit of the product to the cart picked by the tab. A new product becomes a line
     * with quantity 1. An existing line is rewritten under its same id with the quantity raised by
     * one, so 3 becomes 4.
     */
    @Override
    public void AddToCart(Product product) {
        int cartPosition = tabLayoutCart.getSelectedTabPosition() + 1;
        CartItem cartItem = AppController.getInstance().isAddedToCart(cartPosition, product.getItemId());
        if (cartItem == null) {
            CartItem item = new CartItem(cartPosition, product.getItemId(), 1);
            AppController.getInstance().addToCart(item);
        }
        else{
            int updqty = cartItem.getQuantity() + 1;
            CartItem item = new CartItem(cartItem.getId(), cartPosition, product.getItemId(), updqty);
            AppController.getInstance().updateCartItem(item);
        }
        populateCartItems();
    }

    /**
     * Implemented outside this class and registered through setCategoryListener; it receives each
     * category the pager lands on.
     */
    public interface CategoryListener{
         void CategorySelected(Category category);
    }

    /**
     * Handles taps on the purchase button and the date field. The keyboard call casts the host
     * activity, so this fragment must be hosted by HomeActivity.
     */
    @OnClick({R.id.btnMakePurchase, R.id.val_date})
    public void onViewClicked(View view) {
        ((HomeActivity)getActivity()).hideKeyboard();
        switch (view.getId()) {
            case R.id.val_date:
                // An input type of 0 stops the soft keyboard from opening on the date field,
                // leaving the picker as the way to change it.
                txtValueDate.setInputType(0);
                getDate();
                break;
            case R.id.btnMakePurchase:
                if(checkValidation()){
                    makePurchase();
                }
                break;
        }
    }

    /**
     * Checks the date field first and then the discount field, reporting only the first empty one;
     * both must hold text for a purchase to go ahead.
     */
    private boolean checkValidation() {
        boolean isValid = true;
        if (txtValueDate.getText().toString().trim().length() < 1) {
            Helper.showCommonOkDialog(getActivity(),"Enter Date");
            isValid = false;
        }
        else if (edtTxtDiscount.getText().toString().trim().length() < 1) {
            Helper.showCommonOkDialog(getActivity(),"Enter Discount");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Opens a picker on today's date, not on the date already in the field. The chosen date is
     * written back as d/M/yyyy, with the zero-based month raised by one.
     */
    private void getDate(){
        Calendar cldr= Calendar.getInstance();
        int day= cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);

        DatePickerDialog picker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                selectedMonth = selectedMonth+1;
                String fromDate=selectedDay+"/"+selectedMonth+"/"+selectedYear;
                txtValueDate.setText(fromDate);

            }
        }, year, month, day);
        picker.show();
    }

    /**
     * Re-reads the suppliers from AppController each time, so the spinner always shows what was
     * last stored there.
     */
    private void populateSuppliersSpinner() {
        suppliers = AppController.getInstance().getAllSuppliers();
        if(suppliers != null){
            supplierSpinnerAdapter = new SupplierSpinnerAdapter(getActivity(),suppliers);
            spnrSupplier.setAdapter(supplierSpinnerAdapter);
            spnrSupplier.setSelection(0);
        }
    }

    private void makePurchase() {
        // The date picked in val_date (d/M/yyyy) is sent as BookDate and ValueDate.
        String checkOutDateTime = Helper.convertToServerFormat(txtValueDate.getText().toString().trim().replace('/', '-'));
        String strToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // The discount is sent as entered and is not subtracted from the grand total here.
        float discountAmnt = Float.parseFloat(edtTxtDiscount.getText().toString().trim());
        // The amount sent is the VAT-inclusive cart total exactly as displayed, already rounded to
        // two decimals.
        float grandTotal = Float.parseFloat(txtGrandTotal.getText().toString().trim());
        int storeid = 0;
        int supplierId = 0;
        // A spinner has no selection when its list is empty, as after a failed fetch, so the
        // purchase stops here with a prompt.
        if(spnrCounter.getSelectedItem() == null || spnrSupplier.getSelectedItem() == null){
            Helper.showCommonOkDialog(getActivity(),"Select Store and Supplier");
            return;
        }
        storeid = ((Store)spnrCounter.getSelectedItem()).getKey();
        supplierId = ((Supplier)spnrSupplier.getSelectedItem()).getSupplierId();
        // Captured once and used both in the request and in the success callback.
        int cartPosition = tabLayoutCart.getSelectedTabPosition() + 1;
        JsonObject jsonObject = RequestModel.getCheckoutRequestPurchase(cartPosition, checkOutDateTime, grandTotal, discountAmnt, storeid, supplierId);
        // Without a token, without a request body or when offline, nothing is sent and no message
        // is shown.
        if(strToken != null && jsonObject != null && Helper.isOnline(getActivity())){
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();

            Call<String> call = ApiClient.makePurchasefromPurchase(strToken,jsonObject);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response != null){
                        // On success a dialog is shown, the submitted cart is emptied and this
                        // screen is popped from the back stack.
                        if(response.code() == Constants.ApiSuccess){
                            Helper.showCommonOkDialog(getActivity(),"Purchase Successfully done.");
                            // The cart cleared is the one that was submitted, even if another
                            // tab is selected by now.
                            AppController.getInstance().clearCart(cartPosition);
                            if (getActivity() != null) getActivity().getSupportFragmentManager().popBackStack();
                            // The response body carries the new order number as text.
                            String orderid = response.body();
                            Long orderno = Long.parseLong(orderid);
                        }
                        else{
                            Helper.manageStringErrorResonse(getActivity(),response);

                        }
                    }
                    else{
                        String error = getString(R.string.Server_Error);
                        Helper.showCommonOkDialog(getActivity(),error);
                    }

                    // Runs after every reply, successful or not, putting the category selection
                    // back on the first category.
                    if(categories != null && !categories.isEmpty()){
                        AppController.getInstance().setSelectedCategory(categories.get(0));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // On a network failure the cart is left intact, so the same purchase can be
                    // sent again.
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(),Helper.failureMessage(t));
                }
            });
        }
    }
}
