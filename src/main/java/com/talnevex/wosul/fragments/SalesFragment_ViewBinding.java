/*
 * Connects SalesFragment's annotated fields and its click handler to the views of its inflated
 * layout, and undoes that on unbind. The constructor looks up each view by id and assigns it to
 * the fragment's package-visible field. For the two date labels and the two buttons it also
 * installs a listener that forwards to onViewClicked. unbind reverses every step.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class SalesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private SalesFragment target;

  /**
   * The four clickable views are kept here so that unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View txtFromDateView;

  private View txtToDateView;

  private View expenseView;

  private View cashSummaryView;

  public SalesFragment_ViewBinding(final SalesFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    View view;
    // findRequiredView throws when the id is absent from the layout, naming the field and method
    // in its message, so a layout missing any of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.txtFromDate, "field 'txtFromDate' and method 'onViewClicked'");
    target.txtFromDate = Utils.castView(view, R.id.txtFromDate, "field 'txtFromDate'", TextView.class);
    txtFromDateView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // does not open two pickers or push two fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtToDate, "field 'txtToDate' and method 'onViewClicked'");
    target.txtToDate = Utils.castView(view, R.id.txtToDate, "field 'txtToDate'", TextView.class);
    txtToDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_expense, "field 'expense' and method 'onViewClicked'");
    target.expense = Utils.castView(view, R.id.btn_expense, "field 'expense'", Button.class);
    expenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cashsummary, "field 'cashSummary' and method 'onViewClicked'");
    target.cashSummary = Utils.castView(view, R.id.btn_cashsummary, "field 'cashSummary'", Button.class);
    cashSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SalesFragment target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.txtFromDate = null;
    target.txtToDate = null;
    target.recyclerView = null;
    target.noResultTextView = null;
    target.expense = null;
    target.cashSummary = null;

    // Listeners are detached so the views no longer reference the fragment through the anonymous
    // listener classes.
    txtFromDateView.setOnClickListener(null);
    txtFromDateView = null;
    txtToDateView.setOnClickListener(null);
    txtToDateView = null;
    expenseView.setOnClickListener(null);
    expenseView = null;
    cashSummaryView.setOnClickListener(null);
    cashSummaryView = null;
  }
}
