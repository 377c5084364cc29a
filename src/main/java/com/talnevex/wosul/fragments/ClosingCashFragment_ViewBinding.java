/*
 * Looks up the closing-cash form's six text inputs, save button and progress layout in a given
 * root view, stores them in the fragment's fields and sends save-button taps to the fragment's
 * onViewClicked. unbind undoes this once, clearing the fields and the listener so the fragment and
 * the button stop referring to each other after the view is gone.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class ClosingCashFragment_ViewBinding implements Unbinder {
  private ClosingCashFragment target;

  private View view7f0a0086;

  public ClosingCashFragment_ViewBinding(final ClosingCashFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks the id or the
    // view has another type, so a layout change shows up here at bind time.
    target.txtbeginning = Utils.findRequiredViewAsType(source, R.id.txtbeginning, "field 'txtbeginning'", EditText.class);
    target.txtcashsales = Utils.findRequiredViewAsType(source, R.id.txtcashsales, "field 'txtcashsales'", EditText.class);
    target.tot_amt = Utils.findRequiredViewAsType(source, R.id.tot_amt, "field 'tot_amt'", EditText.class);
    target.txtcashsbmt = Utils.findRequiredViewAsType(source, R.id.txtcashsbmt, "field 'txtcashsbmt'", EditText.class);
    target.ed_sbmtto = Utils.findRequiredViewAsType(source, R.id.ed_sbmtto, "field 'ed_sbmtto'", EditText.class);
    target.txtmemo = Utils.findRequiredViewAsType(source, R.id.txtmemo, "field 'txtmemo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.btn_save, "field 'save'", Button.class);
    // The button is kept in view7f0a0086 so unbind can detach the listener, which holds the
    // fragment through the captured target.
    view7f0a0086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClosingCashFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtbeginning = null;
    target.txtcashsales = null;
    target.tot_amt = null;
    target.txtcashsbmt = null;
    target.ed_sbmtto = null;
    target.txtmemo = null;
    target.save = null;
    target.progressLayout = null;

    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
  }
}
