/*
 * Binds InventoryTransferDetailsFragment's fields with ButterKnife. The constructor looks up each
 * required view in the inflated source, assigns it to the matching fragment field, and routes the
 * approve and reject buttons to onViewClicked through debouncing listeners. unbind reverses this:
 * it nulls every bound field and removes both click listeners. unbind may run only once; a second
 * call throws IllegalStateException because target is already null.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class InventoryTransferDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; set to null there to mark the bindings as
   * cleared.
   */
  private InventoryTransferDetailsFragment target;

  /**
   * The approve button, kept so unbind can remove its listener.
   */
  private View view7f0a0068;

  /**
   * The reject button, kept for the same reason.
   */
  private View view7f0a0072;

  @UiThread
  public InventoryTransferDetailsFragment_ViewBinding(
      final InventoryTransferDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtTransactionID = Utils.findRequiredViewAsType(source, R.id.txtTransactionID, "field 'txtTransactionID'", TextView.class);
    target.txtTransactionCode = Utils.findRequiredViewAsType(source, R.id.txtTransactionCode, "field 'txtTransactionCode'", TextView.class);
    target.txtValueDate = Utils.findRequiredViewAsType(source, R.id.txtValueDate, "field 'txtValueDate'", TextView.class);
    target.txtBookDate = Utils.findRequiredViewAsType(source, R.id.txtBookDate, "field 'txtBookDate'", TextView.class);
    target.txtPostedBy = Utils.findRequiredViewAsType(source, R.id.txtPostedBy, "field 'txtPostedBy'", TextView.class);
    target.txtOffice = Utils.findRequiredViewAsType(source, R.id.txtOffice, "field 'txtOffice'", TextView.class);
    target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
    target.txtReferance = Utils.findRequiredViewAsType(source, R.id.txtReferance, "field 'txtReferance'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.txtReason = Utils.findRequiredViewAsType(source, R.id.txtReason, "field 'txtReason'", TextView.class);
    target.txtVerifiedOn = Utils.findRequiredViewAsType(source, R.id.txtVerifiedOn, "field 'txtVerifiedOn'", TextView.class);
    target.txtVerifiedBy = Utils.findRequiredViewAsType(source, R.id.txtVerifiedBy, "field 'txtVerifiedBy'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.llApprovalView = Utils.findRequiredViewAsType(source, R.id.llApprovalView, "field 'llApprovalView'", LinearLayout.class);
    target.edtTxtReason = Utils.findRequiredViewAsType(source, R.id.edtTxtReason, "field 'edtTxtReason'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnApprove, "method 'onViewClicked'");
    view7f0a0068 = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a double tap opens only one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReject, "method 'onViewClicked'");
    view7f0a0072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryTransferDetailsFragment target = this.target;
    // Guards against a second unbind, which would otherwise null fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.txtTransactionID = null;
    target.txtTransactionCode = null;
    target.txtValueDate = null;
    target.txtBookDate = null;
    target.txtPostedBy = null;
    target.txtOffice = null;
    target.txtAmount = null;
    target.txtReferance = null;
    target.txtStatus = null;
    target.txtReason = null;
    target.txtVerifiedOn = null;
    target.txtVerifiedBy = null;
    target.txtNote = null;
    target.recyclerView = null;
    target.llApprovalView = null;
    target.edtTxtReason = null;

    // Removing the listeners stops the buttons from holding a reference to the fragment once the
    // bindings are cleared.
    view7f0a0068.setOnClickListener(null);
    view7f0a0068 = null;
    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
  }
}
