/*
 * Binds every view that AddPurchaseFragment uses from its inflated layout into the fragment's
 * fields, and routes clicks on the purchase button and the value-date field to the fragment's
 * onViewClicked. The constructor does all lookups at once; each lookup throws, with the quoted
 * field description in its message, when the id is missing from the source view or the view has
 * another type. unbind undoes this: it nulls every field, detaches both click listeners and marks
 * the binding as cleared, so it can run only once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.R;

public class AddPurchaseFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. unbind sets it to null, and that null is what marks the binding as
   * cleared.
   */
  private AddPurchaseFragment target;

  /**
   * Kept so unbind can still remove the purchase button's listener after the fragment's own field
   * has been nulled.
   */
  private View btnMakePurchaseView;

  /**
   * Kept for the same reason as btnMakePurchaseView, for the value-date field.
   */
  private View txtValueDateView;

  /**
   * The source view must contain every id listed below. The first missing or mistyped one stops
   * binding with an exception, leaving the fields before it set and the rest untouched.
   */
  public AddPurchaseFragment_ViewBinding(final AddPurchaseFragment target, View source) {
    this.target = target;

    // Reused temporary for the two views that need both a typed field and a click listener.
    View view;
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    // Lookup and cast are split so the untyped view can also be stored and given a listener. The
    // description names both the field and the method so a failure message shows which binding
    // needed this id.
    view = Utils.findRequiredView(source, R.id.btnMakePurchase, "field 'purchase' and method 'onViewClicked'");
    target.purchase = Utils.castView(view, R.id.btnMakePurchase, "field 'purchase'", Button.class);
    btnMakePurchaseView = view;
    // The debouncing listener ignores clicks that arrive too quickly after a previous one, so a
    // fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both listeners call the same onViewClicked with the clicked view, so the fragment tells
        // the purchase button and the date field apart only by that view's id.
        target.onViewClicked(clicked);
      }
    });
    target.tabLayoutCategory = Utils.findRequiredViewAsType(source, R.id.tabLayoutCategory, "field 'tabLayoutCategory'", TabLayout.class);
    // This pager is the ViewPager2 class, while viewpagerCart below is the older ViewPager. Each
    // fragment field must be declared with the matching type or the cast fails.
    target.viewpagerCategoryProducts = Utils.findRequiredViewAsType(source, R.id.viewpagerCategoryProducts, "field 'viewpagerCategoryProducts'", ViewPager2.class);
    target.tabLayoutCart = Utils.findRequiredViewAsType(source, R.id.tabLayoutCart, "field 'tabLayoutCart'", TabLayout.class);
    target.edtTxtSearch = Utils.findRequiredViewAsType(source, R.id.edtTxtSearch, "field 'edtTxtSearch'", EditText.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerView, "field 'searchRecyclerView'", RecyclerView.class);
    target.viewpagerCart = Utils.findRequiredViewAsType(source, R.id.viewpagerCart, "field 'viewpagerCart'", ViewPager.class);
    target.rvCart = Utils.findRequiredViewAsType(source, R.id.rvCart, "field 'rvCart'", RecyclerView.class);
    target.llPurchaseView = Utils.findRequiredViewAsType(source, R.id.llPurchaseView, "field 'llPurchaseView'", LinearLayout.class);
    target.llPrintView = Utils.findRequiredViewAsType(source, R.id.llPrintView, "field 'llPrintView'", LinearLayout.class);
    target.llSearchTransaction = Utils.findRequiredViewAsType(source, R.id.llSearchTransaction, "field 'llSearchTransaction'", LinearLayout.class);
    target.llInvoiceView = Utils.findRequiredViewAsType(source, R.id.llInvoiceView, "field 'llInvoiceView'", LinearLayout.class);
    // The layout id is val_date even though the field is txtValueDate, so the layout must use
    // val_date.
    view = Utils.findRequiredView(source, R.id.val_date, "field 'txtValueDate' and method 'onViewClicked'");
    // An EditText bound as a click target: taps on it go to onViewClicked like the purchase
    // button.
    target.txtValueDate = Utils.castView(view, R.id.val_date, "field 'txtValueDate'", EditText.class);
    txtValueDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.txtGrandTotal = Utils.findRequiredViewAsType(source, R.id.txtGrandTotal, "field 'txtGrandTotal'", TextView.class);
    target.txtGrandTotalCurrency_D = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_D, "field 'txtGrandTotalCurrency_D'", TextView.class);
    target.spnrCounter = Utils.findRequiredViewAsType(source, R.id.spnrCounter, "field 'spnrCounter'", Spinner.class);
    target.spnrSupplier = Utils.findRequiredViewAsType(source, R.id.spnrSupplier, "field 'spnrSupplier'", Spinner.class);
    target.edtTxtDiscount = Utils.findRequiredViewAsType(source, R.id.edtTxtDiscount, "field 'edtTxtDiscount'", EditText.class);
    target.svInvoiceLayout = Utils.findRequiredViewAsType(source, R.id.svInvoiceLayout, "field 'svInvoiceLayout'", ScrollView.class);
    target.llInvoiceLayout = Utils.findRequiredViewAsType(source, R.id.llInvoiceLayout, "field 'llInvoiceLayout'", LinearLayout.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.txtInvoiceType = Utils.findRequiredViewAsType(source, R.id.txtInvoiceType, "field 'txtInvoiceType'", TextView.class);
    target.invoiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.invoiceRecyclerView, "field 'invoiceRecyclerView'", RecyclerView.class);
    target.txtDiscountAmount = Utils.findRequiredViewAsType(source, R.id.txtDiscountAmount, "field 'txtDiscountAmount'", TextView.class);
    target.txtGrandTotalAmount = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalAmount, "field 'txtGrandTotalAmount'", TextView.class);
    target.txtTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency, "field 'txtTotalCurrency'", TextView.class);
    target.txtGrandTotalCurrency = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency, "field 'txtGrandTotalCurrency'", TextView.class);
    // The views with the _P suffix form a second invoice layout parallel to the one above. All of
    // them are required just like the rest.
    target.svInvoiceLayout_P = Utils.findRequiredViewAsType(source, R.id.svInvoiceLayout_P, "field 'svInvoiceLayout_P'", ScrollView.class);
    target.llInvoiceLayout_P = Utils.findRequiredViewAsType(source, R.id.llInvoiceLayout_P, "field 'llInvoiceLayout_P'", LinearLayout.class);
    target.imgLogo_P = Utils.findRequiredViewAsType(source, R.id.imgLogo_P, "field 'imgLogo_P'", ImageView.class);
    target.txtInvoiceType_P = Utils.findRequiredViewAsType(source, R.id.txtInvoiceType_P, "field 'txtInvoiceType_P'", TextView.class);
    target.txtInvoiceNo_P = Utils.findRequiredViewAsType(source, R.id.txtInvoiceNo_P, "field 'txtInvoiceNo_P'", TextView.class);
    target.txtOfficeName_P = Utils.findRequiredViewAsType(source, R.id.txtOfficeName_P, "field 'txtOfficeName_P'", TextView.class);
    target.txtTransactonDate_P = Utils.findRequiredViewAsType(source, R.id.txtTransactonDate_P, "field 'txtTransactonDate_P'", TextView.class);
    target.txtPaymentType_P = Utils.findRequiredViewAsType(source, R.id.txtPaymentType_P, "field 'txtPaymentType_P'", TextView.class);
    target.invoiceRecyclerView_P = Utils.findRequiredViewAsType(source, R.id.invoiceRecyclerView_P, "field 'invoiceRecyclerView_P'", RecyclerView.class);
    target.txtVatAmount_P = Utils.findRequiredViewAsType(source, R.id.txtVatAmount_P, "field 'txtVatAmount_P'", TextView.class);
    target.txtVatPercentage_P = Utils.findRequiredViewAsType(source, R.id.txtVatPercentage_P, "field 'txtVatPercentage_P'", TextView.class);
    target.txtGrandTotalAmount_P = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalAmount_P, "field 'txtGrandTotalAmount_P'", TextView.class);
    target.txtTotalCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtTotalCurrency_P, "field 'txtTotalCurrency_P'", TextView.class);
    target.txtDiscountCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtDiscountCurrency_P, "field 'txtDiscountCurrency_P'", TextView.class);
    target.txtGrandTotalCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtGrandTotalCurrency_P, "field 'txtGrandTotalCurrency_P'", TextView.class);
    target.txtChangeCurrency_P = Utils.findRequiredViewAsType(source, R.id.txtChangeCurrency_P, "field 'txtChangeCurrency_P'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target into a local so the fields can still be cleared after this.target is
    // nulled. Nulling it first makes a repeated call throw instead of clearing twice.
    AddPurchaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null, so the fragment no longer holds references to views
    // of the discarded layout.
    target.progressLayout = null;
    target.purchase = null;
    target.tabLayoutCategory = null;
    target.viewpagerCategoryProducts = null;
    target.tabLayoutCart = null;
    target.edtTxtSearch = null;
    target.searchRecyclerView = null;
    target.viewpagerCart = null;
    target.rvCart = null;
    target.llPurchaseView = null;
    target.llPrintView = null;
    target.llSearchTransaction = null;
    target.llInvoiceView = null;
    target.txtValueDate = null;
    target.txtGrandTotal = null;
    target.txtGrandTotalCurrency_D = null;
    target.spnrCounter = null;
    target.spnrSupplier = null;
    target.edtTxtDiscount = null;
    target.svInvoiceLayout = null;
    target.llInvoiceLayout = null;
    target.imgLogo = null;
    target.txtInvoiceType = null;
    target.invoiceRecyclerView = null;
    target.txtDiscountAmount = null;
    target.txtGrandTotalAmount = null;
    target.txtTotalCurrency = null;
    target.txtGrandTotalCurrency = null;
    target.svInvoiceLayout_P = null;
    target.llInvoiceLayout_P = null;
    target.imgLogo_P = null;
    target.txtInvoiceType_P = null;
    target.txtInvoiceNo_P = null;
    target.txtOfficeName_P = null;
    target.txtTransactonDate_P = null;
    target.txtPaymentType_P = null;
    target.invoiceRecyclerView_P = null;
    target.txtVatAmount_P = null;
    target.txtVatPercentage_P = null;
    target.txtGrandTotalAmount_P = null;
    target.txtTotalCurrency_P = null;
    target.txtDiscountCurrency_P = null;
    target.txtGrandTotalCurrency_P = null;
    target.txtChangeCurrency_P = null;

    // Listeners are removed through the binding's own references, because the fragment's purchase
    // and txtValueDate fields are already null at this point.
    btnMakePurchaseView.setOnClickListener(null);
    btnMakePurchaseView = null;
    txtValueDateView.setOnClickListener(null);
    txtValueDateView = null;
  }
}
