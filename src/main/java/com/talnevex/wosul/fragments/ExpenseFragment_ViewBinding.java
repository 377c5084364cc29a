/*
 * Fills ExpenseFragment's two button fields and its RecyclerView from a root view and sends taps
 * on either button to the fragment's onViewClicked; unbind undoes the fields and listeners once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class ExpenseFragment_ViewBinding implements Unbinder {
  private ExpenseFragment target;

  private View view7f0a0079;

  private View view7f0a0056;

  public ExpenseFragment_ViewBinding(final ExpenseFragment target, View source) {
    this.target = target;

    View view;
    // Both buttons get debounced listeners that call the same onViewClicked, which tells them
    // apart by view id; the views are kept in view7f0a0079 and view7f0a0056 for unbind.
    view = Utils.findRequiredView(source, R.id.btn_addexpense, "field 'addExpense' and method 'onViewClicked'");
    target.addExpense = Utils.castView(view, R.id.btn_addexpense, "field 'addExpense'", Button.class);
    view7f0a0079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_expense, "field 'backExpense' and method 'onViewClicked'");
    target.backExpense = Utils.castView(view, R.id.back_expense, "field 'backExpense'", Button.class);
    view7f0a0056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ExpenseFragment target = this.target;
    // Throws on a second call because this.target is nulled first; afterwards the buttons no
    // longer hold the listeners or, through them, the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addExpense = null;
    target.backExpense = null;
    target.recyclerView = null;

    view7f0a0079.setOnClickListener(null);
    view7f0a0079 = null;
    view7f0a0056.setOnClickListener(null);
    view7f0a0056 = null;
  }
}
