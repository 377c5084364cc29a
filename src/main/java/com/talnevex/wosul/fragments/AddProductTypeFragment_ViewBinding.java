/*
 * Connects an AddProductTypeFragment to its inflated layout for ButterKnife. The constructor
 * assigns the progress overlay, the code and name fields and the component spinner, then wires the
 * delete, update and save buttons to the fragment's onViewClicked, keeping each button in a field
 * here. unbind, allowed once, clears the fragment's seven view fields and detaches the three
 * listeners.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class AddProductTypeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second call throws.
   */
  private AddProductTypeFragment target;

  private View view2131361898;

  private View view2131361911;

  private View view2131361909;

  public AddProductTypeFragment_ViewBinding(final AddProductTypeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so a mismatch
    // between the inflated layout and the fragment fields fails when the fragment binds.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtCode = Utils.findRequiredViewAsType(source, R.id.edtTxtCode, "field 'edtTxtCode'", EditText.class);
    target.edtTxtName = Utils.findRequiredViewAsType(source, R.id.edtTxtName, "field 'edtTxtName'", EditText.class);
    target.spnrComponent = Utils.findRequiredViewAsType(source, R.id.spnrComponent, "field 'spnrComponent'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    view2131361898 = view;
    // Debounced so a rapid second tap does not send a second delete request; onViewClicked
    // separates the three buttons by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onViewClicked'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
    view2131361911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view2131361909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AddProductTypeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.edtTxtCode = null;
    target.edtTxtName = null;
    target.spnrComponent = null;
    target.btnDelete = null;
    target.btnUpdate = null;
    target.btnSave = null;

    // Removes the listeners, each of which captures the fragment, before dropping the stored
    // views.
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}
