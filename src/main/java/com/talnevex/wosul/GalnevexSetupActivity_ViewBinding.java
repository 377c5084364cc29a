/*
 * Binds GalnevexSetupActivity's username and password fields and its initialize button from a
 * source view, and wires both the initialize and pair-device buttons to the activity's
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and may
 * run only once.
 */
package com.talnevex.wosul;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * ButterKnife view binding for GalnevexSetupActivity, in the shape the annotation processor
 * writes: the two text fields and the initialize button are bound, and both buttons send their
 * clicks to onViewClicked.
 */
public class GalnevexSetupActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees null and throws.
   */
  private GalnevexSetupActivity target;

  /**
   * Both button views are kept only so unbind can remove their listeners; the pair-device button
   * has no field on the activity.
   */
  private View btnInitializeView;

  private View btnPairdeviceView;

  /**
   * ButterKnife.bind(activity) comes here: the activity's whole window is the source.
   */
  @UiThread
  public GalnevexSetupActivity_ViewBinding(GalnevexSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalnevexSetupActivity_ViewBinding(final GalnevexSetupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from source, with the quoted text naming the
    // field, so a layout that loses a view fails at bind time rather than later.
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.psswrd, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_initialize, "field 'initialize' and method 'onViewClicked'");
    target.initialize = Utils.castView(view, R.id.btn_initialize, "field 'initialize'", Button.class);
    btnInitializeView = view;
    // DebouncingOnClickListener drops a quick repeat click, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pairdevice, "method 'onViewClicked'");
    btnPairdeviceView = view;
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
    GalnevexSetupActivity target = this.target;
    // Clearing target first makes a repeated unbind throw here instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.initialize = null;

    // Listeners are removed because each inner listener holds the activity.
    btnInitializeView.setOnClickListener(null);
    btnInitializeView = null;
    btnPairdeviceView.setOnClickListener(null);
    btnPairdeviceView = null;
  }
}
