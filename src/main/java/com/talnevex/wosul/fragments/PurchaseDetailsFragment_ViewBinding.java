/*
 * ButterKnife binding that fills PurchaseDetailsFragment's eighteen annotated view fields from the
 * inflated layout and clears them again: the progress layout, sixteen text views and the item
 * list. The constructor runs against the inflated fragment_purchase_details view during
 * ButterKnife.bind, before populateInventoryDetails touches any field. unbind may run only once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class PurchaseDetailsFragment_ViewBinding implements Unbinder {
  private PurchaseDetailsFragment target;

  public PurchaseDetailsFragment_ViewBinding(PurchaseDetailsFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from the quoted description, if
    // the id is absent from the layout or the view is not of the requested class. A layout change
    // therefore surfaces here rather than as a later null.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtTransactionID = Utils.findRequiredViewAsType(source, R.id.txtTransactionID, "field 'txtTransactionID'", TextView.class);
    target.txtPurchaseType = Utils.findRequiredViewAsType(source, R.id.txtPurchaseType, "field 'txtPurchaseType'", TextView.class);
    target.txtTransactionCode = Utils.findRequiredViewAsType(source, R.id.txtTransactionCode, "field 'txtTransactionCode'", TextView.class);
    target.txtValueDate = Utils.findRequiredViewAsType(source, R.id.txtValueDate, "field 'txtValueDate'", TextView.class);
    target.txtBookDate = Utils.findRequiredViewAsType(source, R.id.txtBookDate, "field 'txtBookDate'", TextView.class);
    target.txtPostedBy = Utils.findRequiredViewAsType(source, R.id.txtPostedBy, "field 'txtPostedBy'", TextView.class);
    target.txtPostedOn = Utils.findRequiredViewAsType(source, R.id.txtPostedOn, "field 'txtPostedOn'", TextView.class);
    target.txtOffice = Utils.findRequiredViewAsType(source, R.id.txtOffice, "field 'txtOffice'", TextView.class);
    target.txtSupplier = Utils.findRequiredViewAsType(source, R.id.txtSupplier, "field 'txtSupplier'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
    target.txtReferance = Utils.findRequiredViewAsType(source, R.id.txtReferance, "field 'txtReferance'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtReason = Utils.findRequiredViewAsType(source, R.id.txtReason, "field 'txtReason'", TextView.class);
    target.txtVerifiedOn = Utils.findRequiredViewAsType(source, R.id.txtVerifiedOn, "field 'txtVerifiedOn'", TextView.class);
    target.txtVerifiedBy = Utils.findRequiredViewAsType(source, R.id.txtVerifiedBy, "field 'txtVerifiedBy'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PurchaseDetailsFragment target = this.target;
    // The target is cleared before the fields, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view hierarchy, so code
    // running after unbind can no longer reach those views.
    target.progressLayout = null;
    target.txtTransactionID = null;
    target.txtPurchaseType = null;
    target.txtTransactionCode = null;
    target.txtValueDate = null;
    target.txtBookDate = null;
    target.txtPostedBy = null;
    target.txtPostedOn = null;
    target.txtOffice = null;
    target.txtSupplier = null;
    target.txtAmount = null;
    target.txtReferance = null;
    target.txtStatus = null;
    target.txtReason = null;
    target.txtVerifiedOn = null;
    target.txtVerifiedBy = null;
    target.txtNote = null;
    target.recyclerView = null;
  }
}
