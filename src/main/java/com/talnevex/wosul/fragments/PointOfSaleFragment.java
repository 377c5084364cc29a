/*
 * Runs a point-of-sale screen. It shows category product pages, a search grid, and several
 * numbered carts kept in AppController behind cart tabs. Every cart change from the product and
 * cart adapters or a barcode scan ends in populateCartItems, which recomputes the net total, VAT,
 * discount, grand total and change and writes them into text views. Checkout reads those figures
 * back out of the views, posts them, clears the paid cart, then fetches the invoice to fill an
 * on-screen receipt and an "_P" print receipt that is captured as a bitmap. Each network call uses
 * the stored user token and returns quietly when there is no token or the device is offline.
 */
package com.talnevex.wosul.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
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
import com.talnevex.wosul.adapter.StoreCounterSpinnerAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.listener.ProductListener;
import com.talnevex.wosul.models.CardTypes;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.models.Customer;
import com.talnevex.wosul.models.Invoice;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.OfficeDetails;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.models.StoreCounter;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bound views can be used only after ButterKnife.bind in onCreateView. Receipt views come in
 * pairs, one on screen and one with an _P suffix for the print layout, and each receipt value is
 * written to both.
 */
public class PointOfSaleFragment extends Fragment implements CartListener, ProductListener, HomeActivity.BarcodeReader {
    public static final String TAG = "--Wosul-- " + PointOfSaleFragment.class.getSimpleName();
    /**
     * Cash tendered. The change watcher, the pay button and makePurchase each parse it as a float,
     * and an empty field counts as 0.
     */
    @BindView(R.id.edtTxtCash)
    EditText edtTxtCash;
    @BindView(R.id.edtTxtCouponCode)
    EditText edtTxtCouponCode;
    /**
     * How this value is read depends on the spnrDiscountType position: 1 takes it as a percentage
     * of the net total, 2 as a fixed amount, and 0 ignores it.
     */
    @BindView(R.id.edtTxtDiscount)
    EditText edtTxtDiscount;
    @BindView(R.id.edtTxtInvoiceNo)
    EditText edtTxtInvoiceNo;
    @BindView(R.id.edtTxtSearch)
    EditText edtTxtSearch;
    @BindView(R.id.imgCard)
    ImageView imgCard;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.imgLogo_P)
    ImageView imgLogo_P;
    @BindView(R.id.imgPrint)
    ImageView imgPrint;

    @BindView(R.id.imgWallet)
    ImageView imgWallet;
    @BindView(R.id.invoiceRecyclerView)
    RecyclerView invoiceRecyclerView;
    @BindView(R.id.invoiceRecyclerView_P)
    RecyclerView invoiceRecyclerView_P;
    @BindView(R.id.llCardType)
    LinearLayout llCardType;
    @BindView(R.id.llInvoiceLayout)
    LinearLayout llInvoiceLayout;
    @BindView(R.id.llInvoiceLayout_P)
    LinearLayout llInvoiceLayout_P;
    @BindView(R.id.llInvoiceView)
    LinearLayout llInvoiceView;
    @BindView(R.id.llPrintView)
    LinearLayout llPrintView;
    @BindView(R.id.llPurchaseView)
    LinearLayout llPurchaseView;
    @BindView(R.id.llSearchTransaction)
    LinearLayout llSearchTransaction;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.rvCart)
    RecyclerView rvCart;
    @BindView(R.id.searchRecyclerView)
    RecyclerView searchRecyclerView;
    /**
     * Read at checkout only while llCardType is visible, which happens only after the card payment
     * button is chosen.
     */
    @BindView(R.id.spnrCardType)
    Spinner spnrCardType;
    @BindView(R.id.spnrCounter)
    Spinner spnrCounter;
    @BindView(R.id.spnrCustomer)
    Spinner spnrCustomer;
    @BindView(R.id.spnrDiscountType)
    Spinner spnrDiscountType;
    @BindView(R.id.svInvoiceLayout)
    ScrollView svInvoiceLayout;
    @BindView(R.id.svInvoiceLayout_P)
    ScrollView svInvoiceLayout_P;
    @BindView(R.id.tabLayoutCart)
    TabLayout tabLayoutCart;
    @BindView(R.id.tabLayoutCategory)
    TabLayout tabLayoutCategory;
    @BindView(R.id.tblBalanceView)
    TableLayout tblBalanceView;
    @BindView(R.id.tblBalanceView_P)
    TableLayout tblBalanceView_P;
    @BindView(R.id.txtBranch)
    TextView txtBranch;
    @BindView(R.id.txtChange)
    TextView txtChange;
    @BindView(R.id.txtChangeAmount)
    TextView txtChangeAmount;
    @BindView(R.id.txtChangeAmount_P)
    TextView txtChangeAmount_P;
    @BindView(R.id.txtChangeCurrency)
    TextView txtChangeCurrency;
    @BindView(R.id.txtChangeCurrency_P)
    TextView txtChangeCurrency_P;
    @BindView(R.id.txtDiscount)
    TextView txtDiscount;
    @BindView(R.id.txtDiscountAmount)
    TextView txtDiscountAmount;
    @BindView(R.id.txtDiscountAmount_P)
    TextView txtDiscountAmount_P;
    @BindView(R.id.txtDiscountCurrency)
    TextView txtDiscountCurrency;
    @BindView(R.id.txtDiscountCurrency_D)
    TextView txtDiscountCurrency_D;
    @BindView(R.id.txtDiscountCurrency_P)
    TextView txtDiscountCurrency_P;
    /**
     * Holds the grand total as decimalFormat text. The cash watcher, the pay button and
     * makePurchase parse it back with Float.parseFloat, so it must stay a plain number with a dot
     * separator.
     */
    @BindView(R.id.txtGrandTotal)
    TextView txtGrandTotal;
    @BindView(R.id.txtGrandTotalAmount)
    TextView txtGrandTotalAmount;
    @BindView(R.id.txtGrandTotalAmount_P)
    TextView txtGrandTotalAmount_P;
    @BindView(R.id.txtGrandTotalCurrency)
    TextView txtGrandTotalCurrency;
    @BindView(R.id.txtGrandTotalCurrency_D)
    TextView txtGrandTotalCurrency_D;
    @BindView(R.id.txtGrandTotalCurrency_P)
    TextView txtGrandTotalCurrency_P;
    @BindView(R.id.txtInvoiceNo)
    TextView txtInvoiceNo;
    @BindView(R.id.txtInvoiceNo_P)
    TextView txtInvoiceNo_P;
    @BindView(R.id.txtInvoiceType)
    TextView txtInvoiceType;
    @BindView(R.id.txtInvoiceType_P)
    TextView txtInvoiceType_P;
    @BindView(R.id.txtNonTaxableTotal)
    TextView txtNonTaxableTotal;
    @BindView(R.id.txtNonTaxableTotal_P)
    TextView txtNonTaxableTotal_P;
    @BindView(R.id.txtOfficeName)
    TextView txtOfficeName;
    @BindView(R.id.txtOfficeName_P)
    TextView txtOfficeName_P;
    @BindView(R.id.txtPaymentType)
    TextView txtPaymentType;
    @BindView(R.id.txtPaymentType_P)
    TextView txtPaymentType_P;
    @BindView(R.id.txtTenderAmount)
    TextView txtTenderAmount;
    @BindView(R.id.txtTenderAmount_P)
    TextView txtTenderAmount_P;
    @BindView(R.id.txtTenderCurrency)
    TextView txtTenderCurrency;
    @BindView(R.id.txtTenderCurrency_P)
    TextView txtTenderCurrency_P;
    @BindView(R.id.txtTotal)
    TextView txtTotal;
    @BindView(R.id.txtTotalCurrency)
    TextView txtTotalCurrency;
    @BindView(R.id.txtTotalCurrency_D)
    TextView txtTotalCurrency_D;
    @BindView(R.id.txtTotalCurrency_P)
    TextView txtTotalCurrency_P;
    @BindView(R.id.txtTransactonDate)
    TextView txtTransactonDate;
    @BindView(R.id.txtTransactonDate_P)
    TextView txtTransactonDate_P;
    @BindView(R.id.txtValueDate)
    TextView txtValueDate;
    @BindView(R.id.txtVat)
    TextView txtVat;
    @BindView(R.id.txtVatAmount)
    TextView txtVatAmount;
    @BindView(R.id.txtVatAmount_P)
    TextView txtVatAmount_P;
    @BindView(R.id.txtVatCurrency)
    TextView txtVatCurrency;
    @BindView(R.id.txtVatCurrency_D)
    TextView txtVatCurrency_D;
    @BindView(R.id.txtVatCurrency_P)
    TextView txtVatCurrency_P;
    @BindView(R.id.txtVatNumber)
    TextView txtVatNumber;
    @BindView(R.id.txtVatNumber_P)
    TextView txtVatNumber_P;
    @BindView(R.id.txtVatPercentage)
    TextView txtVatPercentage;
    @BindView(R.id.txtVatPercentage_D)
    TextView txtVatPercentage_D;
    @BindView(R.id.txtVatPercentage_P)
    TextView txtVatPercentage_P;
    @BindView(R.id.viewpagerCart)
    ViewPager viewpagerCart;
    /**
     * Category pages are shown here; while search text is present the search grid replaces it.
     */
    @BindView(R.id.viewpagerCategoryProducts)
    ViewPager2 viewpagerCategoryProducts;

    View rootView;
    String currency;
    ArrayList<Customer> customers;
    ArrayList<CardTypes> cardTypes;
    ArrayList<StoreCounter> storeCounters;
    CardTypesSpinnerAdapter cardTypesAdapter;
    CustomerSpinnerAdapter customerAdapter;
    StoreCounterSpinnerAdapter storeCounterAdapter;

    /**
     * Categories from AppController or the server. populateCategoryList builds its tab titles from
     * this list by position, and the page-change callback falls back to its first entry.
     */
    ArrayList<Category> categories;
    /**
     * Latest search result, shown by populateProductList.
     */
    ArrayList<Product> products;

    CategoryPagerAdapter categoryAdapter;

    /**
     * Labels "1".."cartCount" of the cart tabs, rebuilt together with the tabs.
     */
    ArrayList<String> cartCounter;
    /**
     * Items of the cart whose tab is selected; a cart's number is its tab position plus one.
     */
    ArrayList<CartItem> cartItems;
    ProductListAdapter productsAdapter;
    CartListAdapter cartListAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Replaced with a new four-column manager each time populateProductList runs; the old one is
     * read first to keep the scroll position.
     */
    GridLayoutManager gridLayoutManager;

    /**
     * Static, so it is shared by every instance of this fragment. The last setCategoryListener
     * call wins, and it is told about each category page that becomes selected.
     */
    protected static CategoryListener categoryListener;

    /**
     * Number of cart tabs, read from AppController when the fragment is created. Within this class
     * only the add and remove cart buttons change it.
     */
    int cartCount = AppController.getInstance().getCartCount();

    /**
     * US symbols fix the dot as the decimal separator, so formatted text parses back with
     * Float.parseFloat on any device locale.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Gives at least one integer digit, exactly two decimals and no grouping: 5 becomes "5.00",
     * 1234.567 becomes "1234.57".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    /** Takes the discount field's discount off the cart's totals; populateCartItems runs it too. */
    TextWatcher discountWatcher;

    /**
     * Office found by the stored OfficeID; it may be null, in which case the branch name stays
     * unset.
     */
    Office office;
    InvoiceItemAdapter invoiceItemAdapter;
    InvoiceItemPrintAdapter invoiceItemPrintAdapter;
    /**
     * Payment mode, cash by default. The wallet and card buttons set it, and choosing card also
     * reveals the card type row.
     */
    String paymentType = Constants.Payment_Cash;
    CounterPageAdapter counterPageAdapter;

    /**
     * Updated by the spinner selection listeners; makePurchase reads the spinners' selected items
     * directly.
     */
    StoreCounter storeCounter;
    Customer customer;
    CardTypes cardType;
    /**
     * Filled by getUrlforQR from the server; setQRCode encodes its ecommerce URL.
     */
    OfficeDetails officeDetails;

    /**
     * Static, so a listener can be registered before any fragment instance exists.
     */
    public static void setCategoryListener(CategoryListener listener) {
        categoryListener = listener;
    }

    /**
     * Receives the category whose product page has just been selected in the pager.
     */
    public interface CategoryListener {
        void CategorySelected(Category category);
    }

    /**
     * Inflates and binds the layout, registers this fragment as HomeActivity's barcode reader,
     * sets the labels, then loads carts, spinners and categories. The order of the calls below
     * matters, as noted at each step.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pos, container, false);
        // Keeps the soft keyboard hidden when the screen opens, even though several input fields
        // are present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);

        HomeActivity activity = (HomeActivity) getActivity();
        // From here on, HomeActivity's barcode scans arrive in ReadBarcode.
        activity.setBarcodeReaderListener(this);

        activity.hideKeyboard();

        // setCurrencyCode below sets these labels again and also the tender and change labels.
        currency = AppController.getInstance().getCurrency();
        txtTotalCurrency.setText(currency);
        txtVatCurrency.setText(currency);
        txtDiscountCurrency.setText(currency);
        txtGrandTotalCurrency.setText(currency);
        txtTotalCurrency_D.setText(currency);
        txtVatCurrency_D.setText(currency);
        txtDiscountCurrency_D.setText(currency);
        txtGrandTotalCurrency_D.setText(currency);
        txtTotalCurrency_P.setText(currency);
        txtVatCurrency_P.setText(currency);
        txtDiscountCurrency_P.setText(currency);
        txtGrandTotalCurrency_P.setText(currency);

        layoutManager = new LinearLayoutManager(getActivity());
        rvCart.setLayoutManager(layoutManager);
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoiceRecyclerView_P.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Search results appear four per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        searchRecyclerView.setLayoutManager(gridLayoutManager);

        // Shown as the configured percentage through String.valueOf, unformatted (for example
        // "15.0"); populateCartItems divides the same value by 100.
        float vat = AppController.getInstance().getVat();
        txtVatPercentage.setText(String.valueOf(vat));
        txtVatPercentage_D.setText(String.valueOf(vat));
        txtVatPercentage_P.setText(String.valueOf(vat));

        setCurrencyCode();

        // initListener must run before loadDefaultControlls. Adding the first cart tab selects it,
        // the tab listener then calls populateCartItems, and that calls discountWatcher, which
        // initListener creates.
        initListener();
        initTabSelectedListener();

        // Registered before loadDefaultControlls fills the spinners, so their first selection
        // already reaches storeCounter, customer and cardType.
        initSpinnerSelectionListener();

        int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        office = AppController.getInstance().getOffice(officeID);
        if (office != null && office.getOfficeName() != null)
            txtBranch.setText(office.getOfficeName());
        String date = Helper.getCurrentDate();
        txtValueDate.setText(date);

        loadDefaultControlls();

        // Starts the category request; the product pager stays empty until it answers or fails.
        manageCategoryList();

        return rootView;
    }

    /**
     * performClick runs the imgWallet case, so the screen starts in cash mode with the purchase
     * view shown. populateCartCounter then creates the cart tabs, which selects cart 1 and loads
     * its totals, and the three spinners are filled last.
     */
    private void loadDefaultControlls() {
        imgWallet.performClick();
        populateCartCounter();
        populateStoreCounterSpinner();
        populateCustomerSpinner();
        populateCardTypesSpinner();
    }

    /**
     * Re-reads the currency from AppController and writes it into every currency label of the
     * totals, the on-screen receipt and the print receipt, including tender and change.
     */
    private void setCurrencyCode() {
        currency = AppController.getInstance().getCurrency();
        txtTotalCurrency_D.setText(currency);
        txtVatCurrency_D.setText(currency);
        txtDiscountCurrency_D.setText(currency);
        txtGrandTotalCurrency_D.setText(currency);

        txtTotalCurrency.setText(currency);
        txtVatCurrency.setText(currency);
        txtDiscountCurrency.setText(currency);
        txtGrandTotalCurrency.setText(currency);

        txtTenderCurrency.setText(currency);
        txtChangeCurrency.setText(currency);

        txtTotalCurrency_P.setText(currency);
        txtVatCurrency_P.setText(currency);
        txtDiscountCurrency_P.setText(currency);
        txtGrandTotalCurrency_P.setText(currency);

        txtTenderCurrency_P.setText(currency);
        txtChangeCurrency_P.setText(currency);
    }

    /**
     * With no counters the spinner gets no adapter, so makePurchase finds no selected counter and
     * returns without posting. Otherwise the first counter is preselected.
     */
    private void populateStoreCounterSpinner() {
        storeCounters = AppController.getInstance().getAllStoreCounter();
        if (storeCounters != null && storeCounters.size() > 0) {
            storeCounterAdapter = new StoreCounterSpinnerAdapter(getActivity(), storeCounters);
            spnrCounter.setAdapter(storeCounterAdapter);
            storeCounterAdapter.notifyDataSetChanged();
            spnrCounter.setSelection(0);
        }
    }

    /**
     * With no customers the spinner stays empty and checkout passes a null customer to
     * RequestModel. Otherwise the first customer is preselected.
     */
    private void populateCustomerSpinner() {
        customers = AppController.getInstance().getAllCustomers();
        if (customers != null && customers.size() > 0) {
            customerAdapter = new CustomerSpinnerAdapter(getActivity(), customers);
            spnrCustomer.setAdapter(customerAdapter);
            customerAdapter.notifyDataSetChanged();
            spnrCustomer.setSelection(0);
        }
    }

    /**
     * With no card types the spinner stays empty, and a card checkout then passes a null card
     * type.
     */
    private void populateCardTypesSpinner() {
        cardTypes = AppController.getInstance().getAllCardTypes();
        if (cardTypes != null && cardTypes.size() > 0) {
            cardTypesAdapter = new CardTypesSpinnerAdapter(getActivity(), cardTypes);
            spnrCardType.setAdapter(cardTypesAdapter);
            cardTypesAdapter.notifyDataSetChanged();
            spnrCardType.setSelection(0);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Dispatches every button of the screen by view id. The keyboard is hidden before any case
     * runs.
     */
    @OnClick({R.id.btnPrintInvoice, R.id.btnHideInvoice, R.id.btnMakePayment, R.id.btnSearch,
            R.id.imgAddCustomer, R.id.imgAddCart, R.id.imgRemoveCart,
            R.id.imgCard, R.id.imgScan, R.id.imgWallet, R.id.imgPrint})
    public void onViewClicked(View view) {
        ((HomeActivity) getActivity()).hideKeyboard();
        switch (view.getId()) {
            case R.id.imgAddCustomer:
                ((HomeActivity) getActivity()).hideKeyboard();
                break;
            case R.id.btnMakePayment:
                ((HomeActivity) getActivity()).hideKeyboard();
                // Payment is refused, with a hint dialog, when the cash is below the displayed
                // grand total. For a total of 23.00, cash 20 shows the hint, while 23 or 25 goes
                // on to makePurchase; empty cash counts as 0.
                float balanceAmount = Float.parseFloat(txtGrandTotal.getText().toString().trim());
                float cashAmount = 0;
                if (edtTxtCash.getText().toString() != null && edtTxtCash.getText().toString().trim().length() > 0)
                    cashAmount = Float.parseFloat(edtTxtCash.getText().toString());

                if (cashAmount >= balanceAmount) {
                    makePurchase();
                } else
                    Helper.showCommonOkDialog(getActivity(), getString(R.string.hint_cash));
                break;
            case R.id.btnPrintInvoice:
                ((HomeActivity) getActivity()).hideKeyboard();
                printInvoice();
                break;
            case R.id.btnSearch:
                ((HomeActivity) getActivity()).hideKeyboard();
                // Looks up a past invoice by the typed number, trimmed and parsed as an int. A
                // blank field does nothing.
                String invoiceNo = edtTxtInvoiceNo.getText().toString();
                if (invoiceNo != null && invoiceNo.trim().length() > 0) {
                    getTransactionDetails(Integer.parseInt(invoiceNo.trim()));
                }
                break;
            case R.id.btnHideInvoice:
                ((HomeActivity) getActivity()).hideKeyboard();
                // performClick already runs the imgWallet case; the lines after it set the same
                // cash-mode state and hide the receipt.
                imgWallet.performClick();
                paymentType = Constants.Payment_Cash;
                llPrintView.setVisibility(View.GONE);
                llSearchTransaction.setVisibility(View.GONE);
                llInvoiceView.setVisibility(View.GONE);
                llPurchaseView.setVisibility(View.VISIBLE);
                clearPaymentMethodButtonSelection();
                llCardType.setVisibility(View.GONE);
                imgWallet.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
                imgWallet.setColorFilter(getResources().getColor(R.color.White));
                break;
            case R.id.imgAddCart:
                // The new cart's number equals the new count. The tabs are rebuilt, then the last
                // tab is selected, which loads the new, empty cart: with 2 carts, the count
                // becomes 3 and tab index 2, labelled "3", is selected.
                ++cartCount;
                populateCartCounter();
                tabLayoutCart.getTabAt(cartCount - 1).select();
                break;
            case R.id.imgRemoveCart:
                // The last remaining cart can never be removed. The removed cart is the selected
                // one; the carts after it move down one number, and afterwards the
                // highest-numbered tab is selected.
                if (cartCount > 1) {
                    --cartCount;
                    // The cart being removed is the one on the selected tab.
                    int cartLocation = tabLayoutCart.getSelectedTabPosition() + 1;
                    AppController.getInstance().clearCart(cartLocation);
                    // The loop bound is the old highest cart number. With carts 1 to 4 and cart 2
                    // selected, cartCount becomes 3, cart 2 is cleared, and the items of carts 3
                    // and 4 are removed and re-added under numbers 2 and 3.
                    for (int cart = cartLocation + 1; cart <= cartCount + 1; cart++)
                        for (CartItem moved : AppController.getInstance().getCart(cart)) {
                            AppController.getInstance().removeCartItem(moved);
                            AppController.getInstance().addToCart(new CartItem(cart - 1, moved.getItemId(), moved.getQuantity()));
                        }
                    populateCartCounter();
                    tabLayoutCart.getTabAt(cartCount - 1).select();
                }
                break;
            // Cash mode: shows the purchase panel and hides the receipt, search and card type
            // rows. With the card row hidden, makePurchase sends no card type.
            case R.id.imgWallet:
                ((HomeActivity) getActivity()).hideKeyboard();
                paymentType = Constants.Payment_Cash;
                llPrintView.setVisibility(View.GONE);
                llSearchTransaction.setVisibility(View.GONE);
                llInvoiceView.setVisibility(View.GONE);
                llPurchaseView.setVisibility(View.VISIBLE);
                clearPaymentMethodButtonSelection();
                llCardType.setVisibility(View.GONE);
                imgWallet.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
                imgWallet.setColorFilter(getResources().getColor(R.color.White));
                break;
            // Card mode. Showing llCardType is what makes makePurchase send the selected card
            // type.
            case R.id.imgCard:
                ((HomeActivity) getActivity()).hideKeyboard();
                paymentType = Constants.Payment_Card;
                llPrintView.setVisibility(View.GONE);
                llSearchTransaction.setVisibility(View.GONE);
                llInvoiceView.setVisibility(View.GONE);
                llPurchaseView.setVisibility(View.VISIBLE);
                clearPaymentMethodButtonSelection();
                imgCard.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
                imgCard.setColorFilter(getResources().getColor(R.color.White));
                llCardType.setVisibility(View.VISIBLE);
                break;
            // Shows the same print and search panel as imgPrint, with the print button
            // highlighted, and also fetches the office details to display a QR code.
            case R.id.imgScan:
                ((HomeActivity) getActivity()).hideKeyboard();
                llPurchaseView.setVisibility(View.GONE);
                llPrintView.setVisibility(View.VISIBLE);
                llSearchTransaction.setVisibility(View.VISIBLE);
                llInvoiceView.setVisibility(View.GONE);
                clearPaymentMethodButtonSelection();
                llCardType.setVisibility(View.GONE);
                imgPrint.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
                imgPrint.setColorFilter(getResources().getColor(R.color.White));
                generateQrCode();
                break;
            // Shows the transaction search and print panel in place of the purchase panel.
            case R.id.imgPrint:
                ((HomeActivity) getActivity()).hideKeyboard();
                llPurchaseView.setVisibility(View.GONE);
                llPrintView.setVisibility(View.VISIBLE);
                llSearchTransaction.setVisibility(View.VISIBLE);
                llInvoiceView.setVisibility(View.GONE);
                clearPaymentMethodButtonSelection();
                llCardType.setVisibility(View.GONE);
                imgPrint.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
                imgPrint.setColorFilter(getResources().getColor(R.color.White));
                break;
        }
    }

    /**
     * Uses the stored OfficeID; the QR dialog appears only after the office details response
     * arrives.
     */
    private void generateQrCode() {
        int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        getUrlforQR(officeID);
    }

    /**
     * Encodes the office's ecommerce URL as a 145-pixel text QR code and shows it in a dialog. An
     * encoding failure is only logged.
     */
    private void setQRCode() {
        String baseUrl = officeDetails.getEcommerceUrl();
        QRGEncoder qrgEncoder = new QRGEncoder(baseUrl , null, QRGContents.Type.TEXT, 145);
        try {
            // Getting QR-Code as Bitmap
            Bitmap bitmap = qrgEncoder.encodeAsBitmap();
            Helper.showQRDialog(getActivity(),bitmap);
        } catch (WriterException e) {
            Log.v(TAG, e.toString());
        }
    }

    /**
     * Fetches the office's details for the QR code. A non-success code or an empty JSON object
     * shows nothing; only a parsed OfficeDetails leads on to setQRCode.
     */
    private void getUrlforQR(int officeID) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token == null)
            return;
        if (!Helper.isOnline(getActivity()))
            return;

        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.refreshApiClient();
        ApiClient.getmenuUrls(token, officeID).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                OfficeDetails details = null;
                if (response != null) {
                    // JsonObject.size counts the members, so an empty object "{}" is not parsed.
                    if (response.code() == Constants.ApiSuccess && response.body().size() > 0) {
                        Type type = new TypeToken<OfficeDetails>() {
                        }.getType();
                        details = new Gson().fromJson(response.body(), type);
                        officeDetails = details;
                    }
                } else {
                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                }
                if (details != null) {
                    officeDetails = details;
                    setQRCode();
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
            }
        });
    }

    /**
     * Resets the wallet, card and print buttons to the outline style. Each caller then highlights
     * the one it chose.
     */
    private void clearPaymentMethodButtonSelection() {
        imgWallet.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_stroke));
        imgWallet.setColorFilter(getResources().getColor(R.color.DarkBlue));
        imgCard.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_stroke));
        imgCard.setColorFilter(getResources().getColor(R.color.DarkBlue));
        imgPrint.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_stroke));
        imgPrint.setColorFilter(getResources().getColor(R.color.DarkBlue));
    }

    /**
     * Each listener maps the chosen position to its adapter's item. The adapters are created in
     * the populate methods, so selections arrive only after those run.
     */
    private void initSpinnerSelectionListener() {
        spnrCounter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                storeCounter = storeCounterAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnrCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                customer = customerAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnrCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cardType = cardTypesAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Attaches the watchers for search text and cash, and creates discountWatcher. That watcher is
     * kept in a field because populateCartItems also calls it directly.
     */
    private void initListener() {
        edtTxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text replaces the category pager with the search grid and searches on each
                // keystroke; clearing the field brings the pager back.
                if (s != null && s.length() > 0) {
                    searchRecyclerView.setVisibility(View.VISIBLE);
                    viewpagerCategoryProducts.setVisibility(View.GONE);
                    Search(s.toString());
                } else {
                    searchRecyclerView.setVisibility(View.GONE);
                    viewpagerCategoryProducts.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtTxtCash.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Change is tender minus the displayed grand total: tender 50 against 34.50 shows
                // "15.50", and tender 20 shows "-14.50". Text that does not parse, such as "" or
                // ".", is caught and leaves the change as it was.
                float change = 0, tender = 0, balance;
                String changeStr = "0";
                try {
                    tender = Float.parseFloat(s.toString());
                    balance = Float.parseFloat(txtGrandTotal.getText().toString());

                    change = tender - balance;
                    changeStr = decimalFormat.format(change);
                    txtChange.setText(changeStr);
                } catch (Exception ex) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        discountWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The grand total is rebuilt from total plus VAT rather than from the displayed
                // grand total, so repeated edits do not stack discounts. Total 100.00, VAT 15.00
                // and 10 at position 1 give a discount of 10.00 and a grand total of 105.00; at
                // position 2, 5 gives 110.00. Any parse failure skips the whole update.
                float discount, total, vat, grandTotal, discountAmount, change, tender;
                String discountStr = "0";
                try {
                    total = Float.parseFloat(txtTotal.getText().toString().trim());
                    vat = Float.parseFloat(txtVat.getText().toString().trim());
                    grandTotal = Float.parseFloat(txtGrandTotal.getText().toString().trim());

                    discount = 0;
                    if (s.length() > 0) {
                        discount = Float.parseFloat(s.toString());
                    }


                    discountAmount = 0;
                    // A percentage discount applies to the net total only, before VAT.
                    int discountType = spnrDiscountType.getSelectedItemPosition();
                    switch (discountType) {
                        case 0:
                            discountAmount = 0;
                            break;
                        case 1:
                            discountAmount = (discount / 100) * total;
                            break;
                        case 2:
                            discountAmount = discount;
                            break;
                    }

                    // An empty cash field gives a tender of 0, so the change becomes the negative
                    // grand total.
                    tender = 0;
                    if (edtTxtCash.getText() != null && edtTxtCash.getText().toString() != null && edtTxtCash.getText().toString().length() > 0) {
                        tender = Float.parseFloat(edtTxtCash.getText().toString().trim());
                    }

                    discountStr = decimalFormat.format(discountAmount);
                    txtDiscount.setText(discountStr);

                    grandTotal = (total + vat) - discountAmount;
                    discountStr = decimalFormat.format(grandTotal);
                    txtGrandTotal.setText(discountStr);

                    change = tender - grandTotal;
                    discountStr = decimalFormat.format(change);
                    txtChange.setText(discountStr);
                } catch (Exception ex) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtTxtDiscount.addTextChangedListener(discountWatcher);
    }

    /**
     * Selecting a cart tab reloads that cart and its totals; reselecting the same tab does
     * nothing. Category page changes update the selected category shared through AppController and
     * tell the static listener.
     */
    private void initTabSelectedListener() {
        tabLayoutCart.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "Tab Selected : " + tab.getText());
                populateCartItems();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewpagerCategoryProducts.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Log.d(TAG, "Page Selected : " + position);
                // The page's item id is looked up as a category id; if none is found, the first
                // category is used.
                long pageId = categoryAdapter.getItemId(position);
                Category category = AppController.getInstance().getCategory(pageId);
                if (category == null)
                    category = categories.get(0);
                AppController.getInstance().setSelectedCategory(category);
                if (categoryListener != null)
                    categoryListener.CategorySelected(category);
                Log.e("Selected_Page", String.valueOf(position));
                // The pager resumes the selected page, whose onResume shows the selected category.
                // Rebinding it here would drop its fragment and let the pager snap back a page.
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Searches the products held in AppController for the key. Only a non-empty key queries them,
     * and the result is logged.
     */
    private void Search(String searchKey) {
        if (searchKey == null || searchKey.length() <= 0) {
            searchRecyclerView.setVisibility(View.GONE);
            viewpagerCategoryProducts.setVisibility(View.VISIBLE);
        } else {
            products = AppController.getInstance().getProducts(searchKey);
            if (products != null) {
                Log.d(TAG, "Search Key: " + searchKey + " , Count : " + products.size());
            } else {
                Log.d(TAG, "Search Key: " + searchKey + " , No Products Found");
            }
        }
        populateProductList();
    }

    /**
     * Keeps the first visible grid position across a new search. If it was 8 and 20 products now
     * match, the grid scrolls back to 8; with 5 matches it stays at the top.
     * findFirstVisibleItemPosition gives -1 when nothing is visible, which the check for a value
     * above 0 excludes.
     */
    private void populateProductList() {
        int firstVisibleInList = 0;
        if (gridLayoutManager != null)
            firstVisibleInList = gridLayoutManager.findFirstVisibleItemPosition();
        gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        searchRecyclerView.setVisibility(View.VISIBLE);
        if (products != null && products.size() > 0) {
            productsAdapter = new ProductListAdapter(getActivity(), this, products);
            searchRecyclerView.setLayoutManager(gridLayoutManager);
            searchRecyclerView.invalidate();
            searchRecyclerView.setAdapter(productsAdapter);
            productsAdapter.notifyDataSetChanged();

            if (firstVisibleInList > 0 && products.size() > firstVisibleInList)
                searchRecyclerView.scrollToPosition(firstVisibleInList);
        }
    }

    private void populateCartItems() {
        // The configured VAT is a percentage, used as a fraction: 15 becomes 0.15, 12.5 0.125.
        float vat = AppController.getInstance().getVat() / 100;

        // A cart's number is its tab position plus one, the same mapping AddToCart, removal and
        // checkout use.
        int cartLocation = tabLayoutCart.getSelectedTabPosition() + 1;
        cartItems = AppController.getInstance().getCart(cartLocation);
        // The list is hidden when the cart is empty or missing, and totals are then computed from
        // zero.
        rvCart.setVisibility(View.GONE);
        float total = 0, taxTotal = 0, grandtotal = 0;
        if (cartItems != null && cartItems.size() > 0) {
            rvCart.setVisibility(View.VISIBLE);
            cartListAdapter = new CartListAdapter(getActivity(), this, cartItems);
            rvCart.setAdapter(cartListAdapter);
            cartListAdapter.notifyDataSetChanged();

            // Tax-inclusive prices are brought back to net by dividing by 1 + vat. At 15 %, an
            // 11.50 inclusive price at quantity 2 adds 20.00 and a 10.00 exclusive price at
            // quantity 1 adds 10.00: total 30.00, VAT 4.50, grand total 34.50.
            for (CartItem cartItem : cartItems) {
                Product product = AppController.getInstance().getProductDetails(cartItem.getItemId());
                if (product.isSellingPriceIncludesTax()) {
                    total += (product.getSellingPrice() / (1 + vat)) * cartItem.getQuantity();
                } else {
                    total += product.getSellingPrice() * cartItem.getQuantity();
                }

            }
        }
        // VAT is always charged on the summed net total, never per line. With no cart items,
        // total and VAT are shown as 0.00.
        taxTotal = total * vat;
        grandtotal = total + taxTotal;
        txtVat.setText(decimalFormat.format(taxTotal));
        txtTotal.setText(decimalFormat.format(total));
        txtGrandTotal.setText(decimalFormat.format(grandtotal));
        // The discount still typed is taken off the new totals and the change redrawn, so
        // checkout (which reads txtDiscount) sends what is shown.
        discountWatcher.onTextChanged(edtTxtDiscount.getText(), 0, 0, 0);
    }

    /**
     * Rebuilds tabs numbered 1 to cartCount. Adding the first tab to the emptied layout selects
     * it, so the tab listener loads cart 1; callers that want another tab select it afterwards.
     */
    private void populateCartCounter() {
        tabLayoutCart.removeAllTabs();
        cartCounter = new ArrayList<>();
        for (int count = 0; count < cartCount; count++) {
            cartCounter.add((count + 1) + "");
            tabLayoutCart.addTab(tabLayoutCart.newTab().setText((count + 1) + ""));
        }
        tabLayoutCart.invalidate();
        tabLayoutCart.setTabIndicatorFullWidth(false);

    }

    /**
     * Either way the categories are requested from the server. The list read here is replaced when
     * the response arrives, and on failure the cached list is shown.
     */
    private void manageCategoryList() {
        categories = AppController.getInstance().getCategories();
        if (categories != null && categories.size() > 0) {
            getCategoriesFromServer();
        } else {
            getCategoriesFromServer();
        }
    }

    /*
    Populate Category List
    */
    private void populateCategoryList() {
        // Builds the pager from AppController's categories and sets the first one as selected if
        // none is selected yet. The tab titles below index the same list, so the tabs and pages
        // stay in step.
        categories = AppController.getInstance().getCategories();
        if (categories != null && categories.size() > 0) {
            if (AppController.getInstance().getSelectedCategory() == null) {
                AppController.getInstance().setSelectedCategory(categories.get(0));
            }
            categoryAdapter = new CategoryPagerAdapter(this.getActivity(), getActivity(), this, categories);
            viewpagerCategoryProducts.invalidate();
            viewpagerCategoryProducts.setAdapter(categoryAdapter);
            categoryAdapter.notifyDataSetChanged();
            viewpagerCategoryProducts.setCurrentItem(0);
        }

        // With no adapter there are no pages to name, so no tabs are attached.
        if (viewpagerCategoryProducts.getAdapter() == null)
            return;
        // autoRefresh is false, so the tabs are created once at attach from the list as it stands
        // then.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayoutCategory, viewpagerCategoryProducts, false,
                (tab, position) -> tab.setText(categories.get(position).getCategoryName()));

        tabLayoutMediator.attach();
    }

    /**
     * A null invoice restores the purchase panel and leaves the receipt hidden. Otherwise both
     * receipts are filled from invoice.getDetails, the print panel is shown and the print button
     * highlighted.
     */
    private void showTranactionReceipt(Invoice invoice) {
        llPurchaseView.setVisibility(View.VISIBLE);
        llPrintView.setVisibility(View.GONE);
        if (invoice != null) {
            llPurchaseView.setVisibility(View.GONE);
            llPrintView.setVisibility(View.VISIBLE);
            llInvoiceView.setVisibility(View.VISIBLE);
            imgPrint.setBackground(getResources().getDrawable(R.drawable.rounded_dark_blue_bg));
            imgPrint.setColorFilter(getResources().getColor(R.color.White));


            // The VAT number printed on the receipts comes from the stored "OfficePan" value.
            String tin = AppSettings.getInstance(getActivity()).getStringValue("OfficePan");

            int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
            Office office = AppController.getInstance().getOffice(officeID);
            String logo = AppSettings.getInstance(getActivity()).getStringValue("OfficeLogo");
            // The stored logo URL is loaded into both receipts, and white is shown if loading
            // fails.
            Picasso.get().load(logo).error(R.color.White).fit().into(imgLogo);
            Picasso.get().load(logo).error(R.color.White).fit().into(imgLogo_P);
            txtInvoiceType.setText(getString(R.string.SALES_INVOICE));
            txtInvoiceType_P.setText(getString(R.string.SALES_INVOICE));
            txtVatNumber.setText(tin);
            txtVatNumber_P.setText(tin);
            txtOfficeName.setText(invoice.getDetails().getStoreName());
            txtOfficeName_P.setText(invoice.getDetails().getStoreName());
            txtInvoiceNo.setText("#" + invoice.getDetails().getInvoiceNumber());
            txtInvoiceNo_P.setText("#" + invoice.getDetails().getInvoiceNumber());
            txtTransactonDate.setText(invoice.getDetails().getTransactionTs());
            txtTransactonDate_P.setText(invoice.getDetails().getTransactionTs());
            txtPaymentType.setText(invoice.getDetails().getStoreName());
            txtPaymentType_P.setText(office != null ? office.getOfficeName() : "");

            txtDiscountAmount.setText(decimalFormat.format(invoice.getDetails().getDiscount()));
            txtDiscountAmount_P.setText(decimalFormat.format(invoice.getDetails().getDiscount()));

            txtNonTaxableTotal.setText(decimalFormat.format(invoice.getDetails().getNontaxableTotal()));
            txtNonTaxableTotal_P.setText(decimalFormat.format(invoice.getDetails().getNontaxableTotal()));

            // On the receipt, VAT is the configured rate of the non-taxable total (100.00 at 15 %
            // gives 15.00 VAT); the grand total is the sale's, its discount taken off.
            float vatAmount = (float) (invoice.getDetails().getNontaxableTotal() * AppController.getInstance().getVat() / 100);
            float grandTotal = (float) invoice.getDetails().getTotalAmount();
            txtVatAmount.setText(decimalFormat.format(vatAmount));
            txtVatAmount_P.setText(decimalFormat.format(vatAmount));

            txtGrandTotalAmount.setText(decimalFormat.format(grandTotal));
            txtGrandTotalAmount_P.setText(decimalFormat.format(grandTotal));

            txtTenderAmount.setText(decimalFormat.format(invoice.getDetails().getTender()));
            txtTenderAmount_P.setText(decimalFormat.format(invoice.getDetails().getTender()));

            txtChangeAmount.setText(decimalFormat.format(invoice.getDetails().getChange()));
            txtChangeAmount_P.setText(decimalFormat.format(invoice.getDetails().getChange()));
            invoiceItemAdapter = new InvoiceItemAdapter(getActivity(), invoice.getInvoiceItems());
            invoiceItemPrintAdapter = new InvoiceItemPrintAdapter(getActivity(), invoice.getInvoiceItems());

            invoiceRecyclerView.setAdapter(invoiceItemAdapter);
            invoiceRecyclerView_P.setAdapter(invoiceItemPrintAdapter);


            invoiceItemAdapter.notifyDataSetChanged();
            invoiceItemPrintAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Strips the "#" from the print receipt's invoice number and captures the print scroll view as
     * a bitmap. HomeActivity prints it only while the activity is still running, and any exception
     * is shown as a toast.
     */
    private void printInvoice() {
        try {
            String invoiceNo = txtInvoiceNo_P.getText().toString().trim();
            if (invoiceNo.contains("#"))
                invoiceNo = invoiceNo.replace("#", "").trim();

            int viewWidth = svInvoiceLayout_P.getMeasuredWidth();
            int viewHeight = svInvoiceLayout_P.getMeasuredHeight();
            Log.d(TAG, "Receipt Resolution: " + viewWidth + " x " + viewHeight);
            Bitmap receiptImage = getBitmapFromView(svInvoiceLayout_P, viewWidth, viewHeight);

            if ( getActivity() != null && !getActivity().isFinishing()) {
                ((HomeActivity) getActivity()).printReceiptImage(receiptImage, invoiceNo);
            }
        } catch (Exception ex) {
            Helper.showToastMessage(getActivity(), "Printing Invoice, Exception : " + ex.getMessage());
        }
    }

    /**
     * Copies the view's drawing cache at the view's current size. createBitmap makes a copy, so
     * the result outlives the cache, which is disabled again so the next capture rebuilds it.
     */
    public Bitmap getBitmapFromView(View view, int x, int y) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        view.setDrawingCacheEnabled(true);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        view.setDrawingCacheEnabled(false);
        return b;
    }

    /**
     * On success the categories are replaced by the response. On an error code or a null response,
     * the previous list is kept. Whatever list remains is stored in AppController with its first
     * entry selected, then shown, unless the fragment has been detached.
     */
    private void getCategoriesFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token == null)
            return;
        if (!Helper.isOnline(getActivity()))
            return;

        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.refreshApiClient();
        ApiClient.getAllCategories(token).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response != null) {
                    if (response.code() == Constants.ApiSuccess) {
                        Type type = new TypeToken<ArrayList<Category>>() {
                        }.getType();
                        Gson gson = new Gson();
                        categories = gson.fromJson(response.body(), type);
                    } else {
                        Helper.manageArrayErrorResonse(getActivity(), response);
                    }
                } else {
                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                }
                if (categories != null && categories.size() > 0) {
                    AppController.getInstance().setSelectedCategory(categories.get(0));
                }
                AppController.getInstance().setCategories(categories);
                // Once detached there are no views to update, so the response stops here, and the
                // progress layout is then not hidden.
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
                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                populateCategoryList();
            }
        });
    }

    /**
     * All amounts are read back from the text views as populateCartItems and discountWatcher last
     * formatted them, and balance is the change shown. The method returns without posting when no
     * counter is selected, there is no token or the device is offline.
     */
    private void makePurchase() {
        String currentDate = Helper.getCheckoutDateTime();

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        float total = Float.parseFloat(txtTotal.getText().toString().trim());
        float discount = Float.parseFloat(txtDiscount.getText().toString().trim());
        float grandTotal = Float.parseFloat(txtGrandTotal.getText().toString().trim());
        float tender = 0;
        if (edtTxtCash.getText().toString() != null && edtTxtCash.getText().toString().trim().length() > 0) {
            tender = Float.parseFloat(edtTxtCash.getText().toString());
        }
        float balance = 0;
        if (txtChange.getText().toString() != null && txtChange.getText().toString().trim().length() > 0) {
            balance = Float.parseFloat(txtChange.getText().toString());
        }

        // Captured before the request, so the cart that was paid is the one cleared even if
        // another tab is selected before the response arrives.
        int cartLocation = tabLayoutCart.getSelectedTabPosition() + 1;

        int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        StoreCounter counter = (StoreCounter) spnrCounter.getSelectedItem();
        if (counter == null)
            return;
        Customer customer = (Customer) spnrCustomer.getSelectedItem();
        String couponCode = edtTxtCouponCode.getText().toString().trim();
        int discountType = spnrDiscountType.getSelectedItemPosition();

        CardTypes cardType = null;
        // The card type is sent only in card mode, when its row is visible.
        if (llCardType.getVisibility() == View.VISIBLE)
            cardType = (CardTypes) spnrCardType.getSelectedItem();

        JsonObject requestBody = RequestModel.getCheckoutRequest(cartLocation, currentDate,
                grandTotal, tender, balance, officeID, counter.getCounterId(), customer,
                cardType, discountType, discount, couponCode);

        Log.d(TAG, "Request: " + requestBody.toString());

        if (token == null || requestBody == null)
            return;
        if (!Helper.isOnline(getActivity()))
            return;

        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.refreshApiClient();
        ApiClient.makePurchase(token, requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response != null) {
                    if (response.code() == Constants.ApiSuccess) {
                        Log.d(TAG, "Invoice No : " + response.body());
                        // After a successful sale the paid cart is emptied and the tabs rebuilt,
                        // which selects cart 1. The body is the new invoice number, and a number
                        // of 0 or less is not looked up.
                        AppController.getInstance().clearCart(cartLocation);
                        populateCartCounter();
                        if (Long.parseLong(response.body()) > 0)
                            getTransactionDetails(Integer.parseInt(response.body()));
                    } else {
                        Helper.manageStringErrorResonse(getActivity(), response);
                    }
                } else {
                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                }
                if (categories != null && categories.size() > 0) {
                    AppController.getInstance().setSelectedCategory(categories.get(0));
                }
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
            }
        });
    }

    /**
     * Used by the invoice search button and after each checkout. The result is passed to
     * showTranactionReceipt.
     */
    private void getTransactionDetails(int invoiceNo) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (token == null)
            return;
        if (!Helper.isOnline(getActivity()))
            return;

        progressLayout.setVisibility(View.VISIBLE);

        ApiClient.refreshApiClient();
        ApiClient.getInvoiceDetails(token, invoiceNo).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response arriving after the fragment is detached is dropped before any view is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                Invoice invoice = null;
                if (response != null) {
                    if (response.code() == Constants.ApiSuccess) {
                        Type type = new TypeToken<Invoice>() {
                        }.getType();
                        Gson gson = new Gson();
                        invoice = gson.fromJson(response.body(), type);
                    } else {
                        Helper.manageObjectErrorResonse(getActivity(), response);
                    }
                } else {
                    Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                }
                // While the screen is shown, the receipt view is updated after every response. A
                // missing invoice restores the purchase view.
                showTranactionReceipt(invoice);
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
            }
        });
    }

    /**
     * Adds a product to the selected cart at quantity 1, or rebuilds its existing item with the
     * same id and the quantity increased by one; a second tap on a product gives quantity 2. The
     * totals are then recomputed.
     */
    @Override
    public void AddToCart(Product item) {
        int cartLocation = tabLayoutCart.getSelectedTabPosition() + 1;
        Log.d(TAG, "AddToCart, Selected Cart : " + cartLocation);
        CartItem cartItem = AppController.getInstance().isAddedToCart(cartLocation, item.getItemId());
        if (cartItem == null) {
            cartItem = new CartItem(cartLocation, item.getItemId(), 1);
            AppController.getInstance().addToCart(cartItem);
        } else {
            cartItem = new CartItem(cartItem.getId(), cartLocation, item.getItemId(), cartItem.getQuantity() + 1);
            AppController.getInstance().updateCartItem(cartItem);
        }
        populateCartItems();
    }

    /**
     * Saves the item with the quantity the cart adapter supplied, then recomputes the totals of
     * the selected cart.
     */
    @Override
    public void UpdateCartCount(CartItem cartItem) {
        int cartLocation = tabLayoutCart.getSelectedTabPosition() + 1;
        Log.d(TAG, "UpdateCartCount, Selected Cart : " + cartLocation);
        AppController.getInstance().getProductDetails(cartItem.getItemId());
        AppController.getInstance().updateCartItem(cartItem);

        populateCartItems();
    }

    /**
     * A null item removes nothing, but the totals are still recomputed.
     */
    @Override
    public void RemoveFromCart(CartItem cartItem) {
        Log.d(TAG, "RemoveFromCart");
        if (cartItem != null)
            AppController.getInstance().removeCartItem(cartItem);
        populateCartItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void ReadBarcode(String value) {
        // A scanned code adds its product to the current cart, as a tap on the product does.
        Product product = AppController.getInstance().getProductByBarCode(value.trim());
        // A code that matches no product is ignored without any message.
        if (product != null)
            AddToCart(product);
    }
}
