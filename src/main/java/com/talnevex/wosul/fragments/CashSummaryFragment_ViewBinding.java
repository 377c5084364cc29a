/*
 * Binds CashSummaryFragment's tab layout, pager and back button from the inflated view, and sends
 * back-button clicks to onViewClicked through a debouncing listener. unbind clears the fields and
 * removes the listener, and it can run only once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.talnevex.wosul.R;

public class CashSummaryFragment_ViewBinding implements Unbinder {
  private CashSummaryFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's backCashsummary field is
   * nulled.
   */
  private View backCashsummaryView;

  public CashSummaryFragment_ViewBinding(final CashSummaryFragment target, View source) {
    this.target = target;

    View view;
    target.tabLayoutCashsummary = Utils.findRequiredViewAsType(source, R.id.tabLayoutCashsummary, "field 'tabLayoutCashsummary'", TabLayout.class);
    target.viewpagerCashsummary = Utils.findRequiredViewAsType(source, R.id.viewpagerCashsummary, "field 'viewpagerCashsummary'", ViewPager.class);
    // The lookup and the cast are separate so the plain view can also be stored and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.back_cashsummary, "field 'backCashsummary' and method 'onViewClicked'");
    target.backCashsummary = Utils.castView(view, R.id.back_cashsummary, "field 'backCashsummary'", Button.class);
    backCashsummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CashSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayoutCashsummary = null;
    target.viewpagerCashsummary = null;
    target.backCashsummary = null;

    // Goes through the binding's own reference, since target.backCashsummary was already set to
    // null above.
    backCashsummaryView.setOnClickListener(null);
    backCashsummaryView = null;
  }
}
