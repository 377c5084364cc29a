/*
 * Shows the purchases in a from–to date range as a list, which it fetches from the server using
 * the stored user token. onCreateView binds the views, fills both date fields with a default or
 * kept range, and starts the first fetch. Each date picked in a dialog rewrites one field, pulls
 * the other field along if the range would be reversed, and fetches again. The fetch callback
 * fills the shared purchasings field, and populatePurchasingList turns that field into either a
 * list or a no-result message. Tapping a row or the purchase button replaces the content view with
 * a details or add fragment on the back stack.
 */
package com.talnevex.wosul.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.talnevex.wosul.adapter.PurchaseListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Purchasing;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseFragment extends Fragment {
    /**
     * Prefix for every Log.d call here, so this fragment's lines can be filtered in logcat.
     */
    public static final String TAG = "--Wosul-- " + PurchaseFragment.class.getSimpleName();
    View rootView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtFromDate)
    TextView txtFromDate;
    @BindView(R.id.txtToDate)
    TextView txtToDate;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    LinearLayoutManager layoutManager;
    /**
     * Holds the rows from the last fetch. It is set to null at the start of each fetch and filled
     * only by a successful, non-empty response, so populatePurchasingList reads null or empty as
     * no result.
     */
    ArrayList<Purchasing> purchasings;
    PurchaseListAdapter purchaseListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached; the fragment manager adds it to
        // container.
        rootView = inflater.inflate(R.layout.fragment_purchasing, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Runs before ButterKnife.bind. When the view is recreated, for example on return from the
        // back stack, these fields still point at the old views, so their text keeps the range the
        // user chose. On the first creation they are null, and the empty string selects the
        // defaults below.
        String keptFromDate = txtFromDate != null ? txtFromDate.getText().toString().trim() : "";
        String keptToDate = txtToDate != null ? txtToDate.getText().toString().trim() : "";
        // From here on the fields point to views in rootView; the binding throws if any required
        // id is missing from the layout.
        ButterKnife.bind(this, rootView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The defaults run from Helper.getLastMonthDate to the current date. Both must be in the
        // dash-separated day-month-year text that the pickers parse.
        String fromDate = keptFromDate.isEmpty() ? Helper.getLastMonthDate() : keptFromDate;
        String toDate = keptToDate.isEmpty() ? Helper.getCurrentDate() : keptToDate;
        txtFromDate.setText(fromDate);
        txtToDate.setText(toDate);
        // Loads with the default range, or the range already chosen when the view is recreated.
        // Other reloads happen only when a date is picked.
        getPurchasingListFromServer();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    /**
     * PurchaseFragment_ViewBinding routes all three clicks here, and the view id picks the action.
     */
    @OnClick({R.id.txtFromDate, R.id.txtToDate, R.id.btn_purchase})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txtFromDate:
                showFromDatePickerDialog();
                break;
            case R.id.txtToDate:
                showToDatePickerDialog();
                break;
            case R.id.btn_purchase:
                gotonewpuchase();
                break;
        }
    }

    /**
     * Puts AddPurchaseFragment in place of this one. Because of addToBackStack, Back returns here
     * and onCreateView runs again with the kept dates. commitAllowingStateLoss lets the commit go
     * through even after the activity has saved its state.
     */
    private void gotonewpuchase() {
        AddPurchaseFragment sectionFragment  = new AddPurchaseFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, sectionFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Method pop up the calender to pick the date.
     */
    private void showFromDatePickerDialog() {
        int year;
        int month;
        int day_of_month;
        // Initialize values with date selected previously.
        String selectedDate = txtFromDate.getText().toString().trim();
        // An empty field falls back to the current date, so the parse below always gets text.
        if (selectedDate.equalsIgnoreCase("")) {
            selectedDate = Helper.getCurrentDate();
        }
        // Splits day-month-year on the first and last dash. The month is reduced by 1 because
        // DatePickerDialog counts months from 0, so "05-03-" followed by a year gives day 5 and
        // month index 2.
        day_of_month = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
        month = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-") + 1, selectedDate.lastIndexOf("-"))) - 1;
        year = Integer.parseInt(selectedDate.substring(selectedDate.lastIndexOf("-") + 1));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Converts back to a 1-based month and zero-pads both parts, so day 5 in month
                // index 2 becomes "05-03-" plus the year. This is the same form the parse above
                // reads and Helper.convertToServerFormat later receives.
                monthOfYear = monthOfYear + 1;
                String mOfYear = String.valueOf(monthOfYear);
                String dofM = String.valueOf(dayOfMonth);
                if (monthOfYear < 10) mOfYear = "0" + monthOfYear;
                if (dayOfMonth < 10) dofM = "0" + dayOfMonth;
                String date = dofM + "-" + mOfYear + "-" + year;
                txtFromDate.setText(date);
                String startDate = txtFromDate.getText().toString();
                String endDate = txtToDate.getText().toString();
                // When Helper.isPreviousDate reports that the new from date is not before the to
                // date, the to date moves to the same day. The fetch then uses whatever both
                // fields now hold.
                boolean startDateIsLess = Helper.isPreviousDate(startDate, endDate);
                Log.d(TAG, "From: " + startDate + " , To: " + endDate + " => " + startDateIsLess);
                if (!startDateIsLess) {
                    txtToDate.setText(date);
                }
                getPurchasingListFromServer();
            }
        }, year, month, day_of_month);
        datePickerDialog.setTitle("Select Date");
        // Touching outside does not dismiss the dialog. Only a set date reaches onDateSet and
        // causes a reload.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * Mirrors showFromDatePickerDialog: it edits the to date and, when the range would be
     * reversed, moves the from date instead.
     */
    private void showToDatePickerDialog() {
        int year;
        int month;
        int day_of_month;
        // Initialize values with date selected previously.
        String selectedDate = txtToDate.getText().toString().trim();
        if (selectedDate.equalsIgnoreCase("")) {
            selectedDate = Helper.getCurrentDate();
        }
        day_of_month = Integer.parseInt(selectedDate.substring(0, selectedDate.indexOf("-")));
        month = Integer.parseInt(selectedDate.substring(selectedDate.indexOf("-") + 1, selectedDate.lastIndexOf("-"))) - 1;
        year = Integer.parseInt(selectedDate.substring(selectedDate.lastIndexOf("-") + 1));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                monthOfYear = monthOfYear + 1;
                String mOfYear = String.valueOf(monthOfYear);
                String dofM = String.valueOf(dayOfMonth);
                if (monthOfYear < 10) mOfYear = "0" + monthOfYear;
                if (dayOfMonth < 10) dofM = "0" + dayOfMonth;
                String date = dofM + "-" + mOfYear + "-" + year;
                txtToDate.setText(date);
                String startDate = txtFromDate.getText().toString();
                String endDate = txtToDate.getText().toString();
                boolean startDateIsLess = Helper.isPreviousDate(startDate, endDate);
                Log.d(TAG, "From: " + startDate + " , To: " + endDate + " => " + startDateIsLess);
                // A to date picked before the current from date pulls the from date onto it, which
                // leaves a one-day range.
                if (!startDateIsLess) {
                    txtFromDate.setText(date);
                }
                getPurchasingListFromServer();
            }
        }, year, month, day_of_month);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    private void toPurchaseDetailsFragment(Purchasing selectedPurchase) {
        // A null row opens nothing. PurchaseDetailsFragment receives the row through its
        // constructor and goes on the back stack like the add screen.
        if (selectedPurchase != null) {
            PurchaseDetailsFragment sectionFragment = new PurchaseDetailsFragment(selectedPurchase);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentView, sectionFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }
    /**
     * Shows the list first and switches to the no-result text only when purchasings is null or
     * empty, which covers failed, error and empty responses alike. Each call builds a fresh
     * adapter and layout manager over the current list and registers the row click listener on
     * that new adapter.
     */
    private void populatePurchasingList() {
        noResultTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (purchasings != null && purchasings.size() > 0) {
            purchaseListAdapter = new PurchaseListAdapter(getActivity(), purchasings);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(purchaseListAdapter);
            purchaseListAdapter.notifyDataSetChanged();
            purchaseListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The position is looked up in the adapter built over the current purchasings
                    // list.
                    Purchasing selectedPurchase = purchaseListAdapter.getItem(position);
                    toPurchaseDetailsFragment(selectedPurchase);
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        } else {
            noResultTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Reads the token and converts both displayed dates before the checks. With no stored token,
     * or when offline, nothing is sent, the progress stays hidden and the current list is left as
     * it is.
     */
    private void getPurchasingListFromServer() {
        String userToken = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        String fromDate = Helper.convertToServerFormat(txtFromDate.getText().toString());
        String toDate = Helper.convertToServerFormat(txtToDate.getText().toString());
        Log.d(TAG, "Get Purchased From: " + fromDate + " , To: " + toDate);
        if (userToken != null) {
            if (Helper.isOnline(getActivity())) {
                // Cleared before the call so that a failure or an empty body shows the no-result
                // text instead of rows from the previous range.
                purchasings = null;
                progressLayout.setVisibility(View.VISIBLE);
                // ApiClient.refreshApiClient runs before every request. enqueue runs the call
                // asynchronously, and Retrofit delivers its callbacks on the Android main thread.
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getPurchaseList(userToken,
                        fromDate.trim(), toDate.trim());
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        if (response != null) {
                            // Only Constants.ApiSuccess counts as success. Other codes go to
                            // Helper.manageArrayErrorResonse and leave purchasings null, and a
                            // successful but empty array is not parsed, so it also ends as null.
                            if ((response.code() == Constants.ApiSuccess)) {
                                Type listType = new TypeToken<ArrayList<Purchasing>>() {
                                }.getType();
                                Gson gson = new Gson();
                                if (response.body() != null) {
                                    if (response.body().size() > 0) {
                                        // The TypeToken keeps the Purchasing element type, so Gson
                                        // maps each JSON object in the array to a Purchasing.
                                        purchasings = gson.fromJson(response.body(), listType);
                                    }
                                }
                            } else {
                                Helper.manageArrayErrorResonse(getActivity(), response);
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                        }
                        // Runs after every response branch, so the list or the no-result text is
                        // refreshed before the progress is hidden.
                        populatePurchasingList();
                        progressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        // The fragment may be detached by the time the request fails, and
                        // getString needs an attached fragment, so the callback returns without
                        // touching the views.
                        if (getActivity() == null) {
                            return;
                        }
                        progressLayout.setVisibility(View.GONE);
                        populatePurchasingList();
                        // Shows the exception message, or the generic server error when the
                        // throwable has none.
                        Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                    }
                });
            }
        }
    }
}
