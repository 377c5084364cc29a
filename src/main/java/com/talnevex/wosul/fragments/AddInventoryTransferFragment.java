/*
 * Runs a screen for entering an inventory transfer: a date, a reference number, a note and a list
 * of product rows shown in a RecyclerView. When the view is created it shows today's date and
 * fetches the office, admin user and unit lists, each only when the shared AppController holds
 * none. It then builds the product list with one blank row. All clicks go through onViewClicked:
 * adding a row appends an empty AddInventoryProduct and rebuilds the adapter, while saving reads
 * the rows back from the adapter, checks the first row and posts the request built by
 * RequestModel. Each network call is queued with Retrofit's enqueue and hides progressLayout in
 * its callbacks.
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
import android.widget.EditText;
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
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.AddInventoryProductAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.api.RequestModel;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.AddInventoryProduct;
import com.talnevex.wosul.models.AdminUser;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.Units;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddInventoryTransferFragment extends Fragment {
    /**
     * Log tag for the request and response messages written in performAddInventoryTransfer.
     */
    public static final String TAG = "--Wosul-- " + AddInventoryTransferFragment.class.getSimpleName();
    View rootView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtDate)
    TextView txtDate;
    @BindView(R.id.edtTxtReferenceNumber)
    EditText edtTxtReferenceNumber;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.edtTxtNote)
    EditText edtTxtNote;

    /**
     * Rows behind the product list. On save it is replaced by the adapter's items, and
     * populateInventoryProductList resets it to one blank row when it is null or empty.
     */
    ArrayList<AddInventoryProduct> inventoryProducts = new ArrayList<>();

    /**
     * Recreated by every populateInventoryProductList call around the current inventoryProducts;
     * onViewClicked reads the rows back from it before saving.
     */
    AddInventoryProductAdapter inventoryProductAdapter;
    /**
     * Installed in onCreateView, but populateInventoryProductList later sets a fresh
     * LinearLayoutManager on the RecyclerView, so this instance is replaced almost at once.
     */
    LinearLayoutManager layoutManager;


    public AddInventoryTransferFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_add_inventory, container, false);
        // Keeps the soft keyboard hidden when the screen opens, so it does not appear for the
        // first EditText.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding has to come before any use of txtDate, recyclerView or progressLayout below,
        // because those fields stay null until ButterKnife fills them.
        ButterKnife.bind(this, rootView);

        // Starts the date field at today's date. showDatePickerDialog later parses this same text
        // back into day, month and year.
        String date = Helper.getCurrentDate();
        txtDate.setText(date);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Each of these three loaders starts an asynchronous request only when its list in
        // AppController is empty. Their callbacks can therefore finish in any order, after this
        // method has returned the view.
        manageOfficeList();
        manageAdminUserList();
        getUnitsFromServer();

        // The list is still empty here, so the RecyclerView starts with a single blank product
        // row.
        populateInventoryProductList();
        return rootView;
    }


    /**
     * One handler serves four views; ButterKnife forwards each click here and the view id selects
     * the action.
     */
    @OnClick({R.id.btnSave, R.id.txtAddNewProduct, R.id.llDate, R.id.llAttachment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // Rows are read back from the adapter before validation, so the request uses the
                // adapter's current items rather than the list last handed to it.
                inventoryProducts = inventoryProductAdapter.getAllItems();

                if (checkValidation()) {
                    performAddInventoryTransfer();
                }

                break;
            case R.id.llDate:
                showDatePickerDialog();
                break;
            case R.id.txtAddNewProduct:
                // Appends a blank row. The adapter is rebuilt rather than told about one
                // insertion, so the whole list is redrawn.
                if (inventoryProducts == null || inventoryProducts.size() <= 0) {
                    inventoryProducts = new ArrayList<>();
                }
                inventoryProducts.add(new AddInventoryProduct());
                populateInventoryProductList();
                break;
            case R.id.llAttachment:
                // Attachments are not handled yet
                break;

        }
    }

    /**
     * Opens a DatePickerDialog preset to the date in txtDate, or to today when the text is empty.
     * The picked date is written back in the same zero-padded day-month-year form, so the next
     * call can parse it again.
     */
    private void showDatePickerDialog() {
        String currentDate = txtDate.getText().toString().trim();
        if (currentDate
                .equalsIgnoreCase("")) {
            currentDate = Helper.getCurrentDate();
        }


        // Date text is in dd-MM-yyyy form
        int day = Integer.parseInt(currentDate.substring(0,
                currentDate.indexOf("-")));
        // The month is the text between the first and the last dash; for example, a month text of
        // "11" parses to 11.
        int month = Integer.parseInt(currentDate
                .substring(currentDate.indexOf("-") + 1, currentDate
                        .lastIndexOf("-")));
        // DatePickerDialog counts months from 0, so the parsed month 11 is passed as 10. onDateSet
        // adds the one back.
        month = month - 1;
        // The year is everything after the last dash.
        int year = Integer.parseInt(currentDate.substring(currentDate
                .lastIndexOf("-") + 1));

        DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    // Holds the last date the listener formatted.
                    String dateMonth;

                    @Override
                    public void onDateSet(DatePicker arg0, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Turns the 0-based month back into a calendar month and pads the day and
                        // month to two digits. Day 5 of month index 2 becomes "05-03-" followed by
                        // the year.
                        String strMonth = String.valueOf(monthOfYear + 1);
                        String strDay = String.valueOf(dayOfMonth);
                        if (monthOfYear + 1 < 10) {
                            strMonth = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            strDay = "0" + dayOfMonth;

                        }
                        dateMonth = (strDay + "-" + strMonth + "-" + year);
                        txtDate.setText(dateMonth);
                    }
                }, year,
                month, day);

        dpd.setTitle("Select Date");
        // A tap outside the dialog does not cancel it.
        dpd.setCanceledOnTouchOutside(false);
        dpd.show();
    }

    /**
     * Passes when the first row has a product code; later rows are not checked. Otherwise it shows
     * the select_products message and returns false, so performAddInventoryTransfer is not called.
     */
    private boolean checkValidation() {
        if (inventoryProducts != null &&
                inventoryProducts.get(0).getProductCode() != null) {
            return true;
        }
        Helper.showCommonOkDialog(getActivity(), getResources().getString(R.string.select_products));
        return false;
    }

    /**
     * Ensures there is at least one row, then builds a new adapter and layout manager over the
     * list on every call. onViewClicked relies on this instead of sending insertion notifications.
     */
    private void populateInventoryProductList() {
        if (inventoryProducts == null || inventoryProducts.size() <= 0) {
            inventoryProducts = new ArrayList<>();
            inventoryProducts.add(new AddInventoryProduct());
        }
        inventoryProductAdapter = new AddInventoryProductAdapter(getActivity(), inventoryProducts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.invalidate();
        recyclerView.setAdapter(inventoryProductAdapter);
        inventoryProductAdapter.notifyDataSetChanged();
    }

    /**
     * Requests offices only when AppController has none cached; otherwise the cached list is
     * reused.
     */
    private void manageOfficeList() {
        if (AppController.getInstance().getOffices() == null ||
                AppController.getInstance().getOffices().size() <= 0) {
            getOfficeListFromServer();
        }
    }

    private void manageAdminUserList() {
        if (AppController.getInstance().getAdminUsers() == null ||
                AppController.getInstance().getAdminUsers().size() <= 0) {
            getAdminUserFromServer();
        }
    }

    /**
     * Fetches offices when the device is online and parses the JSON array with Gson into Office
     * objects. On a non-success code or a null response the error is shown and an empty list is
     * stored, so a later manageOfficeList call requests the offices again.
     */
    private void getOfficeListFromServer() {
        if (Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            Call<JsonArray> call = ApiClient.getAllOffices();
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    ArrayList<Office> officeArrayList = new ArrayList<>();
                    if (response != null) {

                        if (response.code() == Constants.ApiSuccess) {
                            // TypeToken captures the generic ArrayList<Office> type, so Gson
                            // builds Office objects rather than generic maps.
                            Type listType = new TypeToken<ArrayList<Office>>() {
                            }.getType();
                            officeArrayList = new Gson().fromJson(response.body(), listType);

                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }

                    AppController.getInstance().setOffices(officeArrayList);
                    progressLayout.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Returns when the fragment is no longer attached, because getString and the
                    // dialog both need an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));

                }
            });
        }
    }

    /**
     * Follows the same flow as getOfficeListFromServer but for admin users. It runs only when a
     * UserToken is saved in AppSettings, and that token is passed with the request.
     */
    private void getAdminUserFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String token = appSettings.getStringValue("UserToken");

        if (token != null) {
            if (Helper.isOnline(getActivity())) {
                progressLayout.setVisibility(View.VISIBLE);
                ApiClient.refreshApiClient();
                Call<JsonArray> call = ApiClient.getAllAdminUsers(token);
                call.enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        ArrayList<AdminUser> adminUsersList = new ArrayList<>();
                        if (response != null) {

                            if (response.code() == Constants.ApiSuccess) {
                                Type listType = new TypeToken<ArrayList<AdminUser>>() {
                                }.getType();
                                adminUsersList = new Gson().fromJson(response.body(), listType);

                            } else {
                                Helper.manageArrayErrorResonse(getActivity(), response);
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                        }

                        // Stored even when empty, which happens after an error code, so
                        // manageAdminUserList will request the users again next time.
                        AppController.getInstance().setAdminUsers(adminUsersList);
                        progressLayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));

                    }
                });
            }

        }
    }

    /**
     * Loads units with the saved token. Unlike offices and admin users, it checks the
     * AppController cache itself rather than through a separate manage method.
     */
    private void getUnitsFromServer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String token = appSettings.getStringValue("UserToken");

        if (token != null) {
            if (AppController.getInstance().getAllUnits() == null ||
                    AppController.getInstance().getAllUnits().size() <= 0) {
                if (Helper.isOnline(getActivity())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    ApiClient.refreshApiClient();
                    Call<JsonArray> call = ApiClient.getAllUnits(token);
                    call.enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            ArrayList<Units> unitsList = new ArrayList<>();
                            if (response != null) {

                                if (response.code() == Constants.ApiSuccess) {
                                    Type listType = new TypeToken<ArrayList<Units>>() {
                                    }.getType();
                                    unitsList = new Gson().fromJson(response.body(), listType);

                                } else {
                                    Helper.manageArrayErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }

                            // As with the other lists, an error leaves an empty list cached here,
                            // so the next load retries.
                            AppController.getInstance().setUnits(unitsList);
                            progressLayout.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));

                        }
                    });
                }
            }

        }
    }

    /**
     * Builds the request JSON from the date text, reference number, note and product rows, logs
     * it, and posts it when a token exists and the device is online. A success shows the server's
     * reply text in a dialog; error codes go to Helper.manageStringErrorResonse.
     */
    private void performAddInventoryTransfer() {
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        String token = appSettings.getStringValue("UserToken");

        JsonObject requestObject = RequestModel.getAddInventoryRequest(txtDate.getText().toString(),
                edtTxtReferenceNumber.getText().toString(),
                edtTxtNote.getText().toString(), inventoryProducts);
        Log.d(TAG, "Request : " + requestObject.toString());

        if (token != null &&
                requestObject != null) {
            if (Helper.isOnline(getActivity())) {
                ApiClient.addInventoryTransfer(token, requestObject).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response != null) {

                            if (response.code() == Constants.ApiSuccess) {
                                // The body type is String because of Callback<String>; its text is
                                // shown to the user unchanged.
                                String message = response.body().toString();
                                Log.d(TAG, "Add Inventory Response: " + message);
                                Helper.showCommonOkDialog(getActivity(), message);

                            } else {
                                Helper.manageStringErrorResonse(getActivity(), response);
                            }
                        } else {
                            Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                        }
                        progressLayout.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        progressLayout.setVisibility(View.GONE);
                        Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                    }
                });
            }
        }
    }
}
