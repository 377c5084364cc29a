/*
 * Shows inventory transfers fetched from the server for a from/to date range, and routes to the
 * add, product, group, type and detail screens. onCreateView fills both date fields with defaults
 * and makes the first fetch. Each date picked in either dialog rewrites its text field, pulls the
 * other field along when the order check fails, and fetches again. getInventoryListFromServer
 * reads the range back from the two text fields, so those fields are the only record of the range.
 * Its callbacks store the parsed list in inventories and hand off to populateInventoryList, which
 * rebuilds the adapter and wires row taps to the details screen.
 */
package com.talnevex.wosul.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.talnevex.wosul.adapter.InventoryListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Inventory;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryFragmant extends Fragment {

    View rootView;
    /**
     * Log tag used by every Log.d call in this class.
     */
    public static final String TAG = "--Wosul-- " + InventoryFragmant.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    @BindView(R.id.spnrActionButton)
    Spinner spnrActionButton;
    @BindView(R.id.txtFromDate)
    TextView txtFromDate;
    @BindView(R.id.txtToDate)
    TextView txtToDate;

    /**
     * The last list parsed from the server. It is set to null before each request, so it stays
     * null when a 200 reply carries an empty array.
     */
    ArrayList<Inventory> inventories;
    LinearLayoutManager layoutManager;
    InventoryListAdapter inventoryListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory, container, false);
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding must happen before any use of the annotated view fields below, which are null
        // until then.
        ButterKnife.bind(this, rootView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        initSpinnerListener();
        // Defaults are set before the first fetch because getInventoryListFromServer reads the
        // range from these text views.
        String fromDate = Helper.getLastMonthDate();
        String toDate = Helper.getCurrentDate();
        txtFromDate.setText(fromDate);
        txtToDate.setText(toDate);
        getInventoryListFromServer();
        return rootView;
    }

    private void initSpinnerListener() {
        // Position 0 has no case and does nothing, so it acts as the spinner's idle entry.
        // Positions 1 to 4 each replace this screen with another fragment.
        spnrActionButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 1:
                        toAddInventoryTransferFragment();
                        break;
                    case 2:
                        toInventoryProductsFragment();
                        break;
                    case 3:
                        toProductsGroupFragment();
                        break;
                    case 4:
                        toInventoryProductTypeFragment();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A Spinner only reports a selection when it changes, so resetting to 0 on return lets the
        // user choose the same action again. The reset itself lands on the idle entry and
        // navigates nowhere.
        spnrActionButton.setSelection(0);

    }

    /**
     * The add button opens the same screen as spinner position 1.
     */
    @OnClick({R.id.txtFromDate, R.id.txtToDate, R.id.btnAddInventory})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txtFromDate:
                showFromDatePickerDialog();
                break;
            case R.id.txtToDate:
                showToDatePickerDialog();
                break;
            case R.id.btnAddInventory:
                toAddInventoryTransferFragment();
                break;
        }
    }

    private void showFromDatePickerDialog() {

        // Dates are shown as dd-MM-yyyy
        String fromDate = txtFromDate.getText().toString().trim();
        // An empty field falls back to today, so the parse below always has a dash-separated date
        // to split.
        if (fromDate.equalsIgnoreCase("")) {
            fromDate = Helper.getCurrentDate();
        }
        // The text is split on its first and last dash. For a field starting 07-09, the dialog
        // gets day 7 and month 8, because DatePickerDialog counts months from 0.
        int day = Integer.parseInt(fromDate.substring(0, fromDate.indexOf("-")));
        int month = Integer.parseInt(fromDate.substring(fromDate.indexOf("-") + 1, fromDate.lastIndexOf("-"))) - 1;
        int year = Integer.parseInt(fromDate.substring(fromDate.lastIndexOf("-") + 1));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String from_dayStr = String.valueOf(dayOfMonth);
                String from_monthStr = String.valueOf(monthOfYear + 1);
                String from_yearStr = String.valueOf(year);
                // Pads the day and month to two digits. Day 7 with monthOfYear 8 gives "07" and
                // "09", matching the dd-MM-yyyy text the parser above expects.
                from_monthStr = ((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : from_monthStr;
                from_dayStr = (dayOfMonth < 10) ? "0" + dayOfMonth : from_dayStr;

                String fullDateStr = from_dayStr + "-" + from_monthStr + "-" + from_yearStr;

                txtFromDate.setText(fullDateStr);
                String fromD = txtFromDate.getText().toString();
                String toD = txtToDate.getText().toString();
                // If Helper.isPreviousDate returns false for the new from date and the current to
                // date, the to field is set equal to the from date before fetching.
                boolean res = Helper.isPreviousDate(fromD, toD);
                Log.d(TAG, "From: " + fromD + " , To: " + toD + " => " + res);
                if (!res) {
                    txtToDate.setText(fullDateStr);
                }
                // Every confirmed pick triggers a fresh fetch. Cancelling the dialog leaves the
                // list as it was.
                getInventoryListFromServer();
            }
        }, year, month, day);
        datePickerDialog.setTitle("Select Date");
        // Only the dialog's own buttons close it.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    private void showToDatePickerDialog() {

        // Dates are shown as dd-MM-yyyy
        String toDate = txtToDate.getText().toString().trim();
        if (toDate.equalsIgnoreCase("")) {
            toDate = Helper.getCurrentDate();
        }
        // Same dash-based parse as the from dialog, with the month shifted to DatePickerDialog's
        // zero-based count.
        int day = Integer.parseInt(toDate.substring(0, toDate.indexOf("-")));
        int month = Integer.parseInt(toDate.substring(toDate.indexOf("-") + 1, toDate.lastIndexOf("-"))) - 1;
        int year = Integer.parseInt(toDate.substring(toDate.lastIndexOf("-") + 1));
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String to_dayStr = String.valueOf(dayOfMonth);
                String to_monthStr = String.valueOf(monthOfYear + 1);
                String to_yearStr = String.valueOf(year);
                to_monthStr = ((monthOfYear + 1) < 10) ? "0" + (monthOfYear + 1) : to_monthStr;
                to_dayStr = (dayOfMonth < 10) ? "0" + dayOfMonth : to_dayStr;

                String fullDateStr = to_dayStr + "-" + to_monthStr + "-" + to_yearStr;
                txtToDate.setText(fullDateStr);


                String fromD = txtFromDate.getText().toString();
                String toD = txtToDate.getText().toString();
                boolean res = Helper.isPreviousDate(fromD, toD);
                Log.d(TAG, "From: " + fromD + " , To: " + toD + " => " + res);
                // Mirrors the from dialog: when the check fails, the from field is moved to the
                // newly picked to date.
                if (!res) {
                    txtFromDate.setText(fullDateStr);
                }

                getInventoryListFromServer();
            }
        }, year, month, day);
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    private void toAddInventoryTransferFragment() {
        AddInventoryTransferFragment addInventoryTransferFragment = new AddInventoryTransferFragment();
        // Replaces whatever sits in contentView and adds the change to the back stack, so Back
        // returns to this list. commitAllowingStateLoss lets the commit go through even after the
        // activity's state is saved, but then this transaction is not restored.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, addInventoryTransferFragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void toInventoryProductsFragment() {
        InventoryProductsFragment fragment = new InventoryProductsFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }


    private void toProductsGroupFragment() {
        InventoryProductGroupFragment fragment = new InventoryProductGroupFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }


    private void toInventoryProductTypeFragment() {
        InventoryProductTypeFragment fragment = new InventoryProductTypeFragment();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void toInventoryDetailsFragment(Inventory inventory) {
        // A null item is ignored and no screen opens.
        if (inventory != null) {
            InventoryTransferDetailsFragment tree = new InventoryTransferDetailsFragment(inventory);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentView, tree).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void populateInventoryList() {
        // Starts from the empty state and switches only when there is at least one item, so both a
        // null list and an empty list show the no-result text.
        noResultTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (inventories != null && inventories.size() > 0) {
            noResultTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built on every refresh, so the click listener has to be attached to
            // it each time.
            inventoryListAdapter = new InventoryListAdapter(getActivity(), inventories);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(inventoryListAdapter);
            inventoryListAdapter.notifyDataSetChanged();

            inventoryListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Maps the tapped position back to its Inventory through the current adapter.
                    Inventory inventory = inventoryListAdapter.getItem(position);
                    toInventoryDetailsFragment(inventory);
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        }

    }

    private void getInventoryListFromServer() {
        // When the token is missing or the device is offline, no request is made and neither the
        // list nor the date fields change.
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Dates go from the shown text through Helper.convertToServerFormat before being sent.
        String fromDateStr = Helper.convertToServerFormat(txtFromDate.getText().toString());
        String toDateStr = Helper.convertToServerFormat(txtToDate.getText().toString());
        Log.d(TAG, "Get Inventory From: " + fromDateStr + " , To: " + toDateStr);
        if (token != null && Helper.isOnline(getActivity())) {
            // Cleared before the request so that a failure or an empty reply does not show rows
            // from an earlier range.
            inventories = null;
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.getInventoryList(token, fromDateStr.trim(), toDateStr.trim()).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        // Only Constants.ApiSuccess yields a list. Other codes go to
                        // Helper.manageArrayErrorResonse and leave inventories null.
                        if (response.code() == Constants.ApiSuccess) {
                            Type listType = new com.google.gson.reflect.TypeToken<ArrayList<Inventory>>() {
                            }.getType();
                            Gson gson = new Gson();
                            if (response.body() != null && response.body().size() > 0) {
                                inventories = gson.fromJson(response.body(), listType);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    // Runs on every response path, so the no-result text shows after errors as
                    // well as after empty replies.
                    populateInventoryList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Returns early once the fragment is detached, because the dialog and
                    // getString below need an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    populateInventoryList();
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });

        }
    }


}
