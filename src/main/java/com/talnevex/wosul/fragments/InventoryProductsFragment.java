/*
 * Lists inventory products fetched in one request and opens the add/edit product screen, either
 * with a new blank product from the add button or with the tapped row's product. onCreateView
 * binds the views and starts the fetch. The callback parses the JSON array into products and hands
 * it to populateInventoryProductsList, which switches between the empty text and a freshly built
 * adapter.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.InventoryProductsListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.InventoryProduct;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryProductsFragment extends Fragment {
    public static final String TAG = "--Wosul-- " + InventoryProductsFragment.class.getSimpleName();

    LinearLayoutManager layoutManager;
    View rootView;
    /**
     * Null until a successful response. An error response does not reset it, so the last
     * successful result is shown again.
     */
    ArrayList<InventoryProduct> products = null;
    InventoryProductsListAdapter productsListAdapter;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noResultTextView)
    TextView noResultTextView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_products, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before recyclerView is used below, since the bound fields are null until then.
        ButterKnife.bind(this, rootView);
        ((HomeActivity) getActivity()).hideKeyboard();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // A single request with no paging, unlike the product type list.
        getInventoryProductsFromServer();
        return rootView;
    }


    @OnClick(R.id.btnAddProduct)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddProduct:
                // The add case passes a new empty product rather than null.
                toAddProductFragment(new InventoryProduct());
        }
    }

    private void toAddProductFragment(InventoryProduct product) {

        AddProductFragment addproductFragment = new AddProductFragment(product);
        // Adding the transaction to the back stack lets Back return to this list.
        // commitAllowingStateLoss lets the commit go through after the activity has saved its
        // state.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentView, addproductFragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    private void populateInventoryProductsList(ArrayList<InventoryProduct> items) {

        // Starts in the empty state, so a null or empty list leaves only the no-result text
        // visible.
        noResultTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        if (items != null && items.size() > 0) {
            noResultTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // A new adapter is built on every call, so the item click listener is attached to this
            // instance below.
            productsListAdapter = new InventoryProductsListAdapter(getActivity(), items);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(productsListAdapter);

            productsListAdapter.notifyDataSetChanged();

            productsListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    InventoryProduct product = productsListAdapter.getItem(position);
                    toAddProductFragment(product);
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });

        }
    }

    private void getInventoryProductsFromServer() {

        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // With no stored token or no connection, nothing is requested and the list stays in its
        // inflated state.
        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.getInventoryProducts(token)
                    .enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            if (response != null) {
                                if (response.code() == Constants.ApiSuccess) {
                                    Type listType = new TypeToken<ArrayList<InventoryProduct>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    // Gson maps the JSON array onto a list of InventoryProduct
                                    // through the TypeToken, which keeps the element type at
                                    // runtime.
                                    products = gson.fromJson(response.body(), listType);
                                } else {
                                    // For a non-success code, products keeps its previous value,
                                    // which may be null.
                                    Helper.manageArrayErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }
                            // Runs for every response, including errors, so the view always
                            // reflects the current contents of products.
                            populateInventoryProductsList(products);
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            // When the fragment is no longer attached, this returns without
                            // touching the views or showing a dialog.
                            if (getActivity() == null) {
                                return;
                            }
                            progressLayout.setVisibility(View.GONE);
                            // Uses the throwable's message when it has one, and the generic server
                            // error string otherwise. The list is not rebuilt on failure.
                            Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                        }
                    });
        }

    }
}
