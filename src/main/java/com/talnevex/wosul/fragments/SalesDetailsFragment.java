/*
 * Shows one past sale, lets the user pick items from it for a return, sends that return, then
 * shows and prints the return receipt. onCreateView binds the views and asks the server for the
 * transaction whose ID came in through the arguments. When the fetched ID matches transactionID,
 * the response fills the selection panel (views ending in _D); otherwise it fills the receipt
 * panels (the plain and _P views). Tapping a listed item fills cartItems, whose total goes to
 * txtGrandTotal; the return button posts that cart against the loaded invoice and fetches the new
 * ID it gets back, which takes the receipt path. The invoice field must be loaded before a return
 * or a cart update can run, and a receipt must be shown before printing gives a useful number.
 */
package com.talnevex.wosul.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.CartListAdapter;
import com.talnevex.wosul.adapter.InvoiceItemAdapter;
import com.talnevex.wosul.adapter.InvoiceItemPrintAdapter;
import com.talnevex.wosul.adapter.SalesListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.CartItem;
import com.talnevex.wosul.models.Invoice;
import com.talnevex.wosul.models.InvoiceItem;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.Sales;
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
 * Implements CartListener so the cart adapter can report quantity changes and removals back here,
 * where they are checked against the loaded invoice and the total is redrawn.
 */
public class SalesDetailsFragment extends Fragment implements CartListener {
    public static final String TAG = "--Wosul-- " + SalesFragment.class.getSimpleName();


    @BindView(R.id.txtVatPercentage)
    TextView txtVatPercentage;
    @BindView(R.id.txtChangeCurrency)
    TextView txtChangeCurrency;
    @BindView(R.id.txtTenderCurrency)
    TextView txtTenderCurrency;
    @BindView(R.id.txtGrandTotalCurrency)
    TextView txtGrandTotalCurrency;
    @BindView(R.id.txtDiscountCurrency)
    TextView txtDiscountCurrency;
    @BindView(R.id.txtVatCurrency)
    TextView txtVatCurrency;
    @BindView(R.id.txtTotalCurrency)
    TextView txtTotalCurrency;
    @BindView(R.id.txtChangeAmount)
    TextView txtChangeAmount;
    @BindView(R.id.txtTenderAmount)
    TextView txtTenderAmount;
    @BindView(R.id.txtGrandTotal)
    TextView txtGrandTotal;
    @BindView(R.id.txtNonTaxableTotal)
    TextView txtNonTaxableTotal;
    @BindView(R.id.txtDiscountAmount)
    TextView txtDiscountAmount;
    @BindView(R.id.txtVatAmount)
    TextView txtVatAmount;
    @BindView(R.id.txtInvoiceType)
    TextView txtInvoiceType;
    @BindView(R.id.txtVatNumber)
    TextView txtVatNumber;
    @BindView(R.id.txtOfficeName)
    TextView txtOfficeName;
    @BindView(R.id.txtInvoiceNo)
    TextView txtInvoiceNo;
    @BindView(R.id.txtPaymentType)
    TextView txtPaymentType;
    @BindView(R.id.txtTransactonDate)
    TextView txtTransactonDate;
    @BindView(R.id.txtValueDate)
    TextView txtValueDate;
    @BindView(R.id.rvCart)
    RecyclerView rvCart;
    @BindView(R.id.txtTotalCurrency_D)
    TextView txtTotalCurrency_D;
    @BindView(R.id.txtVatCurrency_D)
    TextView txtVatCurrency_D;
    @BindView(R.id.txtDiscountCurrency_D)
    TextView txtDiscountCurrency_D;
    @BindView(R.id.txtGrandTotalCurrency_D1)
    TextView txtGrandTotalCurrency_D1;
    @BindView(R.id.txtGrandTotalCurrency_D2)
    TextView txtGrandTotalCurrency_D2;
    @BindView(R.id.txtTenderCurrency_D)
    TextView txtTenderCurrency_D;
    @BindView(R.id.txtChangeCurrency_D)
    TextView txtChangeCurrency_D;
    @BindView(R.id.txtChangeCurrency_P)
    TextView txtChangeCurrency_P;
    @BindView(R.id.txtTenderCurrency_P)
    TextView txtTenderCurrency_P;
    @BindView(R.id.txtGrandTotalCurrency_P)
    TextView txtGrandTotalCurrency_P;
    @BindView(R.id.txtDiscountCurrency_P)
    TextView txtDiscountCurrency_P;
    @BindView(R.id.txtVatCurrency_P)
    TextView txtVatCurrency_P;
    @BindView(R.id.txtTotalCurrency_P)
    TextView txtTotalCurrency_P;
    @BindView(R.id.txtInvoiceNo_P)
    TextView txtInvoiceNo_P;
    @BindView(R.id.txtInvoiceNo_D)
    TextView txtInvoiceNo_D;
    @BindView(R.id.txtVatAmount_P)
    TextView txtVatAmount_P;
    @BindView(R.id.txtVatAmount_D)
    TextView txtVatAmount_D;
    @BindView(R.id.txtVatPercentage_P)
    TextView txtVatPercentage_P;
    @BindView(R.id.txtVatNumber_D)
    TextView txtVatNumber_D;
    @BindView(R.id.txtVatPercentage_D)
    TextView txtVatPercentage_D;
    @BindView(R.id.txtVatNumber_P)
    TextView txtVatNumber_P;
    @BindView(R.id.txtDiscountAmount_P)
    TextView txtDiscountAmount_P;
    @BindView(R.id.txtDiscountAmount_D)
    TextView txtDiscountAmount_D;
    @BindView(R.id.tblBalanceView)
    TableLayout tblBalanceView;
    @BindView(R.id.tblBalanceView_P)
    TableLayout tblBalanceView_P;
    @BindView(R.id.tblBalanceView_D)
    TableLayout tblBalanceView_D;
    @BindView(R.id.txtPaymentType_P)
    TextView txtPaymentType_P;
    @BindView(R.id.txtPaymentType_D)
    TextView txtPaymentType_D;
    @BindView(R.id.txtOfficeName_P)
    TextView txtOfficeName_P;
    @BindView(R.id.txtOfficeName_D)
    TextView txtOfficeName_D;
    @BindView(R.id.invoiceRecyclerView)
    RecyclerView invoiceRecyclerView;
    @BindView(R.id.invoiceRecyclerView_P)
    RecyclerView invoiceRecyclerView_P;
    @BindView(R.id.invoiceRecyclerView_D)
    RecyclerView invoiceRecyclerView_D;
    @BindView(R.id.txtTransactonDate_D)
    TextView txtTransactonDate_D;
    @BindView(R.id.txtTransactonDate_P)
    TextView txtTransactonDate_P;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.imgLogo_P)
    ImageView imgLogo_P;
    @BindView(R.id.svInvoiceLayout)
    ScrollView svInvoiceLayout;
    @BindView(R.id.svInvoiceLayout_D)
    ScrollView svInvoiceLayout_D;
    @BindView(R.id.svInvoiceLayout_P)
    ScrollView svInvoiceLayout_P;
    @BindView(R.id.llInvoiceLayout)
    LinearLayout llInvoiceLayout;
    @BindView(R.id.llInvoiceLayout_D)
    LinearLayout llInvoiceLayout_D;
    @BindView(R.id.llInvoiceLayout_P)
    LinearLayout llInvoiceLayout_P;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtTenderAmount_D)
    TextView txtTenderAmount_D;
    @BindView(R.id.txtTenderAmount_P)
    TextView txtTenderAmount_P;
    @BindView(R.id.txtInvoiceType_P)
    TextView txtInvoiceType_P;
    @BindView(R.id.txtChangeAmount_D)
    TextView txtChangeAmount_D;
    @BindView(R.id.txtChangeAmount_P)
    TextView txtChangeAmount_P;
    @BindView(R.id.txtNonTaxableTotal_D)
    TextView txtNonTaxableTotal_D;
    @BindView(R.id.txtNonTaxableTotal_P)
    TextView txtNonTaxableTotal_P;
    @BindView(R.id.txtInvoiceType_D)
    TextView txtInvoiceType_D;
    @BindView(R.id.llInvoiceView)
    LinearLayout llInvoiceView;
    @BindView(R.id.llPurchaseView)
    LinearLayout llPurchaseView;
    @BindView(R.id.llPrintView)
    LinearLayout llPrintView;
    @BindView(R.id.txtGrandTotalAmount)
    TextView txtGrandTotalAmount;
    @BindView(R.id.txtGrandTotalAmount_D)
    TextView txtGrandTotalAmount_D;
    @BindView(R.id.txtGrandTotalAmount_P)
    TextView txtGrandTotalAmount_P;

    /**
     * US symbols keep the decimal point a dot whatever the device locale, which performReturn
     * relies on when it parses txtGrandTotal back into a float. The pattern gives at least one
     * integer digit, exactly two decimals and no grouping: 5 becomes 5.00 and 1234.5 becomes
     * 1234.50.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);


    SalesListAdapter salesListAdapter;
    ArrayList<Sales> sales;
    /**
     * ID of the sale this screen was opened for. getTransactionDetails compares the ID it fetched
     * with this one to choose between the selection view and the receipt view.
     */
    public int transactionID;
    /**
     * Set only when the fetched ID equals transactionID. performReturn and UpdateCartCount read
     * its details and items without checking for null.
     */
    public Invoice invoice;
    CartListAdapter cartListAdapter;
    InvoiceItemAdapter invoiceItemAdapter;
    InvoiceItemPrintAdapter invoiceItemPrintAdapter;
    InvoiceItemPrintAdapter invoiceItemDisplayAdapter;
    /**
     * Items picked for return. It stays null until the first tap, and the clear and hide buttons
     * replace it with an empty list.
     */
    ArrayList<CartItem> cartItems;
    View rootView;
    String currency;

    /**
     * Stores the ID both in the field and in the arguments, so onCreate can recover it when the
     * system rebuilds the fragment through the empty constructor.
     */
    public SalesDetailsFragment(int tranID) {
        this.transactionID = tranID;
        Bundle args = new Bundle();
        args.putInt("transactionID", tranID);
        setArguments(args);
    }

    /**
     * Used when the fragment is restored; the ID then comes back from the arguments in onCreate.
     */
    public SalesDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, transactionID keeps whatever the constructor set, which is 0 for the
        // empty constructor.
        if (getArguments() != null) {
            transactionID = getArguments().getInt("transactionID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (View) inflater.inflate(
                R.layout.fragment_sales_details, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must come before any bound view is touched below, because those fields are null
        // until then.
        ButterKnife.bind(this, rootView);

        // The same rate from AppController is used later to compute the VAT amounts, so the
        // percentage shown matches them.
        float vatValue = AppController.getInstance().getVat();
        txtVatPercentage.setText(String.valueOf(vatValue));
        txtVatPercentage_D.setText(String.valueOf(vatValue));
        txtVatPercentage_P.setText(String.valueOf(vatValue));

        // Runs after binding, since it writes to the bound currency labels.
        setCurrencyCode();

        rvCart.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoiceRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoiceRecyclerView_D.setLayoutManager(new LinearLayoutManager(getActivity()));
        invoiceRecyclerView_P.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The value date is today's date from Helper. The sale's own timestamp goes to the
        // transaction date views instead.
        String strDate = Helper.getCurrentDate();
        txtValueDate.setText(strDate);

        // The fetch is asynchronous, so the panels stay empty until its response fills them.
        getTransactionDetails(transactionID);

        return rootView;
    }

    @OnClick({R.id.btnHideInvoice, R.id.btnClear, R.id.btnReturn, R.id.btnPrintInvoice})
    public void onViewClicked(View view) {
        ((HomeActivity) getActivity()).hideKeyboard();
        // The keyboard is hidden first, whichever of the four buttons was pressed.
        switch (view.getId()) {
            case R.id.btnHideInvoice:
                // Goes back to the selection panel, hides the print area and receipt layout, and
                // drops the picked items, so the total shows 0.00.
                llPurchaseView.setVisibility(View.VISIBLE);
                llPrintView.setVisibility(View.GONE);
                llInvoiceLayout.setVisibility(View.GONE);
                cartItems = new ArrayList<>();
                populateCartItems();
                break;
            case R.id.btnPrintInvoice:
                printInvoice();
                break;
            case R.id.btnClear:
                // Keeps the current panel but empties the cart; populateCartItems then hides the
                // list and shows 0.00.
                cartItems = new ArrayList<>();
                populateCartItems();
                break;
            case R.id.btnReturn:
                // An empty or never-filled cart sends nothing.
                if (cartItems != null && cartItems.size() > 0) {
                    performReturn();
                }
                break;
        }
    }

    /**
     * Every currency label in all three panels shows the same code from AppController.
     */
    private void setCurrencyCode() {
        currency = AppController.getInstance().getCurrency();


        txtTotalCurrency_D.setText(currency);
        txtVatCurrency_D.setText(currency);
        txtDiscountCurrency_D.setText(currency);
        txtGrandTotalCurrency_D1.setText(currency);
        txtGrandTotalCurrency_D2.setText(currency);
        txtTenderCurrency_D.setText(currency);
        txtChangeCurrency_D.setText(currency);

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

    private void showTranactionDetails(Invoice invoice) {
        // Shows the purchase area and hides the print area and invoice view. With a null invoice,
        // only these visibility changes happen.
        llPurchaseView.setVisibility(View.VISIBLE);
        llPrintView.setVisibility(View.GONE);

        llInvoiceView.setVisibility(View.GONE);
        if (invoice != null) {
            // Office data comes from stored app settings, not from the invoice. The office looked
            // up from OfficeID supplies the name shown in the payment type label.
            String officePAN = AppSettings.getInstance(getActivity()).getStringValue("OfficePan");
            int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
            Office office = AppController.getInstance().getOffice(officeID);

            txtInvoiceType_D.setText(getString(R.string.INVOICE));
            txtVatNumber_D.setText(officePAN);
            txtOfficeName_D.setText(invoice.getDetails().getStoreName());
            // This panel shows the transaction master ID as its number, whereas the receipt panels
            // show the invoice number.
            txtInvoiceNo_D.setText("#" + invoice.getDetails().getTransactionMasterId());
            txtTransactonDate_D.setText(invoice.getDetails().getTransactionTs());
            txtPaymentType_D.setText(office.getOfficeName());
            // Every amount goes through decimalFormat, so it shows two decimals with a dot.
            txtDiscountAmount_D.setText(decimalFormat.format(invoice.getDetails().getDiscount()));

            txtNonTaxableTotal_D.setText(decimalFormat.format(invoice.getDetails().getNontaxableTotal()));
            // VAT is the rate shown in txtVatPercentage, applied to the non-taxable total (200.00
            // at 15 % gives 30.00 VAT); the grand total is the sale's, its discount taken off.
            float vatAmount = (float) (invoice.getDetails().getNontaxableTotal() * AppController.getInstance().getVat() / 100);
            float grandTotal = (float) invoice.getDetails().getTotalAmount();
            txtVatAmount_D.setText(decimalFormat.format(vatAmount));
            txtGrandTotalAmount_D.setText(decimalFormat.format(grandTotal));
            txtTenderAmount_D.setText(decimalFormat.format(invoice.getDetails().getTender()));
            txtChangeAmount_D.setText(decimalFormat.format(invoice.getDetails().getChange()));

            // The display list reuses the print adapter class, and a tap on a row moves that item
            // into the return cart.
            invoiceItemDisplayAdapter = new InvoiceItemPrintAdapter(getActivity(), invoice.getInvoiceItems());
            invoiceRecyclerView_D.setAdapter(invoiceItemDisplayAdapter);
            invoiceItemDisplayAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    InvoiceItem invoiceItem = invoiceItemDisplayAdapter.getItem(position);

                    // A first tap adds the item; later taps raise its count up to the invoiced
                    // quantity and no further. For an item invoiced 3 times, taps one to three
                    // give 1, 2 and 3, and a fourth tap stays at 3.
                    boolean isInCart = false;
                    if (cartItems != null) {
                        for (int i = 0; i < cartItems.size(); i++) {
                            if (cartItems.get(i).getItemId() == invoiceItem.getItemId()) {
                                isInCart = true;
                                if (cartItems.get(i).getQuantity() < invoiceItem.getQuantity()) {
                                    cartItems.get(i).increaseQuantity();
                                }
                                break;
                            }
                        }
                    } else {
                        // The first tap creates the cart and then falls through to add the item.
                        cartItems = new ArrayList<>();
                    }
                    if (!isInCart) {
                        // The new entry is built from the tapped position, the item ID and 1.
                        CartItem cartItem = new CartItem(position, invoiceItem.getItemId(), 1);
                        cartItems.add(cartItem);
                    }
                    populateCartItems();
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }

            });
            invoiceItemDisplayAdapter.notifyDataSetChanged();
        }
    }

    private void showTranactionReceipt(Invoice invoice) {
        // These two lines leave the purchase area shown when the invoice is null; otherwise they
        // are overridden just below.
        llPurchaseView.setVisibility(View.VISIBLE);
        llPrintView.setVisibility(View.GONE);

        if (invoice != null) {
            llPurchaseView.setVisibility(View.GONE);
            llPrintView.setVisibility(View.VISIBLE);

            llInvoiceView.setVisibility(View.VISIBLE);

            // Office settings are read the same way as in the selection panel.
            String officePAN = AppSettings.getInstance(getActivity()).getStringValue("OfficePan");
            int officeID = AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
            Office office = AppController.getInstance().getOffice(officeID);
            String logoUrl = AppSettings.getInstance(getActivity()).getStringValue("OfficeLogo");
            // The logo URL from settings is loaded into both logos, and a failed load falls back
            // to the White color resource.
            Picasso.get().load(logoUrl).error(R.color.White).fit().into(imgLogo);
            Picasso.get().load(logoUrl).error(R.color.White).fit().into(imgLogo_P);

            txtInvoiceType.setText(getString(R.string.RETURN_INVOICE));
            txtInvoiceType_P.setText(getString(R.string.RETURN_INVOICE));
            txtVatNumber.setText(officePAN);
            txtVatNumber_P.setText(officePAN);
            txtOfficeName.setText(invoice.getDetails().getStoreName());
            txtOfficeName_P.setText(invoice.getDetails().getStoreName());
            // The print panel's number, with its leading #, is what printInvoice later strips and
            // passes on as the transaction number.
            txtInvoiceNo.setText("#" + invoice.getDetails().getInvoiceNumber());
            txtInvoiceNo_P.setText("#" + invoice.getDetails().getInvoiceNumber());
            txtTransactonDate.setText(invoice.getDetails().getTransactionTs());
            txtTransactonDate_P.setText(invoice.getDetails().getTransactionTs());
            txtPaymentType.setText(invoice.getDetails().getStoreName());
            txtPaymentType_P.setText(office.getOfficeName());
            txtDiscountAmount.setText(decimalFormat.format(invoice.getDetails().getDiscount()));
            txtDiscountAmount_P.setText(decimalFormat.format(invoice.getDetails().getDiscount()));

            txtNonTaxableTotal.setText(decimalFormat.format(invoice.getDetails().getNontaxableTotal()));
            txtNonTaxableTotal_P.setText(decimalFormat.format(invoice.getDetails().getNontaxableTotal()));

            // Same VAT rule and grand total as the details view, so the receipt and the details
            // agree. For example 80.00 at 15 % gives 12.00 VAT.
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

            // The on-screen list and the print list get separate adapters over the same invoice
            // items.
            invoiceItemAdapter = new InvoiceItemAdapter(getActivity(), invoice.getInvoiceItems());
            invoiceItemPrintAdapter = new InvoiceItemPrintAdapter(getActivity(), invoice.getInvoiceItems());
            invoiceRecyclerView.setAdapter(invoiceItemAdapter);
            invoiceRecyclerView_P.setAdapter(invoiceItemPrintAdapter);
            invoiceItemAdapter.notifyDataSetChanged();
            invoiceItemPrintAdapter.notifyDataSetChanged();
        }
    }

    private void populateCartItems() {
        // Recomputes the total on each call and builds a new adapter each time. A null or empty
        // cart hides the list and shows 0.00.
        llPurchaseView.setVisibility(View.VISIBLE);
        rvCart.setVisibility(View.GONE);

        float totalAmount = 0;
        if (cartItems != null && cartItems.size() > 0) {
            rvCart.setVisibility(View.VISIBLE);
            cartListAdapter = new CartListAdapter(getActivity(), SalesDetailsFragment.this, cartItems);
            rvCart.setAdapter(cartListAdapter);
            cartListAdapter.notifyDataSetChanged();

            for (CartItem item : cartItems) {
                // Prices come from AppController's current product data, not from the invoice, and
                // each is multiplied by the cart quantity. Items at 10.00 x 2 and 5.50 x 1 give
                // 25.50.
                totalAmount += (AppController.getInstance().getProductDetails(item.getItemId()).getSellingPrice() * item.getQuantity());
            }
        }
        txtGrandTotal.setText(decimalFormat.format(totalAmount));

    }

    private void printInvoice() {
        try {
            // The number is read from the print panel's text, so a receipt must have been shown
            // first; "#1024" becomes "1024".
            String transactionNo = txtInvoiceNo_P.getText().toString().trim();
            if (transactionNo.contains("#")) {
                transactionNo = transactionNo.replace("#", "").trim();
            }

            // The measured size of the print panel is logged so the receipt resolution can be
            // checked. Both values are 0 if the panel has never been measured.
            int deviceWidth = svInvoiceLayout_P.getMeasuredWidth();
            int deviceHeight = svInvoiceLayout_P.getMeasuredHeight();
            Log.d(TAG, "Receipt Resolution: " + deviceWidth + " x " + deviceHeight);
            Bitmap bitmap = getBitmapFromView(svInvoiceLayout_P, deviceWidth, deviceHeight);

            // The print call is skipped when the activity is gone or finishing, and any exception
            // along the way becomes a toast.
            if (getActivity() != null && !getActivity().isFinishing()) {
                ((HomeActivity) getActivity()).printReceiptImage(bitmap, transactionNo);
            }
        } catch (Exception ex) {
            Helper.showToastMessage(getActivity(), "Printing Invoice, Exception : " + ex.getMessage());
        }
    }

    /**
     * Renders the view through its drawing cache at the view's current width and height. The cache
     * is switched on, the view is laid out at its own size and the cache is built, then a Bitmap
     * is created from it before the cache is switched off again.
     */
    public Bitmap getBitmapFromView(View view, int width, int height) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        view.setDrawingCacheEnabled(true);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.buildDrawingCache(true);
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        view.setDrawingCacheEnabled(false);
        return b;

    }

    //=================================  GET TRANSACTION DETAILS ===========================//
    private void getTransactionDetails(int tranID) {
        // When there is no stored token or the device is offline, nothing is sent and no message
        // appears.
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        if (userToken != null && Helper.isOnline(getActivity())) {

            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonObject> getRequest = ApiClient.getInvoiceDetails(userToken, tranID);
            getRequest.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A response that arrives after the fragment has left its activity is dropped
                    // before any view or string resource is touched.
                    if (getActivity() == null) {
                        return;
                    }
                    Invoice invoice = null;
                    if (response != null) {
                        // Only the success code is parsed. Any other code, or a null response,
                        // shows an error and leaves invoice null, so the show methods below only
                        // change visibility.
                        if (response.code() == Constants.ApiSuccess) {
                            Type listType = new TypeToken<Invoice>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Gson maps the JSON object onto Invoice through the type token.
                            invoice = gson.fromJson(response.body(), listType);
                        } else {
                            Helper.manageObjectErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    // The original transaction is shown for selection; any other ID is a return receipt
                    if (tranID == transactionID) {
                        // Only this path stores the invoice, so a receipt fetch never replaces the
                        // invoice a return is built from.
                        SalesDetailsFragment.this.invoice = invoice;
                        showTranactionDetails(SalesDetailsFragment.this.invoice);
                    } else {
                        showTranactionReceipt(invoice);
                    }

                    // The progress layout is hidden only after the views are filled, on every
                    // response path while the screen is shown.
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On a network failure the views are left as they were and only a dialog
                    // appears.
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    //=================================  PERFORM RETURN ===========================//
    private void performReturn() {

        // Requires the invoice loaded by the first details fetch, because its office, counter,
        // customer and master ID go into the request.
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");

        String checkoutDate = Helper.getCheckoutDateTime();
        // The total is parsed back from the label written by populateCartItems; the US dot decimal
        // lets parseFloat read values such as 25.50. VAT is sent as 0.
        Float total = Float.parseFloat(txtGrandTotal.getText().toString().trim());
        Float vat = 0.0F;
        JsonObject request = RequestModel.getReturnRequest(checkoutDate, total, vat,
                invoice.getDetails().getOfficeId(), invoice.getDetails().getCounterId(), invoice.getDetails().getCustomerId(), invoice.getDetails().getCustomerName(), 1,
                "0", cartItems);

        Log.d(TAG, "Request: " + request.toString());
        if (userToken != null && request != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<String> postRequest = ApiClient.returnProducts(userToken, invoice.getDetails().getTransactionMasterId(), request);
            postRequest.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Log.d(TAG, "Invoice No : " + response.body());
                            // The body holds the new transaction ID. A positive ID is fetched, and
                            // because it differs from transactionID, that response fills the
                            // receipt panels. An ID beyond the int range would make
                            // Integer.parseInt throw.
                            long tranID = Long.parseLong(response.body());
                            if (tranID > 0) {
                                getTransactionDetails(Integer.parseInt(response.body()));
                            }
                        } else {
                            // Error codes go to Helper's string error handler, and the cart is
                            // kept, so the same return can be sent again.
                            Helper.manageStringErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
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

    }

    //================================= UPDATE CART LISTENER ===============================//
    @Override
    public void UpdateCartCount(CartItem item) {
        // Looks up the invoiced quantity of this item, which defaults to 1 if the item is not
        // found. If the cart count is above it, decreaseQuantity is called once. With 2 invoiced
        // and the cart at 3, the count goes back to 2.
        int quantity = 1;
        for (int i = 0; i < invoice.getInvoiceItems().size(); i++) {
            if (invoice.getInvoiceItems().get(i).getItemId() == item.getItemId()){
                quantity = invoice.getInvoiceItems().get(i).getQuantity();
                break;
            }
        }
        if (item.getQuantity() > quantity) {
            item.decreaseQuantity();
        }

        Log.d(TAG, "UpdateCartCount, Selected Cart : " + item.getItemId() + ", Quantity:" + item.getQuantity());
        populateCartItems();
    }

    //================================= REMOVE FROM CART ===================================//
    @Override
    public void RemoveFromCart(CartItem item) {
        Log.d(TAG, "RemoveFromCart");
        // Drops cart entries whose item ID matches, then redraws the list and recomputes the
        // total.
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).getItemId() == item.getItemId()) {
                cartItems.remove(i);
            }
        }
        populateCartItems();

    }

}
