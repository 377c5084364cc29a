/*
 * Connects a fragment to the views of an inflated layout and routes four buttons to one click
 * handler, then undoes both. The constructor looks up each view id inside the given root and
 * stores the cast view in the matching fragment field, so the fragment's code can use those fields
 * directly. The invoice views come in three parallel sets, marked by the suffixes _D and _P and by
 * no suffix, each with its own scroll view, items list, totals, balance table and currency labels.
 * The constructor must run once after inflation, and unbind at most once afterwards; a second
 * unbind throws.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

/**
 * Keeps the fragment it filled in and the four button views, because unbind needs both to clear
 * the fields and detach the click listeners. A non-null target means the bindings are live; unbind
 * sets it to null, which is how a repeated unbind is detected.
 */
public class SalesDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null in unbind; also the guard against a second unbind.
   */
  private SalesDetailsFragment target;

  /**
   * The button views are held only here, never in fragment fields, so these references are the
   * only way unbind can reach them to remove their listeners.
   */
  private View viewBtnReturn;

  private View viewBtnClear;

  private View viewBtnPrintInvoice;

  private View viewBtnHideInvoice;

  /**
   * source must be the root of a hierarchy that holds every id listed below; the first id that is
   * missing stops the binding with an exception, leaving any later fields unassigned.
   */
  public SalesDetailsFragment_ViewBinding(final SalesDetailsFragment target, View source) {
    this.target = target;

    // Reused in turn for each of the four buttons, which are found by id and wired one after
    // another.
    View view;
    // The library lookup throws IllegalStateException if the id is absent from source, and the
    // quoted description string names the field in that error message; a view of the wrong class
    // also fails here instead of later in the fragment.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.llPurchaseView = Utils.findRequiredViewAsType(source, R.id.llPurchaseView, "field 'llPurchaseView'", LinearLayout.class);
    target.llPrintView = Utils.findRequiredViewAsType(source, R.id.llPrintView, "field 'llPrintView'", LinearLayout.class);
    target.llInvoiceView = Utils.findRequiredViewAsType(source, R.id.llInvoiceView, "field 'llInvoiceView'", LinearLayout.class);
    target.txtValueDate = Utils.findRequiredViewAsType(source, R.id.txtValueDate, "field 'txtValueDate'", TextView.class);
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rvCart, "field 'rvCart'", RecyclerView.class);
    target.txtGrandTotal = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal, "field 'txtGrandTotal'", TextView.class);
    // Start of the _D set. Its ids must all exist in the layout even if only one invoice set is
    // shown at a time, since every lookup is required.
    target.svInvoiceLayout_D = Utils.findRequiredViewAsType(source, R.id.svInvoiceLayout_D, "field 'svInvoiceLayout_D'", ScrollView.class);
    target.llInvoiceLayout_D = Utils.findRequiredViewAsType(source, R.id.llInvoiceLayout_D, "field 'llInvoiceLayout_D'", LinearLayout.class);
    target.txtInvoiceType_D = Utils.findRequiredViewAsType(source, R.id.txtInvoiceType_D, "field 'txtInvoiceType_D'", TextView.class);
    target.txtInvoiceNo_D = Utils.findRequiredViewAsType(source, R.id.txtInvoiceNo_D, "field 'txtInvoiceNo_D'", TextView.class);
    target.txtOfficeName_D = Utils.findRequiredViewAsType(source, R.id.txtOfficeName_D, "field 'txtOfficeName_D'", TextView.class);
    target.txtTransactonDate_D = Utils.findRequiredViewAsType(source, R.id.txtTransactonDate_D, "field 'txtTransactonDate_D'", TextView.class);
    target.txtPaymentType_D = Utils.findRequiredViewAsType(source, R.id.txtPaymentType_D, "field 'txtPaymentType_D'", TextView.class);
    target.txtVatNumber_D = Utils.findRequiredViewAsType(source, R.id.txtVatNumber_D, "field 'txtVatNumber_D'", TextView.class);
    target.invoiceRecyclerView_D = Utils.findRequiredViewAsType(source, R.id.invoiceRecyclerView_D, "field 'invoiceRecyclerView_D'", RecyclerView.class);
    target.txtNonTaxableTotal_D = Utils.findRequiredViewAsType(source, R.id.txtNonTaxableTotal_D, "field 'txtNonTaxableTotal_D'", TextView.class);
    target.txtDiscountAmount_D = Utils.findRequiredViewAsType(source, R.id.txtDiscountAmount_D, "field 'txtDiscountAmount_D'", TextView.class);
    target.txtVatPercentage_D = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage_D, "field 'txtVatPercentage_D'", TextView.class);
    target.txtVatAmount_D = Utils.findRequiredViewAsType(source, R.id.txtVatAmount_D, "field 'txtVatAmount_D'", TextView.class);
    target.txtGrandTotalAmount_D = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalAmount_D, "field 'txtGrandTotalAmount_D'", TextView.class);
    target.tblBalanceView_D = Utils.findRequiredViewAsType(source, R.id.tblBalanceView_D, "field 'tblBalanceView_D'", TableLayout.class);
    target.txtTenderAmount_D = Utils.findRequiredViewAsType(source, R.id.txtTenderAmount_D, "field 'txtTenderAmount_D'", TextView.class);
    target.txtChangeAmount_D = Utils.findRequiredViewAsType(source, R.id.txtChangeAmount_D, "field 'txtChangeAmount_D'", TextView.class);
    target.txtTotalCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency_D, "field 'txtTotalCurrency_D'", TextView.class);
    target.txtVatCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtVatCurrency_D, "field 'txtVatCurrency_D'", TextView.class);
    target.txtDiscountCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency_D, "field 'txtDiscountCurrency_D'", TextView.class);
    // The _D set has two grand total currency labels, D1 and D2, while the other two sets have one
    // each, so the layout and the fragment must keep both ids for this set.
    target.txtGrandTotalCurrency_D1 = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_D1, "field 'txtGrandTotalCurrency_D1'", TextView.class);
    target.txtGrandTotalCurrency_D2 = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_D2, "field 'txtGrandTotalCurrency_D2'", TextView.class);
    target.txtTenderCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtTenderCurrency_D, "field 'txtTenderCurrency_D'", TextView.class);
    target.txtChangeCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtChangeCurrency_D, "field 'txtChangeCurrency_D'", TextView.class);
    // Start of the unsuffixed invoice set; unlike the _D set it also binds a logo image view.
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
    target.txtVatPercentage = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage, "field 'txtVatPercentage'", TextView.class);
    target.txtVatAmount = Utils.findRequiredViewAsType(source, R.id.txtVatAmount, "field 'txtVatAmount'", TextView.class);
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
    // Start of the _P set, which mirrors the unsuffixed set field for field, including its own
    // logo, so a change to one set usually needs the same change here.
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
    target.txtVatPercentage_P = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage_P, "field 'txtVatPercentage_P'", TextView.class);
    target.txtVatAmount_P = Utils.findRequiredViewAsType(source, R.id.txtVatAmount_P, "field 'txtVatAmount_P'", TextView.class);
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
    // Looked up as a plain View because only its click is used; the description names the handler
    // method so that a missing button id is reported against onViewClicked.
    view = Utils.findRequiredView(source, R.id.btnReturn, "method 'onViewClicked'");
    viewBtnReturn = view;
    // The library's debouncing listener passes a click on to doClick only when no other click is
    // already being handled, so rapid repeated taps do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All four buttons call the same method with the view that was clicked, so onViewClicked
        // must tell them apart by that view, for example by its id.
        target.onViewClicked(clickedView);
      }
    });
    // Same wiring for the clear button; the local view is overwritten, and the reference survives
    // only in viewBtnClear.
    view = Utils.findRequiredView(source, R.id.btnClear, "method 'onViewClicked'");
    viewBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Same wiring for the print invoice button, kept in viewBtnPrintInvoice for unbind.
    view = Utils.findRequiredView(source, R.id.btnPrintInvoice, "method 'onViewClicked'");
    viewBtnPrintInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Same wiring for the hide invoice button; after this the constructor has registered all four
    // listeners.
    view = Utils.findRequiredView(source, R.id.btnHideInvoice, "method 'onViewClicked'");
    viewBtnHideInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Releases the fragment's view references and the button listeners; it may run only once per
   * binding object.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared at once while the remaining steps still reach
    // the fragment.
    SalesDetailsFragment target = this.target;
    // A second call finds target already null and throws, instead of touching fields or buttons a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing before the field work marks the binding as released, so even if a later step
    // throws, a retry is refused rather than run again.
    this.target = null;

    // Setting each bound field to null stops the fragment from keeping the destroyed view
    // hierarchy reachable; code that uses these fields after unbind will meet null and must check
    // for it or run only while bound.
    target.progressLayout = null;
    target.llPurchaseView = null;
    target.llPrintView = null;
    target.llInvoiceView = null;
    target.txtValueDate = null;
    target.rvCart = null;
    target.txtGrandTotal = null;
    // The _D set is cleared in the same order it was bound, so a field added to the constructor
    // needs a matching line here.
    target.svInvoiceLayout_D = null;
    target.llInvoiceLayout_D = null;
    target.txtInvoiceType_D = null;
    target.txtInvoiceNo_D = null;
    target.txtOfficeName_D = null;
    target.txtTransactonDate_D = null;
    target.txtPaymentType_D = null;
    target.txtVatNumber_D = null;
    target.invoiceRecyclerView_D = null;
    target.txtNonTaxableTotal_D = null;
    target.txtDiscountAmount_D = null;
    target.txtVatPercentage_D = null;
    target.txtVatAmount_D = null;
    target.txtGrandTotalAmount_D = null;
    target.tblBalanceView_D = null;
    target.txtTenderAmount_D = null;
    target.txtChangeAmount_D = null;
    target.txtTotalCurrency_D = null;
    target.txtVatCurrency_D = null;
    target.txtDiscountCurrency_D = null;
    target.txtGrandTotalCurrency_D1 = null;
    target.txtGrandTotalCurrency_D2 = null;
    target.txtTenderCurrency_D = null;
    target.txtChangeCurrency_D = null;
    // The unsuffixed set, including imgLogo, is cleared here; leaving one out would keep that
    // view, and through it its parents, reachable from the fragment.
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
    target.txtVatPercentage = null;
    target.txtVatAmount = null;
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
    // The _P set is cleared last among the fields, matching the order in the constructor.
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
    target.txtVatPercentage_P = null;
    target.txtVatAmount_P = null;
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

    // Each anonymous listener holds the fragment through the captured target parameter, so
    // removing it breaks the link from the button back to the fragment.
    viewBtnReturn.setOnClickListener(null);
    // The button reference is dropped only after its listener is removed, because the field is the
    // only way to reach that button.
    viewBtnReturn = null;
    viewBtnClear.setOnClickListener(null);
    viewBtnClear = null;
    // Same release for the print invoice button.
    viewBtnPrintInvoice.setOnClickListener(null);
    viewBtnPrintInvoice = null;
    // The last button released; after this the binding holds no views and no fragment.
    viewBtnHideInvoice.setOnClickListener(null);
    viewBtnHideInvoice = null;
  }
}
