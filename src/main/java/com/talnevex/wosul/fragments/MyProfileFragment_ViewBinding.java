/*
 * Binds MyProfileFragment's progress layout and five text views with ButterKnife, failing if any
 * required view is missing or has the wrong type. It wires no click listeners. unbind nulls each
 * bound field and may run only once; a second call throws IllegalStateException.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class MyProfileFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; null once unbind has run.
   */
  private MyProfileFragment target;

  @UiThread
  public MyProfileFragment_ViewBinding(MyProfileFragment target, View source) {
    this.target = target;

    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", TextView.class);
    target.txtOffice = Utils.findRequiredViewAsType(source, R.id.txtOffice, "field 'txtOffice'", TextView.class);
    target.txtUserType = Utils.findRequiredViewAsType(source, R.id.txtUserType, "field 'txtUserType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.txtName = null;
    target.txtEmail = null;
    target.txtPhone = null;
    target.txtOffice = null;
    target.txtUserType = null;
  }
}
