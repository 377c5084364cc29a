/*
 * Binds the dashboard fragment's progress layout, invoice and balance text views, line, bar and
 * pie charts and four filter spinners from a root view into the fragment's fields. All four
 * spinners share one item-selected path: each listener casts the reporting AdapterView to Spinner
 * and calls the fragment's spinnerItemSelected with it and the chosen position, so the fragment
 * must tell the spinners apart by that first argument. Each spinner is also kept in its own view
 * field so that unbind, which may run only once, can detach the listeners after clearing the
 * fragment's fields.
 */
package com.talnevex.wosul.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.talnevex.wosul.R;

public class DashbordFragment_ViewBinding implements Unbinder {
  private DashbordFragment target;

  /**
   * The four view fields hold the spinners whose listeners unbind has to remove; they are typed
   * View, so unbind casts them back to AdapterView.
   */
  private View view7f0a01c9;

  private View view7f0a01d1;

  private View view7f0a01d0;

  private View view7f0a01cb;

  public DashbordFragment_ViewBinding(final DashbordFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is absent from the layout or
    // the view is not of the given class, so every lookup here needs the full dashboard layout.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'progressLayout'", LinearLayout.class);
    // The spinner is fetched as a plain View first because the same reference is both cast into
    // the fragment field and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.spnrSalesBy, "field 'spnrSalesBy' and method 'spinnerItemSelected'");
    target.spnrSalesBy = Utils.castView(view, R.id.spnrSalesBy, "field 'spnrSalesBy'", Spinner.class);
    view7f0a01c9 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        // p0 is the spinner that fired and p2 the selected position, for example 2 when the third
        // entry is picked; the row view p1 and id p3 are not passed on.
        target.spinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), p2);
      }

      // A cleared selection is ignored; the fragment hears only about chosen positions.
      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // The amount and currency text views come in cash, credit and total triples for invoices and
    // cash, bank and total triples for balances; none of them gets a listener.
    target.txtCashInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.txtCashInvoiceAmount, "field 'txtCashInvoiceAmount'", TextView.class);
    target.txtCreditInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.txtCreditInvoiceAmount, "field 'txtCreditInvoiceAmount'", TextView.class);
    target.txtTotalInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.txtTotalInvoiceAmount, "field 'txtTotalInvoiceAmount'", TextView.class);
    target.txtCashInvoiceCurrency = Utils.findRequiredViewAsType(source, R.id.txtCashInvoiceCurrency, "field 'txtCashInvoiceCurrency'", TextView.class);
    target.txtCreditInvoiceCurrency = Utils.findRequiredViewAsType(source, R.id.txtCreditInvoiceCurrency, "field 'txtCreditInvoiceCurrency'", TextView.class);
    target.txtTotalInvoiceCurrency = Utils.findRequiredViewAsType(source, R.id.txtTotalInvoiceCurrency, "field 'txtTotalInvoiceCurrency'", TextView.class);
    target.txtCashBalance = Utils.findRequiredViewAsType(source, R.id.txtCashBalance, "field 'txtCashBalance'", TextView.class);
    target.txtBankBalance = Utils.findRequiredViewAsType(source, R.id.txtBankBalance, "field 'txtBankBalance'", TextView.class);
    target.txtTotalBalance = Utils.findRequiredViewAsType(source, R.id.txtTotalBalance, "field 'txtTotalBalance'", TextView.class);
    target.txtCashBalanceCurrency = Utils.findRequiredViewAsType(source, R.id.txtCashBalanceCurrency, "field 'txtCashBalanceCurrency'", TextView.class);
    target.txtBankBalanceCurrency = Utils.findRequiredViewAsType(source, R.id.txtBankBalanceCurrency, "field 'txtBankBalanceCurrency'", TextView.class);
    target.txtTotalBalanceCurrency = Utils.findRequiredViewAsType(source, R.id.txtTotalBalanceCurrency, "field 'txtTotalBalanceCurrency'", TextView.class);
    target.lcDailySales = Utils.findRequiredViewAsType(source, R.id.lcDailySales, "field 'lcDailySales'", LineChart.class);
    target.lcPurchaseSummary = Utils.findRequiredViewAsType(source, R.id.lcPurchaseSummary, "field 'lcPurchaseSummary'", LineChart.class);
    target.bcTopSellingItems = Utils.findRequiredViewAsType(source, R.id.bcTopSellingItems, "field 'bcTopSellingItems'", HorizontalBarChart.class);
    target.bcTopExpenses = Utils.findRequiredViewAsType(source, R.id.bcTopExpenses, "field 'bcTopExpenses'", HorizontalBarChart.class);
    // Same routing as spnrSalesBy: a pick here reaches the same spinnerItemSelected method, with
    // spnrTopSellingBy as its first argument.
    view = Utils.findRequiredView(source, R.id.spnrTopSellingBy, "field 'spnrTopSellingBy' and method 'spinnerItemSelected'");
    target.spnrTopSellingBy = Utils.castView(view, R.id.spnrTopSellingBy, "field 'spnrTopSellingBy'", Spinner.class);
    view7f0a01d1 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    // Third spinner on the shared path; the fragment receives spnrTopExpenseBy as the first
    // argument.
    view = Utils.findRequiredView(source, R.id.spnrTopExpenseBy, "field 'spnrTopExpenseBy' and method 'spinnerItemSelected'");
    target.spnrTopExpenseBy = Utils.castView(view, R.id.spnrTopExpenseBy, "field 'spnrTopExpenseBy'", Spinner.class);
    view7f0a01d0 = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.pcSales = Utils.findRequiredViewAsType(source, R.id.pcSales, "field 'pcSales'", PieChart.class);
    target.bcSalesExpense = Utils.findRequiredViewAsType(source, R.id.bcSalesExpense, "field 'bcSalesExpense'", BarChart.class);
    // Fourth spinner on the shared path, kept in view7f0a01cb for unbind.
    view = Utils.findRequiredView(source, R.id.spnrSalesExpenseBy, "field 'spnrSalesExpenseBy' and method 'spinnerItemSelected'");
    target.spnrSalesExpenseBy = Utils.castView(view, R.id.spnrSalesExpenseBy, "field 'spnrSalesExpenseBy'", Spinner.class);
    view7f0a01cb = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerItemSelected(Utils.castParam(p0, "onItemSelected", 0, "spinnerItemSelected", 0, Spinner.class), p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  public void unbind() {
    DashbordFragment target = this.target;
    // this.target is cleared before the fields, so a second unbind call finds null and throws
    // instead of running on a released binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views of a layout that may be
    // discarded.
    target.progressLayout = null;
    target.spnrSalesBy = null;
    target.txtCashInvoiceAmount = null;
    target.txtCreditInvoiceAmount = null;
    target.txtTotalInvoiceAmount = null;
    target.txtCashInvoiceCurrency = null;
    target.txtCreditInvoiceCurrency = null;
    target.txtTotalInvoiceCurrency = null;
    target.txtCashBalance = null;
    target.txtBankBalance = null;
    target.txtTotalBalance = null;
    target.txtCashBalanceCurrency = null;
    target.txtBankBalanceCurrency = null;
    target.txtTotalBalanceCurrency = null;
    target.lcDailySales = null;
    target.lcPurchaseSummary = null;
    target.bcTopSellingItems = null;
    target.bcTopExpenses = null;
    target.spnrTopSellingBy = null;
    target.spnrTopExpenseBy = null;
    target.pcSales = null;
    target.bcSalesExpense = null;
    target.spnrSalesExpenseBy = null;

    ((AdapterView<?>) view7f0a01c9).setOnItemSelectedListener(null);
    view7f0a01c9 = null;
    ((AdapterView<?>) view7f0a01d1).setOnItemSelectedListener(null);
    view7f0a01d1 = null;
    ((AdapterView<?>) view7f0a01d0).setOnItemSelectedListener(null);
    view7f0a01d0 = null;
    ((AdapterView<?>) view7f0a01cb).setOnItemSelectedListener(null);
    view7f0a01cb = null;
  }
}
