/*
 * Connects PurchaseFragment's annotated fields and click handler to the views of its layout. The
 * constructor finds each required id in source, assigns the typed view to the fragment, and gives
 * the three clickable views a debouncing listener that calls onViewClicked. unbind undoes all of
 * this and may run only once.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnevex.wosul.R;

public class PurchaseFragment_ViewBinding implements Unbinder {
    private PurchaseFragment target;

    /**
     * Kept so that unbind can detach the click listeners from these views.
     */
    private View view7f0a0250;
    private View view7f0a0296;
    private View view7f0a0085;

    public PurchaseFragment_ViewBinding(final PurchaseFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws IllegalStateException naming the field when the id is
        // absent, and castView throws the same way when the view has the wrong type.
        target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.txtFromDate, "field 'txtFromDate' and method 'onViewClicked'");
        target.txtFromDate = Utils.castView(view, R.id.txtFromDate, "field 'txtFromDate'", TextView.class);
        view7f0a0250 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a double tap opens one dialog or fragment, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtToDate, "field 'txtToDate' and method 'onViewClicked'");
        target.txtToDate = Utils.castView(view, R.id.txtToDate, "field 'txtToDate'", TextView.class);
        view7f0a0296 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.noResultTextView = Utils.findRequiredViewAsType(source, R.id.noResultTextView, "field 'noResultTextView'", TextView.class);
        // The button has no field in the fragment; only this binder keeps it, for unbind.
        view = Utils.findRequiredView(source, R.id.btn_purchase, "method 'onViewClicked'");
        view7f0a0085 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseFragment target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, the pre-bind reads in PurchaseFragment.onCreateView see null
        // and fall back to the default dates.
        target.progressLayout = null;
        target.txtFromDate = null;
        target.txtToDate = null;
        target.recyclerView = null;
        target.noResultTextView = null;

        view7f0a0250.setOnClickListener(null);
        view7f0a0250 = null;
        view7f0a0296.setOnClickListener(null);
        view7f0a0296 = null;
        view7f0a0085.setOnClickListener(null);
        view7f0a0085 = null;
    }
}
