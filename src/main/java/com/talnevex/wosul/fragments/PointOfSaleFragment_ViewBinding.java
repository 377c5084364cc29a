/*
 * Connects a PointOfSaleFragment to its inflated layout. The constructor looks up each required
 * view in the source hierarchy by id and stores it in the matching fragment field. It also
 * attaches click listeners to eleven controls, all of which forward to the fragment's single
 * onViewClicked handler. unbind reverses that work by nulling the fragment fields and detaching
 * those listeners, and it may run only once per instance. Lookups use ButterKnife's Utils, which
 * throws right away when an id is missing from the layout or names a view of another class.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.R;

/**
 * Implements Unbinder so whoever holds this object can later release every reference the
 * constructor created, in one call.
 */
public class PointOfSaleFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private PointOfSaleFragment target;

  /**
   * Untyped references to each click target are kept here, apart from the fragment's fields. Eight
   * of the eleven targets have no fragment field at all, and unbind needs every one of them to
   * remove its listener.
   */
  private View imgWalletView;

  private View imgCardView;

  private View imgPrintView;

  /**
   * This field and the six below it exist only in this class; the fragment receives no field for
   * these views.
   */
  private View imgAddCartView;

  private View imgRemoveCartView;

  private View imgScanView;

  private View imgAddCustomerView;

  private View btnMakePaymentView;

  private View btnSearchView;

  private View btnPrintInvoiceView;

  private View btnHideInvoiceView;

  /**
   * source is the root searched for every id, so it must contain all ids listed below. target is
   * final because each anonymous listener captures it.
   */
  public PointOfSaleFragment_ViewBinding(final PointOfSaleFragment target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field, and ButterKnife puts it in the exception
    // message on failure. For example, a layout whose progressLayout is a FrameLayout fails here
    // with that name rather than later at first use.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.tabLayoutCategory = Utils.findRequiredViewAsType(source, R.id.tabLayoutCategory, "field 'tabLayoutCategory'", TabLayout.class);
    // viewpagerCategoryProducts is a ViewPager2, while viewpagerCart below is the older ViewPager.
    // The class passed to each lookup must match the view declared in the layout.
    target.viewpagerCategoryProducts = Utils.findRequiredViewAsType(source, R.id.viewpagerCategoryProducts, "field 'viewpagerCategoryProducts'", ViewPager2.class);
    target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", EditText.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.tabLayoutCart = Utils.findRequiredViewAsType(source, R.id.tabLayoutCart, "field 'tabLayoutCart'", TabLayout.class);
    target.viewpagerCart = Utils.findRequiredViewAsType(source, R.id.viewpagerCart, "field 'viewpagerCart'", ViewPager.class);
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rvCart, "field 'rvCart'", RecyclerView.class);
    target.llPurchaseView = Utils.findRequiredViewAsType(source, R.id.llPurchaseView, "field 'llPurchaseView'", LinearLayout.class);
    target.llPrintView = Utils.findRequiredViewAsType(source, R.id.llPrintView, "field 'llPrintView'", LinearLayout.class);
    target.llSearchTransaction = Utils.findRequiredViewAsType(source, R.id.llSearchTransaction, "field 'llSearchTransaction'", LinearLayout.class);
    target.llInvoiceView = Utils.findRequiredViewAsType(source, R.id.llInvoiceView, "field 'llInvoiceView'", LinearLayout.class);
    target.txtBranch = Utils.findRequiredViewAsType(source, R.id.txtBranch, "field 'txtBranch'", TextView.class);
    target.llCardType = Utils.findRequiredViewAsType(source, R.id.llCardType, "field 'llCardType'", LinearLayout.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txtChange, "field 'txtChange'", TextView.class);
    target.txtValueDate = Utils.findRequiredViewAsType(source, R.id.txtValueDate, "field 'txtValueDate'", TextView.class);
    target.txtVat = Utils.findRequiredViewAsType(source, R.id.txtVat, "field 'txtVat'", TextView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.txtDiscount = Utils.findRequiredViewAsType(source, R.id.txtDiscount, "field 'txtDiscount'", TextView.class);
    target.txtGrandTotal = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal, "field 'txtGrandTotal'", TextView.class);
    // The _D labels are separate ids from the unsuffixed and _P labels bound further down, each
    // needing its own lookup and its own clearing in unbind.
    target.txtVatPercentage_D = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage_D, "field 'txtVatPercentage_D'", TextView.class);
    target.txtTotalCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency_D, "field 'txtTotalCurrency_D'", TextView.class);
    target.txtVatCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtVatCurrency_D, "field 'txtVatCurrency_D'", TextView.class);
    target.txtDiscountCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency_D, "field 'txtDiscountCurrency_D'", TextView.class);
    target.txtGrandTotalCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_D, "field 'txtGrandTotalCurrency_D'", TextView.class);
    target.spnrCounter = Utils.findRequiredViewAsType(source, R.id.spnrCounter, "field 'spnrCounter'", Spinner.class);
    target.spnrCardType = Utils.findRequiredViewAsType(source, R.id.spnrCardType, "field 'spnrCardType'", Spinner.class);
    target.spnrCustomer = Utils.findRequiredViewAsType(source, R.id.spnrCustomer, "field 'spnrCustomer'", Spinner.class);
    target.spnrDiscountType = Utils.findRequiredViewAsType(source, R.id.spnrDiscountType, "field 'spnrDiscountType'", Spinner.class);
    target.edtTxtDiscount = Utils.findRequiredViewAsType(source, R.id.edtTxtDiscount, "field 'edtTxtDiscount'", EditText.class);
    target.edtTxtCouponCode = Utils.findRequiredViewAsType(source, R.id.edtTxtCouponCode, "field 'edtTxtCouponCode'", EditText.class);
    // One scratch variable is reused for every view that needs a listener. Its value is copied
    // into a private field before the next reassignment, so nothing is lost.
    View view;
    // For the three views that are both fields and click targets, the view is first found untyped
    // and then cast for the field. The untyped reference is kept for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.imgWallet, "field 'imgWallet' and method 'onViewClicked'");
    target.imgWallet = Utils.castView(view, R.id.imgWallet, "field 'imgWallet'", ImageView.class);
    imgWalletView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until the main thread has
    // finished handling the current one. So a quick double tap here reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded unchanged. All eleven listeners call this same handler, so
        // it can tell the controls apart only from this argument, for example by its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgCard, "field 'imgCard' and method 'onViewClicked'");
    target.imgCard = Utils.castView(view, R.id.imgCard, "field 'imgCard'", ImageView.class);
    imgCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPrint, "field 'imgPrint' and method 'onViewClicked'");
    target.imgPrint = Utils.castView(view, R.id.imgPrint, "field 'imgPrint'", ImageView.class);
    imgPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain field binding resumes. Lookup order does not change the result on success. A missing
    // id aborts the constructor at that point, leaving earlier fields set and earlier listeners
    // attached while later ones stay unset.
    target.edtTxtCash = Utils.findRequiredViewAsType(source, R.id.edtTxtCash, "field 'edtTxtCash'", EditText.class);
    target.edtTxtInvoiceNo = Utils.findRequiredViewAsType(source, R.id.edtTxtInvoiceNo, "field 'edtTxtInvoiceNo'", EditText.class);
    // svInvoiceLayout through txtChangeCurrency form one set of 24 invoice views. A change to one
    // of these ids needs the matching change to its _P twin here and in unbind.
    target.svInvoiceLayout = Utils.findRequiredViewAsType(source, R.id.svInvoiceLayout, "field 'svInvoiceLayout'", ScrollView.class);
    target.llInvoiceLayout = Utils.findRequiredViewAsType(source, R.id.llInvoiceLayout, "field 'llInvoiceLayout'", LinearLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.txtInvoiceType = Utils.findRequiredViewAsType(source, R.id.txtInvoiceType, "field 'txtInvoiceType'", TextView.class);
    target.txtInvoiceNo = Utils.findRequiredViewAsType(source, R.id.txtInvoiceNo, "field 'txtInvoiceNo'", TextView.class);
    target.txtOfficeName = Utils.findRequiredViewAsType(source, R.id.txtOfficeName, "field 'txtOfficeName'", TextView.class);
    target.txtTransactonDate = Utils.findRequiredViewAsType(source, R.id.txtTransactonDate, "field 'txtTransactonDate'", TextView.class);
    target.txtPaymentType = Utils.findRequiredViewAsType(source, R.id.txtPaymentType, "field 'txtPaymentType'", TextView.class);
    target.txtVatNumber = Utils.findRequiredViewAsType(source, R.id.txtVatNumber, "field 'txtVatNumber'", TextView.class);
    target.invoiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.invoiceRecyclerView, "field 'invoiceRecyclerView'", RecyclerView.class);
    target.txtNonTaxableTotal = Utils.findRequiredViewAsType(source, R.id.txtNonTaxableTotal, "field 'txtNonTaxableTotal'", TextView.class);
    target.txtDiscountAmount = Utils.findRequiredViewAsType(source, R.id.txtDiscountAmount, "field 'txtDiscountAmount'", TextView.class);
    target.txtVatAmount = Utils.findRequiredViewAsType(source, R.id.txtVatAmount, "field 'txtVatAmount'", TextView.class);
    target.txtVatPercentage = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage, "field 'txtVatPercentage'", TextView.class);
    target.txtGrandTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalAmount, "field 'txtGrandTotalAmount'", TextView.class);
    target.tblBalanceView = Utils.findRequiredViewAsType(source, R.id.tblBalanceView, "field 'tblBalanceView'", TableLayout.class);
    target.txtTenderAmount = Utils.findRequiredViewAsType(source, R.id.txtTenderAmount, "field 'txtTenderAmount'", TextView.class);
    target.txtChangeAmount = Utils.findRequiredViewAsType(source, R.id.txtChangeAmount, "field 'txtChangeAmount'", TextView.class);
    target.txtTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency, "field 'txtTotalCurrency'", TextView.class);
    target.txtVatCurrency = Utils.findRequiredViewAsType(source, R.id.txtVatCurrency, "field 'txtVatCurrency'", TextView.class);
    target.txtDiscountCurrency = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency, "field 'txtDiscountCurrency'", TextView.class);
    target.txtGrandTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency, "field 'txtGrandTotalCurrency'", TextView.class);
    target.txtTenderCurrency = Utils.findRequiredViewAsType(source, R.id.txtTenderCurrency, "field 'txtTenderCurrency'", TextView.class);
    target.txtChangeCurrency = Utils.findRequiredViewAsType(source, R.id.txtChangeCurrency, "field 'txtChangeCurrency'", TextView.class);
    // Start of the _P set. Each of its 24 fields pairs with an unsuffixed field above, in the same
    // order.
    target.svInvoiceLayout_P = Utils.findRequiredViewAsType(source, R.id.svInvoiceLayout_P, "field 'svInvoiceLayout_P'", ScrollView.class);
    target.llInvoiceLayout_P = Utils.findRequiredViewAsType(source, R.id.llInvoiceLayout_P, "field 'llInvoiceLayout_P'", LinearLayout.class);
    target.imgLogo_P = Utils.findRequiredViewAsType(source, R.id.imgLogo_P, "field 'imgLogo_P'", ImageView.class);
    target.txtInvoiceType_P = Utils.findRequiredViewAsType(source, R.id.txtInvoiceType_P, "field 'txtInvoiceType_P'", TextView.class);
    target.txtInvoiceNo_P = Utils.findRequiredViewAsType(source, R.id.txtInvoiceNo_P, "field 'txtInvoiceNo_P'", TextView.class);
    target.txtOfficeName_P = Utils.findRequiredViewAsType(source, R.id.txtOfficeName_P, "field 'txtOfficeName_P'", TextView.class);
    target.txtTransactonDate_P = Utils.findRequiredViewAsType(source, R.id.txtTransactonDate_P, "field 'txtTransactonDate_P'", TextView.class);
    target.txtPaymentType_P = Utils.findRequiredViewAsType(source, R.id.txtPaymentType_P, "field 'txtPaymentType_P'", TextView.class);
    target.txtVatNumber_P = Utils.findRequiredViewAsType(source, R.id.txtVatNumber_P, "field 'txtVatNumber_P'", TextView.class);
    target.invoiceRecyclerView_P = Utils.findRequiredViewAsType(source, R.id.invoiceRecyclerView_P, "field 'invoiceRecyclerView_P'", RecyclerView.class);
    target.txtNonTaxableTotal_P = Utils.findRequiredViewAsType(source, R.id.txtNonTaxableTotal_P, "field 'txtNonTaxableTotal_P'", TextView.class);
    target.txtDiscountAmount_P = Utils.findRequiredViewAsType(source, R.id.txtDiscountAmount_P, "field 'txtDiscountAmount_P'", TextView.class);
    target.txtVatAmount_P = Utils.findRequiredViewAsType(source, R.id.txtVatAmount_P, "field 'txtVatAmount_P'", TextView.class);
    target.txtVatPercentage_P = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage_P, "field 'txtVatPercentage_P'", TextView.class);
    target.txtGrandTotalAmount_P = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalAmount_P, "field 'txtGrandTotalAmount_P'", TextView.class);
    target.tblBalanceView_P = Utils.findRequiredViewAsType(source, R.id.tblBalanceView_P, "field 'tblBalanceView_P'", TableLayout.class);
    target.txtTenderAmount_P = Utils.findRequiredViewAsType(source, R.id.txtTenderAmount_P, "field 'txtTenderAmount_P'", TextView.class);
    target.txtChangeAmount_P = Utils.findRequiredViewAsType(source, R.id.txtChangeAmount_P, "field 'txtChangeAmount_P'", TextView.class);
    target.txtTotalCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency_P, "field 'txtTotalCurrency_P'", TextView.class);
    target.txtVatCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtVatCurrency_P, "field 'txtVatCurrency_P'", TextView.class);
    target.txtDiscountCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency_P, "field 'txtDiscountCurrency_P'", TextView.class);
    target.txtGrandTotalCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_P, "field 'txtGrandTotalCurrency_P'", TextView.class);
    target.txtTenderCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtTenderCurrency_P, "field 'txtTenderCurrency_P'", TextView.class);
    target.txtChangeCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtChangeCurrency_P, "field 'txtChangeCurrency_P'", TextView.class);
    // From here the views only get a listener. The description names just the method, and nothing
    // is written to the fragment for them.
    view = Utils.findRequiredView(source, R.id.imgAddCart, "method 'onViewClicked'");
    imgAddCartView = view;
    // Each listener is a new anonymous instance that captures target, which is why unbind has to
    // detach them all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemoveCart, "method 'onViewClicked'");
    imgRemoveCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgScan, "method 'onViewClicked'");
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddCustomer, "method 'onViewClicked'");
    imgAddCustomerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnMakePayment uses the same debounced listener, so a second tap that arrives before the
    // main thread finishes the current click event is dropped.
    view = Utils.findRequiredView(source, R.id.btnMakePayment, "method 'onViewClicked'");
    btnMakePaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'onViewClicked'");
    btnSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPrintInvoice, "method 'onViewClicked'");
    btnPrintInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last binding. Reaching the end of the constructor means every required id was
    // found with the expected class.
    view = Utils.findRequiredView(source, R.id.btnHideInvoice, "method 'onViewClicked'");
    btnHideInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * May be called at most once. The first call clears target, and any later call throws
   * IllegalStateException before touching anything.
   */
  @Override
  public void unbind() {
    // A local copy keeps the fragment reachable for the nulling below after the field is cleared.
    PointOfSaleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so a repeated call always stops at the check
    // above.
    this.target = null;

    // Nulling the fragment fields lets the view hierarchy be collected while the fragment object
    // lives on. Afterwards, fragment code that reads these fields sees null. Each field set in the
    // constructor is cleared in this list, so a new binding needs a line here too.
    target.progressLayout = null;
    target.tabLayoutCategory = null;
    target.viewpagerCategoryProducts = null;
    target.edtTxtSearch = null;
    target.searchRecyclerView = null;
    target.tabLayoutCart = null;
    target.viewpagerCart = null;
    target.rvCart = null;
    target.llPurchaseView = null;
    target.llPrintView = null;
    target.llSearchTransaction = null;
    target.llInvoiceView = null;
    target.txtBranch = null;
    target.llCardType = null;
    target.txtChange = null;
    target.txtValueDate = null;
    target.txtVat = null;
    target.txtTotal = null;
    target.txtDiscount = null;
    target.txtGrandTotal = null;
    target.txtVatPercentage_D = null;
    target.txtTotalCurrency_D = null;
    target.txtVatCurrency_D = null;
    target.txtDiscountCurrency_D = null;
    target.txtGrandTotalCurrency_D = null;
    target.spnrCounter = null;
    target.spnrCardType = null;
    target.spnrCustomer = null;
    target.spnrDiscountType = null;
    target.edtTxtDiscount = null;
    target.edtTxtCouponCode = null;
    // These three fields were also click targets. Their listeners are removed below through the
    // private copies, not through these fields, which are already null by then.
    target.imgWallet = null;
    target.imgCard = null;
    target.imgPrint = null;
    target.edtTxtCash = null;
    target.edtTxtInvoiceNo = null;
    target.svInvoiceLayout = null;
    target.llInvoiceLayout = null;
    target.imgLogo = null;
    target.txtInvoiceType = null;
    target.txtInvoiceNo = null;
    target.txtOfficeName = null;
    target.txtTransactonDate = null;
    target.txtPaymentType = null;
    target.txtVatNumber = null;
    target.invoiceRecyclerView = null;
    target.txtNonTaxableTotal = null;
    target.txtDiscountAmount = null;
    target.txtVatAmount = null;
    target.txtVatPercentage = null;
    target.txtGrandTotalAmount = null;
    target.tblBalanceView = null;
    target.txtTenderAmount = null;
    target.txtChangeAmount = null;
    target.txtTotalCurrency = null;
    target.txtVatCurrency = null;
    target.txtDiscountCurrency = null;
    target.txtGrandTotalCurrency = null;
    target.txtTenderCurrency = null;
    target.txtChangeCurrency = null;
    // The _P set is cleared in the same order in which it was bound.
    target.svInvoiceLayout_P = null;
    target.llInvoiceLayout_P = null;
    target.imgLogo_P = null;
    target.txtInvoiceType_P = null;
    target.txtInvoiceNo_P = null;
    target.txtOfficeName_P = null;
    target.txtTransactonDate_P = null;
    target.txtPaymentType_P = null;
    target.txtVatNumber_P = null;
    target.invoiceRecyclerView_P = null;
    target.txtNonTaxableTotal_P = null;
    target.txtDiscountAmount_P = null;
    target.txtVatAmount_P = null;
    target.txtVatPercentage_P = null;
    target.txtGrandTotalAmount_P = null;
    target.tblBalanceView_P = null;
    target.txtTenderAmount_P = null;
    target.txtChangeAmount_P = null;
    target.txtTotalCurrency_P = null;
    target.txtVatCurrency_P = null;
    target.txtDiscountCurrency_P = null;
    target.txtGrandTotalCurrency_P = null;
    target.txtTenderCurrency_P = null;
    target.txtChangeCurrency_P = null;

    // Removing each listener breaks the chain from the view to the anonymous listener and from
    // there to the fragment. Views that outlive the binding then no longer call onViewClicked.
    imgWalletView.setOnClickListener(null);
    // The private reference is dropped as well, so this binding object holds no views afterwards.
    imgWalletView = null;
    imgCardView.setOnClickListener(null);
    imgCardView = null;
    imgPrintView.setOnClickListener(null);
    imgPrintView = null;
    imgAddCartView.setOnClickListener(null);
    imgAddCartView = null;
    imgRemoveCartView.setOnClickListener(null);
    imgRemoveCartView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    imgAddCustomerView.setOnClickListener(null);
    imgAddCustomerView = null;
    btnMakePaymentView.setOnClickListener(null);
    btnMakePaymentView = null;
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnPrintInvoiceView.setOnClickListener(null);
    btnPrintInvoiceView = null;
    // Last of the eleven. After this, no listener set by this class references the fragment.
    btnHideInvoiceView.setOnClickListener(null);
    btnHideInvoiceView = null;
  }
}
