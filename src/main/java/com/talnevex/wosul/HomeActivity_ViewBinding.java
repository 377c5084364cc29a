/*
 * Binds HomeActivity's views from a source view onto its fields, and gives ten views a debouncing
 * click listener that forwards to onViewClicked, so one method handles every menu tap and tells
 * them apart by the view passed in. Seven of the clickable views are also assigned to activity
 * fields; imgMenu, llSales and txtSettings are only wired, not stored. Each clickable view is kept
 * here as well, so unbind can remove its listener after clearing the activity's fields; unbind may
 * run only once.
 */
package com.talnevex.wosul;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Written by hand in the shape of the checked-in fragment bindings (no annotation processor runs):
 * binds HomeActivity's top bar, menus and progress overlay, and routes the ten menu views to its
 * onViewClicked. ButterKnife.bind(activity) finds this class by name.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null here means the bindings are gone, and a
   * second unbind throws.
   */
  private HomeActivity target;
  /**
   * One field per clickable view, read only by unbind to remove listeners; for imgMenu, llSales
   * and txtSettings these are the only references kept at all.
   */
  private View imgMenuView;
  private View llDashbordView;
  private View llSalesView;
  private View llPointOfSaleView;
  private View llInventoryView;
  private View llPurchasingView;
  private View imgProfilePicView;
  private View txtProfileView;
  private View txtSettingsView;
  private View txtLogoutView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The window's decor view contains the content layout, so every id set through setContentView
    // can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so every
    // listed view must be in the layout before binding; a layout without llPurchasing, for one,
    // fails at once.
    target.txtPageTitle = Utils.findRequiredViewAsType(source, R.id.txtPageTitle, "field 'txtPageTitle'", TextView.class);
    target.imgPageLogo = Utils.findRequiredViewAsType(source, R.id.imgPageLogo, "field 'imgPageLogo'", ImageView.class);
    // For a clickable field the view is found once, cast for the field, and that same instance
    // gets the listener and is kept for unbind.
    view = Utils.findRequiredView(source, R.id.imgProfilePic, "field 'imgProfilePic' and method 'onViewClicked'");
    target.imgProfilePic = Utils.castView(view, R.id.imgProfilePic, "field 'imgProfilePic'", ImageView.class);
    imgProfilePicView = view;
    // Every listener calls the same onViewClicked with the tapped view; debouncing drops a quick
    // repeat tap, so one tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgPlus = Utils.findRequiredViewAsType(source, R.id.imgPlus, "field 'imgPlus'", ImageView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    target.llMainMenu = Utils.findRequiredViewAsType(source, R.id.llMainMenu, "field 'llMainMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llDashbord, "field 'llDashbord' and method 'onViewClicked'");
    target.llDashbord = Utils.castView(view, R.id.llDashbord, "field 'llDashbord'", LinearLayout.class);
    llDashbordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPointOfSale, "field 'llPointOfSale' and method 'onViewClicked'");
    target.llPointOfSale = Utils.castView(view, R.id.llPointOfSale, "field 'llPointOfSale'", LinearLayout.class);
    llPointOfSaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInventory, "field 'llInventory' and method 'onViewClicked'");
    target.llInventory = Utils.castView(view, R.id.llInventory, "field 'llInventory'", LinearLayout.class);
    llInventoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPurchasing, "field 'llPurchasing' and method 'onViewClicked'");
    target.llPurchasing = Utils.castView(view, R.id.llPurchasing, "field 'llPurchasing'", LinearLayout.class);
    llPurchasingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUserMenu = Utils.findRequiredViewAsType(source, R.id.llUserMenu, "field 'llUserMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.txtProfile, "field 'txtProfile' and method 'onViewClicked'");
    target.txtProfile = Utils.castView(view, R.id.txtProfile, "field 'txtProfile'", TextView.class);
    txtProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtLogout, "field 'txtLogout' and method 'onViewClicked'");
    target.txtLogout = Utils.castView(view, R.id.txtLogout, "field 'txtLogout'", TextView.class);
    txtLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the views are wired but assigned to no activity field, so HomeActivity only
    // reaches them through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.imgMenu, "method 'onViewClicked'");
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSales, "method 'onViewClicked'");
    llSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSettings, "method 'onViewClicked'");
    txtSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above turns a repeated unbind into an exception
    // instead of a second pass.
    this.target = null;

    // Nulling the fields drops the activity's references to the layout's views; any later use of
    // them after unbind throws a null pointer exception.
    target.txtPageTitle = null;
    target.imgPageLogo = null;
    target.imgProfilePic = null;
    target.imgPlus = null;
    target.progressLayout = null;
    target.llMainMenu = null;
    target.llDashbord = null;
    target.llPointOfSale = null;
    target.llInventory = null;
    target.llPurchasing = null;
    target.llUserMenu = null;
    target.txtProfile = null;
    target.txtLogout = null;

    // Each listener holds the activity, so it is removed from its view before that view's field
    // here is dropped.
    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    llDashbordView.setOnClickListener(null);
    llDashbordView = null;
    llSalesView.setOnClickListener(null);
    llSalesView = null;
    llPointOfSaleView.setOnClickListener(null);
    llPointOfSaleView = null;
    llInventoryView.setOnClickListener(null);
    llInventoryView = null;
    llPurchasingView.setOnClickListener(null);
    llPurchasingView = null;
    imgProfilePicView.setOnClickListener(null);
    imgProfilePicView = null;
    txtProfileView.setOnClickListener(null);
    txtProfileView = null;
    txtSettingsView.setOnClickListener(null);
    txtSettingsView = null;
    txtLogoutView.setOnClickListener(null);
    txtLogoutView = null;
  }
}
