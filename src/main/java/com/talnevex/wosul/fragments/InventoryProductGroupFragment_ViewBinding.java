/*
 * Connects an InventoryProductGroupFragment's progress, list and no-result fields to views in a
 * given root, and routes clicks on the add-group button to its onViewClicked. The button is kept
 * in view7f0900b1 so that unbind can remove its listener. unbind clears every reference and throws
 * if called a second time.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class InventoryProductGroupFragment_ViewBinding implements Unbinder {
  private InventoryProductGroupFragment target;

  private View view7f0900b1;

  public InventoryProductGroupFragment_ViewBinding(final InventoryProductGroupFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from source or the view has a different type.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAddGroup, "method 'onViewClicked'");
    view7f0900b1 = view;
    // The debouncing listener ignores repeat taps until the first has been handled, so one tap
    // opens one add screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InventoryProductGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;

    view7f0900b1.setOnClickListener(null);
    view7f0900b1 = null;
  }
}
