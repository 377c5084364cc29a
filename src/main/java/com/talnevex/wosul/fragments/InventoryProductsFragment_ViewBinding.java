/*
 * Connects InventoryProductsFragment's progress layout, recycler view and no-result text to views
 * in the given layout. It also sends clicks on the add-product button to onViewClicked. unbind
 * clears these fields and the listener, and it may be called only once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class InventoryProductsFragment_ViewBinding implements Unbinder {
  private InventoryProductsFragment target;

  private View btnAddProductView;

  @UiThread
  public InventoryProductsFragment_ViewBinding(final InventoryProductsFragment target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is absent.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAddProduct, "method 'onViewClicked'");
    // Held so that unbind can detach the click listener.
    btnAddProductView = view;
    // The debouncing listener drops a repeat click that arrives before the first one is handled,
    // so one add screen opens per tap.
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
    InventoryProductsFragment target = this.target;
    // Throws if unbind is called again after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.recyclerView = null;
    target.noResultTextView = null;

    btnAddProductView.setOnClickListener(null);
    btnAddProductView = null;
  }
}
