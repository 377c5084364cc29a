/*
 * Shows the details of one inventory transfer given at construction, loads its item lines from the
 * server, and lets the user approve or reject it with a reason. onCreateView binds the views,
 * reads the currency and sets the list's layout manager. It then calls populateInventoryDetails,
 * which fills the header text views and starts getInventoryItemsFromServer, or pops the activity's
 * back stack when there is no inventory. The items request stores the parsed list in
 * inventoryItems and then rebuilds the adapter. Approve and reject each pass through a
 * confirmation dialog before sending the transfer's tranId and the trimmed reason. Every request
 * needs a stored user token and a network connection, and shows the progress layout while it is
 * pending.
 */
package com.talnevex.wosul.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.InventoryItemsListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.Inventory;
import com.talnevex.wosul.models.InventoryItems;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryTransferDetailsFragment extends Fragment {
    public static final String TAG = "--Wosul-- " + InventoryTransferDetailsFragment.class.
            getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtTransactionID)
    TextView txtTransactionID;
    @BindView(R.id.txtTransactionCode)
    TextView txtTransactionCode;
    @BindView(R.id.txtValueDate)
    TextView txtValueDate;
    @BindView(R.id.txtBookDate)
    TextView txtBookDate;
    @BindView(R.id.txtPostedBy)
    TextView txtPostedBy;
    @BindView(R.id.txtOffice)
    TextView txtOffice;
    @BindView(R.id.txtAmount)
    TextView txtAmount;
    @BindView(R.id.txtReferance)
    TextView txtReferance;
    @BindView(R.id.txtStatus)
    TextView txtStatus;
    @BindView(R.id.txtReason)
    TextView txtReason;
    @BindView(R.id.txtVerifiedOn)
    TextView txtVerifiedOn;
    @BindView(R.id.txtVerifiedBy)
    TextView txtVerifiedBy;
    @BindView(R.id.txtNote)
    TextView txtNote;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.llApprovalView)
    LinearLayout llApprovalView;
    /**
     * Read from AppController in onCreateView and appended after the formatted amount, separated
     * by a space.
     */
    String currency;

    @BindView(R.id.edtTxtReason)
    EditText edtTxtReason;


    /**
     * The US locale fixes the decimal separator as a dot whatever the device locale is.
     */
    DecimalFormatSymbols symbols;
    /**
     * Pattern "##0.00" keeps at least one integer digit and exactly two decimals, with no
     * grouping: 1234.5 gives "1234.50" and 0.256 gives "0.26".
     */
    DecimalFormat decimalFormat;

    View rootView;

    LinearLayoutManager layoutManager;
    InventoryItemsListAdapter itemsAdapter;
    /**
     * Null until a successful response with a non-empty body; any other outcome keeps its previous
     * value.
     */
    ArrayList<InventoryItems> inventoryItems;

    /**
     * The transfer on screen; when null, no request is ever sent and populateInventoryDetails pops
     * the back stack.
     */
    Inventory inventory;

    /**
     * Delegates with a null inventory, so a fragment built this way leaves the screen in its first
     * onCreateView.
     */
    public InventoryTransferDetailsFragment() {
        this(null);
    }

    public InventoryTransferDetailsFragment(Inventory inventory) {
        // Built in the constructor so the formatter exists before populateInventoryDetails formats
        // the amount.
        this.symbols = new DecimalFormatSymbols(Locale.US);
        this.decimalFormat = new DecimalFormat("##0.00", symbols);

        this.inventory = inventory;

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_inventory_transfer_details, container, false);
        getActivity().getWindow().setSoftInputMode
                (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before any view field is touched; the recyclerView call and
        // populateInventoryDetails below rely on it.
        ButterKnife.bind(this, rootView);

        // Read before populateInventoryDetails, because the amount text concatenates this value.
        currency = AppController.getInstance().getCurrency();

        layoutManager = new LinearLayoutManager(getActivity());
        // Only the layout manager is set here; an adapter is attached later, once the items
        // response has been handled.
        recyclerView.setLayoutManager(layoutManager);

        populateInventoryDetails();

        return rootView;
    }

    @OnClick({R.id.btnApprove, R.id.btnReject})
    public void onViewClicked(View view) {
        // Both buttons read the same reason field; the trimmed text, which may be an empty string,
        // is passed to the dialog.
        switch (view.getId()) {
            case R.id.btnApprove:
                String approveReason = edtTxtReason.getText().toString().trim();
                if (approveReason != null){
                    showApproveDialog(approveReason);
                }
                break;
            case R.id.btnReject:
                String rejectReason = edtTxtReason.getText().toString().trim();
                if (rejectReason != null){
                    showRejectDialog(rejectReason);
                }
                break;
        }
    }

    /**
     * Only the Yes button sends the approval; No dismisses the dialog and no request is made. The
     * reason is final so the listener can capture it.
     */
    private void showApproveDialog(final String reason) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getString(R.string.Approve_Confirm));
        alertDialog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                approveInventoryTransfer(reason);
            }
        });
        alertDialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Same flow as showApproveDialog, but with the reject message and the reject request.
     */
    private void showRejectDialog(final String reason) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getString(R.string.Reject_Confirm));
        alertDialog.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rejectInventoryTransfer(reason);
            }
        });
        alertDialog.setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * The value and book dates go through Helper.convertToDisplayFormat, while the verified-on
     * date uses the zoned-date variant. The amount is formatted and suffixed with the currency, so
     * 250 becomes "250.00 " followed by the currency. The item fetch starts only after every
     * header field is set.
     */
    private void populateInventoryDetails() {
        if (inventory != null) {

            txtTransactionID.setText(String.valueOf(inventory.getTranId()));
            txtTransactionCode.setText(inventory.getTranCode());

            txtValueDate.setText(Helper.convertToDisplayFormat(inventory.getValueDate()));

            txtBookDate.setText(Helper.convertToDisplayFormat(inventory.getBookDate()));
            txtPostedBy.setText(inventory.getPostedBy());

            txtOffice.setText(inventory.getOffice());
            txtAmount.setText(decimalFormat.format(inventory.getAmount()) + " " + currency);
            txtReferance.setText(inventory.getReferenceNumber());

            txtStatus.setText(inventory.getStatus());

            txtReason.setText(inventory.getReason());

            txtVerifiedOn.setText(Helper.convertToDisplayFormatFromZoneDate(inventory.getLastVerifiedOn()));
            txtVerifiedBy.setText(inventory.getVerifiedBy());
            txtNote.setText(inventory.getStatementReference());
            getInventoryItemsFromServer();
        } else {
            // The back stack is popped only while the activity exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Each call creates a new adapter over the current list; a null or empty list detaches the
     * adapter, so the RecyclerView shows no rows.
     */
    private void populateInventoryItemsList() {
        if (inventoryItems != null && inventoryItems.size() > 0) {
            itemsAdapter = new InventoryItemsListAdapter(getActivity(), inventoryItems);
            recyclerView.setAdapter(itemsAdapter);
            itemsAdapter.notifyDataSetChanged();
        } else {
            recyclerView.setAdapter(null);
        }
    }

    private void getInventoryItemsFromServer() {
        String userToken = AppSettings.getInstance(getActivity())
                .getStringValue("UserToken");
        // Without a token, an inventory or a connection, nothing happens: no request is sent and
        // the progress layout stays hidden.
        if (userToken != null && inventory != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.refreshApiClient();
            Call<JsonArray> getInventoryItemsRequest = ApiClient.getInventoryItems(
                    userToken, inventory.getTranId());
            getInventoryItemsRequest.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            // The TypeToken carries the generic ArrayList<InventoryItems> type,
                            // which Gson needs to build the list elements from the JSON array.
                            Type clientDetailsType = new TypeToken<ArrayList<InventoryItems>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // A null or empty body leaves inventoryItems unchanged, so the list
                            // falls back to whatever it held before.
                            if (response.body() != null && response.body().size() > 0) {
                                inventoryItems = gson.fromJson(response.body(),
                                        clientDetailsType);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(
                                    getActivity(), response);
                        }

                    } else {
                        Helper.showCommonOkDialog(getActivity(),
                                getString(R.string.Server_Error));
                    }
                    // Runs after every response, including error codes and a null response, so the
                    // list is rebuilt and the progress layout hidden in each case.
                    populateInventoryItemsList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // On a transport failure the list is still rebuilt from the current
                    // inventoryItems before the error message appears.
                    progressLayout.setVisibility(View.GONE);
                    populateInventoryItemsList();

                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Sends the tranId and reason; a success code changes nothing on screen, and only other codes
     * go to manageStringErrorResonse. The progress layout is hidden on every outcome.
     */
    private void approveInventoryTransfer(String reason) {
        String userToken = AppSettings.getInstance(getActivity())
                .getStringValue("UserToken");
        if (userToken != null && inventory != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.refreshApiClient();
            Call<String> approveInventoryRequest =
                    ApiClient.approveInventoryTransfer(
                            userToken, inventory.getTranId(), reason);
            approveInventoryRequest.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        if (response.code() != Constants.ApiSuccess) {
                            Helper.manageStringErrorResonse(
                                    getActivity(), response);
                        }

                    } else {
                        Helper.showCommonOkDialog(getActivity(),
                                getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);

                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }

    /**
     * Follows the approveInventoryTransfer flow with the reject endpoint.
     */
    private void rejectInventoryTransfer(String reason) {
        String userToken = AppSettings.getInstance(getActivity())
                .getStringValue("UserToken");
        if (userToken != null && inventory != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);

            ApiClient.refreshApiClient();
            Call<String> rejectInventoryRequest =
                    ApiClient.rejectInventoryTransfer(
                            userToken, inventory.getTranId(), reason);
            rejectInventoryRequest.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response != null) {
                        if (response.code() != Constants.ApiSuccess) {
                            Helper.manageStringErrorResonse(
                                    getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(),
                                getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);

                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });
        }
    }
}
