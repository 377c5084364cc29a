/*
 * Connects AddInventoryTransferFragment to its layout. The constructor looks up five views by id
 * into the fragment's fields and gives four other views click listeners that all forward to
 * onViewClicked. Those four views are kept in fields so that unbind can detach their listeners.
 * unbind clears the fragment's view fields and the listeners; it works once, and a second call
 * throws IllegalStateException.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class AddInventoryTransferFragment_ViewBinding implements Unbinder {
  private AddInventoryTransferFragment target;

  /**
   * The four clicked views are held here only so unbind can remove their listeners.
   */
  private View view2131361909;

  private View view2131362089;

  private View view2131362097;

  private View view2131362344;

  public AddInventoryTransferFragment_ViewBinding(final AddInventoryTransferFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so the layout must contain all five views.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.edtTxtReferenceNumber = Utils.findRequiredViewAsType(source, R.id.edtTxtReferenceNumber, "field 'edtTxtReferenceNumber'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.edtTxtNote = Utils.findRequiredViewAsType(source, R.id.edtTxtNote, "field 'edtTxtNote'", EditText.class);
    view = Utils.findRequiredView(source, R.id.llDate, "method 'onViewClicked'");
    view2131362097 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another one. A fast
    // double tap on btnSave therefore triggers one save, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtAddNewProduct, "method 'onViewClicked'");
    view2131362344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAttachment, "method 'onViewClicked'");
    view2131362089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onViewClicked'");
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
    AddInventoryTransferFragment target = this.target;
    // Because target is cleared just below, any call after the first fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressLayout = null;
    target.txtDate = null;
    target.edtTxtReferenceNumber = null;
    target.recyclerView = null;
    target.edtTxtNote = null;

    // Removing the listeners drops the views' references to the fragment through the forwarding
    // listeners.
    view2131362097.setOnClickListener(null);
    view2131362097 = null;
    view2131362344.setOnClickListener(null);
    view2131362344 = null;
    view2131362089.setOnClickListener(null);
    view2131362089 = null;
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}
