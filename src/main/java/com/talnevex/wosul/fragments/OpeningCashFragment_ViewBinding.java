/*
 * Connects OpeningCashFragment's view fields and Save click to the views of the inflated layout,
 * and undoes this on unbind. The constructor looks up each view by ID and throws, naming the
 * field, if a view is missing or has the wrong type. It then attaches a debounced click listener
 * that forwards to onViewClicked. unbind clears the fields and the listener, and it can run only
 * once.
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

public class OpeningCashFragment_ViewBinding implements Unbinder {
  private OpeningCashFragment target;

  /**
   * Holds the Save button so unbind can detach its listener.
   */
  private View view7f0a0086;

  public OpeningCashFragment_ViewBinding(final OpeningCashFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.btn_save, "field 'save'", Button.class);
    view7f0a0086 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap is unlikely to send two save requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.openingcash = Utils.findRequiredViewAsType(source, R.id.txtopeningcash, "field 'openingcash'", EditText.class);
    target.providedby = Utils.findRequiredViewAsType(source, R.id.txtProvidedby, "field 'providedby'", EditText.class);
    target.memo = Utils.findRequiredViewAsType(source, R.id.txtmemo, "field 'memo'", EditText.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OpeningCashFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.openingcash = null;
    target.providedby = null;
    target.memo = null;
    target.progressLayout = null;

    // Removing the listener drops its reference to the fragment, so the fragment can be released
    // even if the button outlives it.
    view7f0a0086.setOnClickListener(null);
    view7f0a0086 = null;
  }
}
