/*
 * Shows the sales recorded between two dates as a list, newest first, and leads to the expense,
 * cash summary and per-sale detail screens. onCreateView fills the two date labels with defaults
 * and fetches at once. Each later date pick rewrites the labels, keeps the range ordered and
 * fetches again. getSalesListFromServer reads the labels, asks the server, stores the parsed rows
 * in the shared sales field and hands off to populateSalesList, which either builds a fresh
 * adapter or shows the no-result text. The two labels are the only record of the chosen range.
 */
package com.talnevex.wosul.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.SalesListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Sales;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalesFragment extends Fragment {
    /**
     * Prefix for every Log.d call below, so this screen's output can be filtered in logcat.
     */
    public static final String TAG = "--Wosul-- " + SalesFragment.class.getSimpleName();
    View rootView;
    LinearLayoutManager layoutManager;
    SalesListAdapter salesListAdapter;
    /**
     * Rows of the last parsed response. It is set to null at the start of each request, so it
     * stays null after a failed or empty reply, and populateSalesList then shows the no-result
     * text. Every reply writes here, so with several requests in flight the last one to arrive
     * decides what is shown.
     */
    ArrayList<Sales> sales;

    @BindView(R.id.txtFromDate)
    TextView txtFromDate;
    @BindView(R.id.txtToDate)
    TextView txtToDate;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    //Expense
    @BindView(R.id.btn_expense)
    Button expense;

    @BindView(R.id.btn_cashsummary)
    Button cashSummary;

    /**
     * Binding must happen before any bound field is touched, because those views are null until
     * ButterKnife.bind assigns them. The default range runs from Helper.getLastMonthDate to today.
     * The first fetch starts before the view is even returned, so the progress layout can be
     * visible on first display.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales, container, false);
        // Keeps the soft keyboard hidden when this screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ButterKnife.bind(this, rootView);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        String fromStartDate = Helper.getLastMonthDate();
        String toEndDate = Helper.getCurrentDate();
        txtFromDate.setText(fromStartDate);
        txtToDate.setText(toEndDate);

        getSalesListFromServer();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * One handler serves all four clickable views and dispatches by view id; an id not listed
     * falls through and does nothing.
     */
    @OnClick({R.id.btn_expense, R.id.btn_cashsummary, R.id.txtFromDate, R.id.txtToDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txtFromDate:
                showFromDatePickerDialog();
                break;
            case R.id.txtToDate:
                showToDatePickerDialog();
                break;
            case R.id.btn_expense:
                gotoexpenseFragment();
                break;
            case R.id.btn_cashsummary:
                gotoCashsummaryFragment();
                break;

        }
    }

    /**
     * Replaces whatever fills R.id.contentView with a new ExpenseFragment. addToBackStack lets
     * Back return here. commitAllowingStateLoss avoids the exception a plain commit throws once
     * the activity has saved its state, at the cost that the change may be lost if that state is
     * restored.
     */
    private void gotoexpenseFragment() {

        ExpenseFragment originDetailFragment = new ExpenseFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, originDetailFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Same transaction as gotoexpenseFragment, but it opens CashSummaryFragment.
     */
    private void gotoCashsummaryFragment() {

        CashSummaryFragment originDetailFragment = new CashSummaryFragment();
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, originDetailFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Opens a picker preset to the current from-date. On a pick it writes the date back, moves the
     * to-date along when the ordering check fails, and reloads the list.
     */
    private void showFromDatePickerDialog() {
        int selectedYear;
        int selectedMonth;
        int selectedDay;
        String selectedDatefromtxtView = txtFromDate.getText().toString().trim();
        // An empty label falls back to today's date; the parse below relies on
        // Helper.getCurrentDate giving the same dash-separated form.
        if (selectedDatefromtxtView.equalsIgnoreCase("")) {
            selectedDatefromtxtView = Helper.getCurrentDate();
        }

        // Dates are shown as dd-MM-yyyy
        selectedDay = Integer.parseInt(selectedDatefromtxtView.substring(0, selectedDatefromtxtView.indexOf("-")));
        // Parts are split on the first and last dash. A text of 07-09-… gives day 7 and month 9 -
        // 1 = 8, because DatePickerDialog counts months from zero.
        selectedMonth = Integer.parseInt(selectedDatefromtxtView.substring(selectedDatefromtxtView.indexOf("-") + 1, selectedDatefromtxtView.lastIndexOf("-"))) - 1;
        selectedYear = Integer.parseInt(selectedDatefromtxtView.substring(selectedDatefromtxtView.lastIndexOf("-") + 1));

        DatePickerDialog fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Converts back to a one-based month and pads both parts to two digits, so
                // monthOfYear 0 with day 5 becomes 05-01 before the year.
                int month = monthOfYear + 1;
                String sDate = String.valueOf(dayOfMonth);
                String sMonth = String.valueOf(month);
                if (month < 10)
                    sMonth = "0" + month;
                if (dayOfMonth < 10)
                    sDate = "0" + dayOfMonth;


                String date = sDate + "-" + sMonth + "-" + year;

                txtFromDate.setText(date);

                String startingDate = txtFromDate.getText().toString();
                String endingDate = txtToDate.getText().toString();

                // The pair is compared as label text after the new from-date has been written.
                // When Helper.isPreviousDate returns false, the to-date is set equal to the
                // from-date, which collapses the range to that single day.
                boolean isStartDateAheadofEndDate = Helper.isPreviousDate(startingDate, endingDate);
                Log.d(TAG, "From: " + startingDate + " , To: " + endingDate + " => " + isStartDateAheadofEndDate);

                if (!isStartDateAheadofEndDate) {
                    txtToDate.setText(date);
                }
                // Every pick reloads, even when the date did not change.
                getSalesListFromServer();

            }
        }, selectedYear, selectedMonth, selectedDay);
        fromDatePickerDialog.setTitle("Select Date");
        fromDatePickerDialog.setCanceledOnTouchOutside(false);
        fromDatePickerDialog.show();
    }

    /**
     * Mirror of showFromDatePickerDialog: here the to-date is the one picked, and the from-date is
     * pulled onto it when the check fails.
     */
    private void showToDatePickerDialog() {
        int selectedYear;
        int selectedMonth;
        int selectedDay;
        String selectedDatefromtxtView = txtToDate.getText().toString().trim();
        if (selectedDatefromtxtView.equalsIgnoreCase("")) {
            selectedDatefromtxtView = Helper.getCurrentDate();
        }

        // Dates are shown as dd-MM-yyyy
        selectedDay = Integer.parseInt(selectedDatefromtxtView.substring(0, selectedDatefromtxtView.indexOf("-")));
        selectedMonth = Integer.parseInt(selectedDatefromtxtView.substring(selectedDatefromtxtView.indexOf("-") + 1, selectedDatefromtxtView.lastIndexOf("-"))) - 1;
        selectedYear = Integer.parseInt(selectedDatefromtxtView.substring(selectedDatefromtxtView.lastIndexOf("-") + 1));
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                int month = monthOfYear + 1;
                String sDate = String.valueOf(dayOfMonth);
                String sMonth = String.valueOf(month);
                if (month < 10)
                    sMonth = "0" + month;
                if (dayOfMonth < 10)
                    sDate = "0" + dayOfMonth;
                String date = sDate + "-" + sMonth + "-" + year;

                txtToDate.setText(date);

                String startingDate = txtFromDate.getText().toString();
                String endingDate = txtToDate.getText().toString();

                boolean isStartDateAheadofEndDate = Helper.isPreviousDate(startingDate, endingDate);
                Log.d(TAG, "From: " + startingDate + " , To: " + endingDate + " => " + isStartDateAheadofEndDate);

                // The arguments stay in from, to order, so the same check as in the from picker
                // decides; on false the from-date moves to the picked day.
                if (!isStartDateAheadofEndDate) {
                    txtFromDate.setText(date);
                }
                getSalesListFromServer();

            }
        }, selectedYear, selectedMonth, selectedDay);
        toDatePickerDialog.setTitle("Select Date");
        toDatePickerDialog.setCanceledOnTouchOutside(false);
        toDatePickerDialog.show();
    }


    /**
     * Opens the detail screen for one sale, keyed by its transaction id; a null item does nothing.
     */
    private void toSalesDetailsFragment(Sales sale) {
        if (sale != null) {
            SalesDetailsFragment salesDetailsFragment = new SalesDetailsFragment(sale.getTranId());
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentView, salesDetailsFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Visibility is reset first so that an earlier empty state does not hide a new list. A new
     * adapter and layout manager are built on every call rather than the old ones being updated.
     */
    private void populateSalesList() {
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (sales != null && sales.size() > 0) {
            // Newest first
            Collections.sort(sales, new Comparator<Sales>() {
                // Arguments are swapped against natural order, so the later posting date sorts
                // first; this relies on getPostedOn values comparing in time order.
                public int compare(Sales obj, Sales other) {
                    return other.getPostedOn().compareTo(obj.getPostedOn());
                }
            });

            salesListAdapter = new SalesListAdapter(getActivity(), sales);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(salesListAdapter);
            salesListAdapter.notifyDataSetChanged();

            salesListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    // The row is read back through the adapter by position, and that matches the
                    // sorted sales list passed to it.
                    Sales item = salesListAdapter.getItem(position);
                    toSalesDetailsFragment(item);
                }

                // Long presses are ignored.
                @Override
                public void onItemLongClick(int position, View view) {

                }
            });
        } else {
            noResultTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Without a stored token or a network connection nothing happens: the list, the labels and the
     * progress layout stay as they were. Otherwise it clears sales, shows progress and queues the
     * request. Retrofit on Android delivers the callback later on the main thread.
     */
    private void getSalesListFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Labels are turned into the server's date form by Helper.convertToServerFormat and are
        // trimmed before sending.
        String startDate = Helper.convertToServerFormat(txtFromDate.getText().toString());
        String endDate = Helper.convertToServerFormat (txtToDate.getText().toString());

        Log.d(TAG, "Get Sales From: " + startDate + " , To: " + endDate);

        if (token != null && Helper.isOnline(getActivity())) {
            sales = null;
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getSalesList(token, startDate.trim(), endDate.trim());
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            // TypeToken keeps the generic element type that erasure would drop, so
                            // Gson builds Sales objects rather than maps.
                            Type type = new TypeToken<ArrayList<Sales>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // An empty or missing body leaves sales null, which leads to the
                            // no-result text.
                            if (response.body() != null && response.body().size() > 0) {
                                sales = gson.fromJson(response.body(), type);
                            }
                        } else {
                            // A non-success code is reported through the helper. The list is still
                            // rebuilt below and shows the empty state, since sales was cleared.
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));

                    }

                    // Runs after every response, so progress is hidden and the list area updated
                    // whatever the outcome.
                    populateSalesList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // The callback can arrive after the fragment has left its activity. getString
                    // and the dialog need an attached context, so it stops here.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    // sales is still null from the start of the request, so this shows the
                    // no-result text behind the error dialog.
                    populateSalesList();
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));

                }
            });
        }

    }


}
