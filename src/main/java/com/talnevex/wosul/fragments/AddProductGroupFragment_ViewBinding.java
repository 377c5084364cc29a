/*
 * Connects an AddProductGroupFragment to its inflated layout for the ButterKnife library. The
 * constructor looks up each required view by id, casts it and assigns it to the fragment's fields.
 * It also wires four clickable views (delete, update, save and the product group image) to the
 * fragment's single onViewClicked handler. Those four views are kept in this object's own fields
 * so that unbind, allowed once, can detach their listeners and clear every fragment field it
 * assigned.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class AddProductGroupFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a second unbind call is detected.
   */
  private AddProductGroupFragment target;

  /**
   * The four View fields that follow each keep one clickable view so unbind can remove its
   * listener; in order of assignment they hold the delete, update, save and image views.
   */
  private View view2131361898;

  private View view2131361911;

  private View view2131361909;

  private View view2131362061;

  public AddProductGroupFragment_ViewBinding(final AddProductGroupFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredViewAsType throws if the id is absent from the layout or the view is not
    // of the given class, and the quoted text is used only in that error message, so a layout
    // missing any of these views fails at bind time rather than later.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtGroupCode = Utils.findRequiredViewAsType(source, R.id.edtTxtGroupCode, "field 'edtTxtGroupCode'", EditText.class);
    target.edtTxtGroupName = Utils.findRequiredViewAsType(source, R.id.edtTxtGroupName, "field 'edtTxtGroupName'", EditText.class);
    target.spnrExcludePurchase = Utils.findRequiredViewAsType(source, R.id.spnrExcludePurchase, "field 'spnrExcludePurchase'", Spinner.class);
    target.spnrExcludeSales = Utils.findRequiredViewAsType(source, R.id.spnrExcludeSales, "field 'spnrExcludeSales'", Spinner.class);
    target.spnrSalesAccount = Utils.findRequiredViewAsType(source, R.id.spnrSalesAccount, "field 'spnrSalesAccount'", Spinner.class);
    target.spnrSalesDiscountAccount = Utils.findRequiredViewAsType(source, R.id.spnrSalesDiscountAccount, "field 'spnrSalesDiscountAccount'", Spinner.class);
    target.spnrSalesReturnAccount = Utils.findRequiredViewAsType(source, R.id.spnrSalesReturnAccount, "field 'spnrSalesReturnAccount'", Spinner.class);
    target.spnrPurchaseAccount = Utils.findRequiredViewAsType(source, R.id.spnrPurchaseAccount, "field 'spnrPurchaseAccount'", Spinner.class);
    target.spnrPurchaseDiscountAccount = Utils.findRequiredViewAsType(source, R.id.spnrPurchaseDiscountAccount, "field 'spnrPurchaseDiscountAccount'", Spinner.class);
    target.spnrInventoryAccount = Utils.findRequiredViewAsType(source, R.id.spnrInventoryAccount, "field 'spnrInventoryAccount'", Spinner.class);
    target.spnrSoldAccount = Utils.findRequiredViewAsType(source, R.id.spnrSoldAccount, "field 'spnrSoldAccount'", Spinner.class);
    target.spnrParentItem = Utils.findRequiredViewAsType(source, R.id.spnrParentItem, "field 'spnrParentItem'", Spinner.class);
    // Views with a click handler are found untyped first and then cast, because the same reference
    // is also stored and given a listener; the description names both the field and the method for
    // error messages.
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    view2131361898 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap on Delete calls onViewClicked once; the handler receives the clicked
    // view and must tell the four views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    view2131361911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id imgproductgrp is bound to the field imgProduct, so renaming either side means
    // keeping this lookup, its message string and the fragment field in step.
    view = Utils.findRequiredView(source, R.id.imgproductgrp, "field 'imgProduct' and method 'onViewClicked'");
    target.imgProduct = Utils.castView(view, R.id.imgproductgrp, "field 'imgProduct'", ImageView.class);
    view2131362061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local before clearing the field, so the fragment's views can still
    // be cleared below after this object stops referencing it.
    AddProductGroupFragment target = this.target;
    // Bindings are one-shot: a second unbind fails here instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtGroupCode = null;
    target.edtTxtGroupName = null;
    target.spnrExcludePurchase = null;
    target.spnrExcludeSales = null;
    target.spnrSalesAccount = null;
    target.spnrSalesDiscountAccount = null;
    target.spnrSalesReturnAccount = null;
    target.spnrPurchaseAccount = null;
    target.spnrPurchaseDiscountAccount = null;
    target.spnrInventoryAccount = null;
    target.spnrSoldAccount = null;
    target.spnrParentItem = null;
    target.btnDelete = null;
    target.btnUpdate = null;
    target.btnSave = null;
    target.imgProduct = null;

    // Listeners are removed because each anonymous listener captures the fragment; leaving them on
    // views that outlive the fragment would keep it reachable.
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
    view2131362061.setOnClickListener(null);
    view2131362061 = null;
  }
}
