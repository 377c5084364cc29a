/*
 * Shows one purchase transaction: its header fields as text and its line items in a vertical list
 * loaded from the server. The Purchasing record comes in through the constructor. onCreateView
 * binds the views, reads the currency from AppController and fills the header, which in turn
 * starts the item request. The response is parsed into purchasingItems and handed to
 * PurchaseItemAdapter, or the list is cleared when nothing usable arrives. Without a record the
 * fragment removes itself from the back stack.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.PurchaseItemAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.models.Purchasing;
import com.talnevex.wosul.models.PurchasingItems;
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

public class PurchaseDetailsFragment extends Fragment {

    public static final String TAG = "--Wosul-- " + PurchaseDetailsFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.txtTransactionID)
    TextView txtTransactionID;
    @BindView(R.id.txtPurchaseType)
    TextView txtPurchaseType;
    @BindView(R.id.txtTransactionCode)
    TextView txtTransactionCode;
    @BindView(R.id.txtValueDate)
    TextView txtValueDate;
    @BindView(R.id.txtBookDate)
    TextView txtBookDate;
    @BindView(R.id.txtPostedBy)
    TextView txtPostedBy;
    @BindView(R.id.txtPostedOn)
    TextView txtPostedOn;
    @BindView(R.id.txtOffice)
    TextView txtOffice;
    @BindView(R.id.txtSupplier)
    TextView txtSupplier;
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


    LinearLayoutManager layoutManager;
    PurchaseItemAdapter itemsAdapter;

    ArrayList<PurchasingItems> purchasingItems;
    Purchasing purchasing;

    View rootView;

    String currency;

    /**
     * US symbols keep the decimal point a dot whatever the device locale. The pattern always
     * prints two decimals and no grouping, so 1234.5 shows as 1234.50.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat df = new DecimalFormat("##0.00", symbols);

    /**
     * The framework recreates fragments through this constructor, which leaves purchasing null, so
     * the next onCreateView pops the fragment.
     */
    public PurchaseDetailsFragment() {
        this(null);
    }

  public PurchaseDetailsFragment(Purchasing selectedPurchasing) {
       this.purchasing = selectedPurchasing;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_purchase_details, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        // The currency is read before the header is filled, since the amount text appends it.
        currency = AppController.getInstance().getCurrency();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // This must follow the layout manager setup, as it may start the request whose callback
        // sets the adapter.
        populateInventoryDetails();


        return rootView;
    }

    private void populateInventoryDetails() {
        if (purchasing != null) {
            txtTransactionID.setText(String.valueOf(purchasing.getTranId()));
            txtPurchaseType.setText(String.valueOf(purchasing.getPurchaseType()));
            txtTransactionCode.setText(purchasing.getTranCode());
            txtValueDate.setText(Helper.convertToDisplayFormat(purchasing.getValueDate()));
            txtBookDate.setText(Helper.convertToDisplayFormat(purchasing.getBookDate()));
            txtPostedBy.setText(purchasing.getPostedBy());
            txtPostedOn.setText(Helper.convertToDisplayFormatFromZoneDate(purchasing.getPostedOn()));
            txtOffice.setText(purchasing.getOffice());
            txtSupplier.setText(purchasing.getSupplier());
            // The text is the formatted amount, a space, then the currency string, for example
            // 1234.50 followed by the currency.
            txtAmount.setText( df.format(purchasing.getAmount())  + " " + currency);
            txtReferance.setText(purchasing.getReferenceNumber());
            txtStatus.setText(purchasing.getStatus());
            txtReason.setText(purchasing.getReason());
            txtVerifiedOn.setText(Helper.convertToDisplayFormatFromZoneDate(purchasing.getVerifiedOn()));
            txtVerifiedBy.setText(purchasing.getVerifiedBy());
            txtNote.setText(purchasing.getStatementReference());

            // Items are requested only after a record has been shown, so a missing record never
            // triggers a request.
            getPurchasingItemsFromServer();
        }else {
            // The pop happens only while the activity is alive; it is skipped while the activity
            // is finishing.
            if (getActivity()!=null && !getActivity().isFinishing())
                getActivity().getSupportFragmentManager().popBackStack();

        }
    }

    private void populatePurchasingItemsList() {
        // Set adapter for recycle view.
        if (purchasingItems != null && purchasingItems.size() > 0) {
            itemsAdapter = new PurchaseItemAdapter(getActivity(), purchasingItems);
            recyclerView.setAdapter(itemsAdapter);
            itemsAdapter.notifyDataSetChanged();
        } else {
            // Detaching the adapter empties the list when no items were parsed.
            recyclerView.setAdapter(null);

        }
    }

    private void getPurchasingItemsFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // This needs a token, a record and a connection; otherwise no request is made, no progress
        // shows and the list keeps no adapter.
        if (token != null && purchasing != null && Helper.isOnline(getActivity())) {

            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient(); // To reset the apis connectivity
            Call<JsonArray> apiget = ApiClient.getPurchaseItems(token, purchasing.getTranId());
            apiget.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<PurchasingItems>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // An empty or missing body leaves purchasingItems unchanged (null on
                            // first load), so the list is then cleared.
                            if (response.body() != null && response.body().size() > 0) {
                                purchasingItems = gson.fromJson(response.body(), type);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    // This runs after every response, success or error, so the progress overlay is
                    // always hidden.
                    populatePurchasingItemsList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    // The list is rebuilt from whatever items are already held before the failure
                    // dialog appears.
                    populatePurchasingItemsList();
                    Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                }
            });

        }
    }

}
