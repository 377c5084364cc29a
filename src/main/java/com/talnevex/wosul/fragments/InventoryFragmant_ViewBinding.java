/*
 * Connects an InventoryFragmant's annotated fields to views found in a given root, and routes
 * clicks on the two date fields and the add button to its onViewClicked. The constructor does all
 * the lookups and fails if a required view is missing. It keeps the three clickable views in the
 * view7f fields so that unbind can later detach their listeners and drop every reference.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class InventoryFragmant_ViewBinding implements Unbinder {
  private InventoryFragmant target;

  /**
   * Held only so unbind can clear this view's listener; the same holds for the two fields below.
   */
  private View view7f0900b4;

  private View view7f090120;

  private View view7f0900b3;

  public InventoryFragmant_ViewBinding(final InventoryFragmant target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type. The quoted text names the field in that error message.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.spnrActionButton = Utils.findRequiredViewAsType(source, R.id.spnrActionButton, "field 'spnrActionButton'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.txtFromDate, "field 'txtFromDate' and method 'onViewClicked'");
    target.txtFromDate = Utils.castView(view, R.id.txtFromDate, "field 'txtFromDate'", TextView.class);
    view7f0900b4 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, which keeps a double tap from opening two dialogs or two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtToDate, "field 'txtToDate' and method 'onViewClicked'");
    target.txtToDate = Utils.castView(view, R.id.txtToDate, "field 'txtToDate'", TextView.class);
    view7f090120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    // Only a method is bound to this id, so no field of the target is assigned.
    view = Utils.findRequiredView(source, R.id.btnAddInventory, "method 'onViewClicked'");
    view7f0900b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InventoryFragmant target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.spnrActionButton = null;
    target.txtFromDate = null;
    target.txtToDate = null;
    target.recyclerView = null;
    target.noResultTextView = null;

    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
    view7f090120.setOnClickListener(null);
    view7f090120 = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
  }
}
