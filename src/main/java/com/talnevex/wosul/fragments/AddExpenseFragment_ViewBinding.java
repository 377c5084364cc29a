/*
 * Connects AddExpenseFragment's annotated fields and click method to the views in its inflated
 * layout. The constructor looks up each required view and fails if it is missing or of the wrong
 * type. It sends clicks on both buttons to onViewClicked through debouncing listeners. unbind
 * reverses all of this once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class AddExpenseFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is the mark that the bindings are cleared.
   */
  private AddExpenseFragment target;

  /**
   * Kept only so unbind can detach their click listeners.
   */
  private View btnSaveView;
  private View backAddExpenseView;

  public AddExpenseFragment_ViewBinding(final AddExpenseFragment target, View source) {
    this.target = target;

    View view;
    target.txtExpenseamt = Utils.findRequiredViewAsType(source, R.id.txtExpenseamt, "field 'txtExpenseamt'", EditText.class);
    target.txtacctid = Utils.findRequiredViewAsType(source, R.id.txtacctid, "field 'txtacctid'", EditText.class);
    target.txtnotes = Utils.findRequiredViewAsType(source, R.id.txtnotes, "field 'txtnotes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnsave' and method 'onViewClicked'");
    target.btnsave = Utils.castView(view, R.id.btn_save, "field 'btnsave'", Button.class);
    btnSaveView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap is less likely to send
    // the expense twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button is bound only for its click and has no field in the fragment.
    view = Utils.findRequiredView(source, R.id.back_add_expense, "method 'onViewClicked'");
    backAddExpenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddExpenseFragment target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so it stops holding the destroyed views.
    target.txtExpenseamt = null;
    target.txtacctid = null;
    target.txtnotes = null;
    target.btnsave = null;

    // Removing the listeners stops the views from keeping the fragment reachable.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    backAddExpenseView.setOnClickListener(null);
    backAddExpenseView = null;
  }
}
