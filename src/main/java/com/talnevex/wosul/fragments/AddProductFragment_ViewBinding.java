/*
 * Connects AddProductFragment to its layout. The constructor looks up fourteen views by id into
 * the fragment's fields: progressLayout, five text fields and eight spinners. It then binds four
 * more views that are both fields and click targets, each with a DebouncingOnClickListener
 * forwarding to onViewClicked. unbind nulls all eighteen fields, detaches the four listeners and
 * throws IllegalStateException if it is called a second time.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class AddProductFragment_ViewBinding implements Unbinder {
  private AddProductFragment target;

  /**
   * The four clicked views are kept here only so unbind can remove their listeners.
   */
  private View view2131361909;

  private View view2131361911;

  private View view2131361898;

  private View view2131362058;

  public AddProductFragment_ViewBinding(final AddProductFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout or the view has a different type, so
    // a missing view stops binding at that line.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.edtTxtProductCode = Utils.findRequiredViewAsType(source, R.id.edtTxtProductCode, "field 'edtTxtProductCode'", EditText.class);
    target.edtTxtProductName = Utils.findRequiredViewAsType(source, R.id.edtTxtProductName, "field 'edtTxtProductName'", EditText.class);
    target.edtTxtBarcode = Utils.findRequiredViewAsType(source, R.id.edtTxtBarcode, "field 'edtTxtBarcode'", EditText.class);
    target.edtTxtCostPrice = Utils.findRequiredViewAsType(source, R.id.edtTxtCostPrice, "field 'edtTxtCostPrice'", EditText.class);
    target.edtTxtSelleingPrice = Utils.findRequiredViewAsType(source, R.id.edtTxtSelleingPrice, "field 'edtTxtSelleingPrice'", EditText.class);
    // Eight spinners are bound in a row here under the same rule: each must exist in the layout
    // and be a Spinner.
    target.spnrProductGroup = Utils.findRequiredViewAsType(source, R.id.spnrProductGroup, "field 'spnrProductGroup'", Spinner.class);
    target.spnrProductType = Utils.findRequiredViewAsType(source, R.id.spnrProductType, "field 'spnrProductType'", Spinner.class);
    target.spnrBrand = Utils.findRequiredViewAsType(source, R.id.spnrBrand, "field 'spnrBrand'", Spinner.class);
    target.spnrPreferredSupplier = Utils.findRequiredViewAsType(source, R.id.spnrPreferredSupplier, "field 'spnrPreferredSupplier'", Spinner.class);
    target.spnrUnit = Utils.findRequiredViewAsType(source, R.id.spnrUnit, "field 'spnrUnit'", Spinner.class);
    target.spnrIsTaxableItem = Utils.findRequiredViewAsType(source, R.id.spnrIsTaxableItem, "field 'spnrIsTaxableItem'", Spinner.class);
    target.spnrIsCostPriceIncludeTax = Utils.findRequiredViewAsType(source, R.id.spnrIsCostPriceIncludeTax, "field 'spnrIsCostPriceIncludeTax'", Spinner.class);
    target.spnrIsSellingPriceIncludeTax = Utils.findRequiredViewAsType(source, R.id.spnrIsSellingPriceIncludeTax, "field 'spnrIsSellingPriceIncludeTax'", Spinner.class);
    // For views that are both a field and a click target, the view is found once. castView then
    // checks its type before storing it, and the same object receives the listener.
    view = Utils.findRequiredView(source, R.id.imgaddproduct, "field 'addProductImage' and method 'onViewClicked'");
    target.addProductImage = Utils.castView(view, R.id.imgaddproduct, "field 'addProductImage'", ImageView.class);
    view2131362058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnDelete is bound the same way as the image, so the fragment holds the button and also
    // receives its clicks.
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    view2131361898 = view;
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
    // All four click targets share onViewClicked, so the view passed in is the only way the
    // handler can tell them apart.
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
    AddProductFragment target = this.target;
    // target is set to null right after this check, so a second unbind always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, including the four click targets, so the
    // fragment no longer holds views after unbind.
    target.progressLayout = null;
    target.edtTxtProductCode = null;
    target.edtTxtProductName = null;
    target.edtTxtBarcode = null;
    target.edtTxtCostPrice = null;
    target.edtTxtSelleingPrice = null;
    target.spnrProductGroup = null;
    target.spnrProductType = null;
    target.spnrBrand = null;
    target.spnrPreferredSupplier = null;
    target.spnrUnit = null;
    target.spnrIsTaxableItem = null;
    target.spnrIsCostPriceIncludeTax = null;
    target.spnrIsSellingPriceIncludeTax = null;
    target.addProductImage = null;
    target.btnDelete = null;
    target.btnUpdate = null;
    target.btnSave = null;

    // The listeners are detached through the views kept in these fields, because the fragment's
    // own references were nulled above.
    view2131362058.setOnClickListener(null);
    view2131362058 = null;
    view2131361898.setOnClickListener(null);
    view2131361898 = null;
    view2131361911.setOnClickListener(null);
    view2131361911 = null;
    view2131361909.setOnClickListener(null);
    view2131361909 = null;
  }
}
