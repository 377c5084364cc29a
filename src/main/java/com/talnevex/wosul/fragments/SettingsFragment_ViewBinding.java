/*
 * Connects the settings screen's layout to a SettingsFragment: the constructor looks up each view
 * by id and stores it in the fragment's fields, and unbind later undoes all of that. Four views
 * (two images and two buttons) also get click listeners, and every one of them calls the
 * fragment's single onViewClicked method. The binding keeps the fragment and the clicked views in
 * its own fields so that unbind can null the fragment's fields and remove the listeners. Call the
 * constructor once after the layout is inflated and unbind exactly once after that.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment being bound. Unbind sets it to null, and the null check in unbind relies
   * on that to detect a second call.
   */
  private SettingsFragment target;

  /**
   * Holds the clickable image view so that unbind can remove its click listener. The three fields
   * below do the same for the other clickable views.
   */
  private View view7f0a010b;

  private View view7f0a010c;

  private View view7f0a0087;

  private View view7f0a0088;

  /**
   * Each lookup is required: a missing id makes the Utils helper throw, and the quoted text names
   * the field in that error. The lookups run in order, so the first missing view stops the
   * binding.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    target.txtoffice = Utils.findRequiredViewAsType(source, R.id.txtoffice, "field 'txtoffice'", EditText.class);
    target.txtemail = Utils.findRequiredViewAsType(source, R.id.txtemail, "field 'txtemail'", EditText.class);
    target.txtweb = Utils.findRequiredViewAsType(source, R.id.txtweb, "field 'txtweb'", EditText.class);
    target.txtphone = Utils.findRequiredViewAsType(source, R.id.txtphone, "field 'txtphone'", EditText.class);
    target.txtregno = Utils.findRequiredViewAsType(source, R.id.txtregno, "field 'txtregno'", EditText.class);
    target.txtvatregnum = Utils.findRequiredViewAsType(source, R.id.txtvatregnum, "field 'txtvatregnum'", EditText.class);
    target.txtaddline1 = Utils.findRequiredViewAsType(source, R.id.txtaddline1, "field 'txtaddline1'", EditText.class);
    target.txtaddline2 = Utils.findRequiredViewAsType(source, R.id.txtaddline2, "field 'txtaddline2'", EditText.class);
    target.txtstreet = Utils.findRequiredViewAsType(source, R.id.txtstreet, "field 'txtstreet'", EditText.class);
    target.txtaddcity = Utils.findRequiredViewAsType(source, R.id.txtaddcity, "field 'txtaddcity'", EditText.class);
    target.txtstate = Utils.findRequiredViewAsType(source, R.id.txtstate, "field 'txtstate'", EditText.class);
    target.txtaddcountry = Utils.findRequiredViewAsType(source, R.id.txtaddcountry, "field 'txtaddcountry'", EditText.class);
    target.txtPOBOX = Utils.findRequiredViewAsType(source, R.id.txtPOBOX, "field 'txtPOBOX'", EditText.class);
    target.txtaddZIP = Utils.findRequiredViewAsType(source, R.id.txtaddZIP, "field 'txtaddZIP'", EditText.class);
    target.txttwitter = Utils.findRequiredViewAsType(source, R.id.txttwitter, "field 'txttwitter'", EditText.class);
    target.txtfb = Utils.findRequiredViewAsType(source, R.id.txtfb, "field 'txtfb'", EditText.class);
    target.txtinsta = Utils.findRequiredViewAsType(source, R.id.txtinsta, "field 'txtinsta'", EditText.class);
    target.txtyoutube = Utils.findRequiredViewAsType(source, R.id.txtyoutube, "field 'txtyoutube'", EditText.class);
    target.txtsnap = Utils.findRequiredViewAsType(source, R.id.txtsnap, "field 'txtsnap'", EditText.class);
    // The view is looked up first and cast afterwards because the same view is stored on the
    // fragment, kept here and given a listener.
    view = Utils.findRequiredView(source, R.id.imgecomm, "field 'imgecomm' and method 'onViewClicked'");
    target.imgecomm = Utils.castView(view, R.id.imgecomm, "field 'imgecomm'", ImageView.class);
    view7f0a010b = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same method, so onViewClicked has to tell the sources apart
        // by the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgeinvoicelogo, "field 'imgeinvoicelogo' and method 'onViewClicked'");
    target.imgeinvoicelogo = Utils.castView(view, R.id.imgeinvoicelogo, "field 'imgeinvoicelogo'", ImageView.class);
    view7f0a010c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_settings, "field 'btn_save_settings' and method 'onViewClicked'");
    target.btn_save_settings = Utils.castView(view, R.id.btn_save_settings, "field 'btn_save_settings'", Button.class);
    view7f0a0087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.spnr_lang = Utils.findRequiredViewAsType(source, R.id.spnr_lang, "field 'spnr_lang'", Spinner.class);
    // Only a listener is attached here, and no fragment field is set, so unbind has no fragment
    // field to clear for this button.
    view = Utils.findRequiredView(source, R.id.btn_setupgeidea, "method 'onViewClicked'");
    view7f0a0088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtoffice = null;
    target.txtemail = null;
    target.txtweb = null;
    target.txtphone = null;
    target.txtregno = null;
    target.txtvatregnum = null;
    target.txtaddline1 = null;
    target.txtaddline2 = null;
    target.txtstreet = null;
    target.txtaddcity = null;
    target.txtstate = null;
    target.txtaddcountry = null;
    target.txtPOBOX = null;
    target.txtaddZIP = null;
    target.txttwitter = null;
    target.txtfb = null;
    target.txtinsta = null;
    target.txtyoutube = null;
    target.txtsnap = null;
    target.imgecomm = null;
    target.imgeinvoicelogo = null;
    target.btn_save_settings = null;
    target.spnr_lang = null;

    // Each listener holds a reference to the fragment. Removing the listeners stops the views from
    // keeping the fragment alive after unbind.
    view7f0a010b.setOnClickListener(null);
    view7f0a010b = null;
    view7f0a010c.setOnClickListener(null);
    view7f0a010c = null;
    view7f0a0087.setOnClickListener(null);
    view7f0a0087 = null;
    view7f0a0088.setOnClickListener(null);
    view7f0a0088 = null;
  }
}
