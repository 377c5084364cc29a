/*
 * Shows the products of the category currently selected in AppController as a four-column grid,
 * and passes products the adapter reports for the cart on to a listener supplied at creation.
 * newInstance stores that listener in the arguments Bundle; onCreateView reads it back, binds the
 * views and registers this fragment with PointOfSaleFragment and AddPurchaseFragment. Each
 * onResume either rebuilds the grid from AppController's per-category lists or, when the products
 * field is empty, fetches the full product list from the server, stores it in AppController and
 * then rebuilds. The grid always takes the selected category from AppController, not from a
 * callback.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.ProductListAdapter;
import com.talnevex.wosul.api.ApiClient;
import com.talnevex.wosul.db.AppSettings;
import com.talnevex.wosul.listener.ProductListener;
import com.talnevex.wosul.models.Category;
import com.talnevex.wosul.models.Product;
import com.talnevex.wosul.utils.Constants;
import com.talnevex.wosul.utils.Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductListFragment extends Fragment implements PointOfSaleFragment.CategoryListener, ProductListener, AddPurchaseFragment.CategoryListener {

    public static final String TAG = "--Wosul-- " + ProductListFragment.class.getSimpleName();


    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noResultTextView)
    TextView noResultTextView;
    GridLayoutManager layoutManager;
    ProductListAdapter productsAdapter;

    Category category;
    ArrayList<Product> products;
    View rootView;
    ProductListener listener;
    static String categoryname;

    /**
     * The listener goes into the arguments as a Serializable, so it comes back with the fragment's
     * arguments; the name argument is only logged.
     */
    public static ProductListFragment newInstance(ProductListener saleCallBack, String name) {

        Log.d("DEV_TAG", name);
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putSerializable("Listener", saleCallBack);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_list, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this, rootView);
        PointOfSaleFragment.setCategoryListener(this);
        AddPurchaseFragment.setCategoryListener(this);
        Log.d(TAG, "onCreateView()");
        // The fragment must be created through newInstance, since this reads the arguments Bundle
        // that newInstance sets.
        listener=(ProductListener)getArguments().getSerializable("Listener");
        // The grid has four columns, and populateProductList reuses this manager so the scroll
        // position it reports survives a rebuild.
        layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        category = AppController.getInstance().getSelectedCategory();
        // After a rebuild the products field holds only the current category's products. A
        // non-empty list skips the network; an empty one, or nothing loaded yet, triggers a new
        // fetch.
        if (products != null && products.size() > 0) {
            populateProductList();
        } else {
            getProductsFromServer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void populateProductList() {

        if (layoutManager == null)
            layoutManager = new GridLayoutManager(getActivity(), 4);

        // This is read before the adapter is replaced, so the grid can return near where the user
        // was; RecyclerView reports -1 when nothing is laid out.
        int currVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // The grid starts in the empty state, and only a non-empty product list below switches it
        // back, so a null category leaves the no-result text showing.
        recyclerView.setVisibility(View.GONE);
        noResultTextView.setVisibility(View.VISIBLE);
        category = AppController.getInstance().getSelectedCategory();
        if (category != null) {
            Log.d(TAG,"Populate Products List of "+ category.getCategoryName() + " ("+ category.getCategoryId()+")");
            // This replaces the field with just this category's products, even when it held the
            // full server list.
            products = AppController.getInstance().getCategoryProducts(category.getCategoryId());
            if (products != null && products.size() > 0) {
                noResultTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                productsAdapter = new ProductListAdapter(getActivity(), this, products);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.invalidate();
                recyclerView.setAdapter(productsAdapter);

                productsAdapter.notifyDataSetChanged();
                // The earlier position is restored only if it is past the first item and still
                // inside the new list. With first visible 8, a list of 12 products scrolls to 8,
                // while a list of 5 stays at the top.
                if (currVisiblePosition > 0 && products.size() > currVisiblePosition) {
                    recyclerView.scrollToPosition(currVisiblePosition);
                }
                Log.d(TAG, "Updated List with " + products.size() + " products.");
            } else {
                Log.d(TAG, "No products found.");
            }
        }


    }

    private void getProductsFromServer() {
        String token = AppSettings.getInstance(getActivity()).getStringValue("UserToken");
        AppSettings.getInstance(getActivity()).getIntValue("OfficeID");
        // Without a token or a connection nothing is requested, no progress is shown and the grid
        // is left as it was.
        if (token != null && Helper.isOnline(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            ApiClient.refreshApiClient(); // To reset the apis connectivity
            Call<JsonArray> apiget = ApiClient.getSalesProductList(token);
            apiget.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                    if (response != null) {
                        if (response.code() == Constants.ApiSuccess) {
                            Type type = new TypeToken<ArrayList<Product>>() {
                            }.getType();
                            Gson gson = new Gson();

                            // Gson maps the JSON array onto Product objects through the reflected
                            // ArrayList<Product> type.
                            products = gson.fromJson(response.body(), type);
                            AppController.getInstance().setProducts(products);

                        } else {
                            Helper.manageArrayErrorResonse(getActivity(), response);
                        }
                    } else {
                        Helper.showCommonOkDialog(getActivity(), getString(R.string.Server_Error));
                    }
                    // AppController receives products only from a 200 response above.
                    Log.d(TAG, "Get Products From Server...");
                    // This runs for every response, errors included, so the grid reflects whatever
                    // AppController already holds.
                    populateProductList();
                    progressLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {
                    // The fragment may have been detached while the call was in flight; without an
                    // activity the view updates and the dialog are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    progressLayout.setVisibility(View.GONE);
                    populateProductList();
                    Helper.showCommonOkDialog(getActivity(), t.getMessage() != null ? t.getMessage() : getString(R.string.Server_Error));
                }
            });

        }
    }

    @Override
    public void CategorySelected(Category category) {

    }

    @Override
    public void AddToCart(Product product) {
        // Cart taps from the adapter are dropped when no listener was supplied.
        if (listener ==null)
            return;
        listener.AddToCart(product);
    }
}
