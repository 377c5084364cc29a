/*
 * Lists product groups, fetching them from the server page by page, and opens the add-group screen
 * with either a blank group or the tapped one. getProductGroupsFromServer collects pages into
 * groups and calls itself with the next index after each non-empty page. An empty 200 page ends
 * the run: the collected list is stored with AppController.setProductGroups.
 * populateProductGroupList then reads the list back from AppController rather than from the field.
 * A failure or an error code also ends the run but skips the store, so the screen shows whatever
 * AppController held before.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.util.Log;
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
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.HomeActivity;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.ProductGroupListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InventoryProductGroupFragment extends Fragment {

    View rootView;
    public static final String TAG = "--Wosul-- " + InventoryProductGroupFragment.class.getSimpleName();

    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;

    /**
     * Accumulator for a paging run. It is reset on page 1 and replaced by AppController's list
     * each time the screen is drawn.
     */
    ArrayList<ProductGroup> groups = new ArrayList<>();
    LinearLayoutManager layoutManager;
    ProductGroupListAdapter groupListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inventory_product_group, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        ((HomeActivity) getActivity()).hideKeyboard();

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Starts paging at index 1, which also resets groups.
        getProductGroupsFromServer(1);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.btnAddGroup)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnAddGroup:
                // A new ProductGroup is passed when adding; list taps pass the existing item
                // instead.
                ProductGroup pg = new ProductGroup();
                toAddProductGroupFragment(pg);
                break;
        }
    }

    private void toAddProductGroupFragment(ProductGroup group) {
        // Replaces contentView and adds the change to the back stack, so Back returns to the group
        // list.
        AddProductGroupFragment addProductGroupFragment = new AddProductGroupFragment(group);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.contentView, addProductGroupFragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void populateProductGroupList() {
        noResultTextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // Reads from AppController's cache, not the network, so the list shown is the last one
        // stored there.
        groups = AppController.getInstance().getAllProductGroups();
        if (groups != null && groups.size() > 0) {
            noResultTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            groupListAdapter = new ProductGroupListAdapter(getActivity(), groups);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.invalidate();
            recyclerView.setAdapter(groupListAdapter);
            groupListAdapter.notifyDataSetChanged();

            groupListAdapter.setOnItemClickListener(new RV_ItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    ProductGroup pg = groupListAdapter.getItem(position);
                    toAddProductGroupFragment(pg);
                }

                @Override
                public void onItemLongClick(int position, View v) {
                }
            });
        }

    }

    private void getProductGroupsFromServer(int pageIndex) {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        // Any index of 1 or less starts a fresh run. Later pages append to the list already
        // gathered.
        if (pageIndex <= 1) {
            groups = new ArrayList<>();
        }
        Log.d(TAG, "Page: " + pageIndex + " , Count:" + groups.size());
        // With no token or no connection, nothing is requested and the list is not drawn.
        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient();
            ApiClient.getAllProductGroups(token, pageIndex).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    // plist stays empty on a non-200 or null response, which ends paging just like
                    // an empty page; only a 200 response caches the groups gathered so far.
                    ArrayList<ProductGroup> plist = new ArrayList<>();
                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            if (response.body().size() > 0) {
                                Type listType = new TypeToken<ArrayList<ProductGroup>>() {
                                }.getType();
                                Gson gson = new Gson();
                                plist = gson.fromJson(response.body(), listType);
                            }
                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    progressLayout.setVisibility(View.GONE);
                    // Keep fetching pages until an empty one arrives, then cache and show the full list
                    if (plist.size() > 0) {
                        groups.addAll(plist);
                        // Example: pages of 10 and 4 groups followed by an empty page 3 make three
                        // requests and leave 14 groups cached.
                        getProductGroupsFromServer(pageIndex + 1);
                    } else {
                        if (response != null && response.code() == Constants.ApiSuccess) {
                            AppController.getInstance().setProductGroups(groups);
                        }
                        populateProductGroupList();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // Stops if the fragment is detached. Otherwise it hides the progress view,
                    // shows the cached groups and reports the error message.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    populateProductGroupList();
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });
        }
    }

}
