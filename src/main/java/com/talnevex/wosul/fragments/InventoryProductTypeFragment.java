/*
 * Shows the user's product types as a list gathered page by page from the server, and opens the
 * add/edit type screen for a new type or a tapped row. onCreateView binds the views and starts the
 * fetch at page 1. Each non-empty page is appended to listItems, and the next page is requested
 * from inside the callback, so pages load one after another. When a page comes back empty or
 * unreadable, the gathered list is stored in AppController, and populateProductTypeList reads it
 * back from there to build the adapter.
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
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.ProductTypeListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.ProductType;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryProductTypeFragment extends Fragment {
    public static final String TAG = "--Wosul-- " + InventoryProductTypeFragment.class.getSimpleName();

    LinearLayoutManager layoutManager;
    View rootView;
    /**
     * Collects types across pages during a fetch. It is reset when page 1 is requested and
     * replaced by AppController's copy when the list is shown.
     */
    ArrayList<ProductType> listItems = new ArrayList<>();
    ProductTypeListAdapter typeListAdapter;

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noResultTextView)
    TextView noResultTextView;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_product_type, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Must run before the recycler view and progress layout fields are used below, since those
        // fields stay null until they are bound.
        ButterKnife.bind(this, rootView);
        ((HomeActivity) getActivity()).hideKeyboard();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts the paged fetch. A page number of 1 clears listItems first.
        getProductTypesFromServer(1);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btnAddType)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddType:
                // Null means there is no existing type to edit. Row taps pass the tapped item
                // instead.
                toAddProductTypeFragment(null);
        }
    }

    private void toAddProductTypeFragment(ProductType type) {

        AddProductTypeFragment addProductTypeFragment = new AddProductTypeFragment(type);

        // Replaces whatever is in contentView and adds the transaction to the back stack, so Back
        // returns to this list. commitAllowingStateLoss lets the commit go through even after the
        // activity has saved its state.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentView, addProductTypeFragment)
                .addToBackStack(null).commitAllowingStateLoss();


    }

    private void populateProductTypeList() {
        // Starts in the empty state and switches to the list only when there is at least one item,
        // so a null or empty list leaves the no-result text showing.
        noResultTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Reads from AppController rather than from the fetch, so the list shows whatever was last
        // stored there.
        listItems = AppController.getInstance().getAllProductTypes();

        if (listItems != null && listItems.size() > 0) {
            noResultTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so the click listener has to be attached to
            // this instance each time.
            typeListAdapter = new ProductTypeListAdapter(getActivity(), listItems);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(typeListAdapter);
            typeListAdapter.notifyDataSetChanged();

            typeListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    ProductType productTypeItem = typeListAdapter.getItem(position);
                    toAddProductTypeFragment(productTypeItem);
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        }
    }

    private void getProductTypesFromServer(int pageNo) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Any page number of 1 or below starts a fresh collection. Later pages append to the same
        // list.
        if (pageNo <= 1) {
            listItems = new ArrayList<>();
        }
        // With no stored token or no connection, nothing is requested and the views keep their
        // current state.
        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.getAllProductTypes(token, pageNo)
                    .enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            // Stays empty for an error code or a null response. The check below
                            // treats that like the last page, which ends the paging.
                            ArrayList<ProductType> items = new ArrayList<>();

                            if (response != null) {
                                if (response.code() == Constants.ApiSuccess) {
                                    Type listType = new TypeToken<ArrayList<ProductType>>() {
                                    }.getType();
                                    items = new Gson().fromJson(response.body(), listType);

                                } else {
                                    Helper.manageArrayErrorResonse(getActivity(), response);
                                }
                            } else {
                                Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                            }

                            // Keep requesting the next page until an empty page comes back
                            if (items != null && items.size() > 0) {
                                ArrayList<ProductType> tempItems = items;
                                // Example: pages of 20, 20 and 0 items make three requests and
                                // leave 40 items in listItems before the list is stored and shown.
                                listItems.addAll(tempItems);
                                getProductTypesFromServer(pageNo + 1);
                            } else {
                                // Stores the complete list so that populateProductTypeList, which
                                // reads from AppController, shows it.
                                AppController.getInstance().setProductTypes(listItems);
                                populateProductTypeList();
                            }

                            progressLayout.setVisibility(View.GONE);
                        }


                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            progressLayout.setVisibility(View.GONE);
                            // On a network failure, this shows whatever AppController already
                            // holds. Pages gathered in listItems during this fetch are not stored
                            // first.
                            populateProductTypeList();
                            Helper.showCommonOkDialog(getActivity(), Helper.failureMessage(t));
                        }
                    });
        }

    }
}
