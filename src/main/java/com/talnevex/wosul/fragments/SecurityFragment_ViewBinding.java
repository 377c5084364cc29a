/*
 * Binds SecurityFragment's progress layout and three password fields by id, and routes clicks on
 * the update button to onViewClicked through a debouncing listener. The button itself is not
 * stored on the fragment. Only this binding keeps it, so that unbind can detach its listener after
 * clearing the fragment's fields.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class SecurityFragment_ViewBinding implements Unbinder {
  private SecurityFragment target;

  private View updatePasswordView;

  public SecurityFragment_ViewBinding(final SecurityFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtOldPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtOldPassword, "field 'edtTxtOldPassword'", EditText.class);
    target.edtTxtNewPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtNewPassword, "field 'edtTxtNewPassword'", EditText.class);
    target.edtTxtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edtTxtConfirmPassword, "field 'edtTxtConfirmPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnUpdatePassword, "method 'onViewClicked'");
    updatePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SecurityFragment target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtOldPassword = null;
    target.edtTxtNewPassword = null;
    target.edtTxtConfirmPassword = null;

    updatePasswordView.setOnClickListener(null);
    updatePasswordView = null;
  }
}
