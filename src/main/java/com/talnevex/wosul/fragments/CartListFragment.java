/*
 * Shows the items of one numbered cart in a vertical list. The cart number comes from the
 * constructor and is also saved in the arguments, so onCreate can read it back when the fragment
 * is re-created through the empty constructor. The listener is either passed in or taken from the
 * parent fragment. onCreateView inflates and binds the layout. Each onResume reloads the cart from
 * AppController and installs a fresh adapter, so changes made while the fragment was away show up
 * when it returns.
 */
package com.talnevex.wosul.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.adapter.CartListAdapter;
import com.talnevex.wosul.listener.CartListener;
import com.talnevex.wosul.models.CartItem;

import java.util.ArrayList;

public class CartListFragment extends Fragment {

    public static final String TAG = "--Wosul-- " + CartListFragment.class.getSimpleName();
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progressLayout)
    LinearLayout progressLayout;
    LinearLayoutManager layoutManager;
    CartListAdapter cartListAdapter;
    ArrayList<CartItem> cartItems;
    View rootView;
    /**
     * Cart number used to look up the cart. Values below 0 are turned into 0 before the lookup.
     */
    int counter;
    CartListener listener;

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a whole number, or for
     * null. For example, "2" gives counter 2, while "" or "two" throws here.
     */
    public CartListFragment(String counterNum, CartListener listener) {
        counter = Integer.parseInt(counterNum);
        this.listener = listener;
        // Stores the counter in the arguments so a fragment re-created by the system, without this
        // constructor, still knows its cart.
        Bundle args = new Bundle();
        args.putInt("counter", counter);
        setArguments(args);

        Log.d(TAG, "Cart Counter : " + counterNum);
    }

    /**
     * Used when the fragment is restored; the counter then comes back from the arguments and the
     * listener is the parent fragment, in onCreate.
     */
    public CartListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the constructor's value with the same number, or restores it after
        // re-creation.
        if (getArguments() != null) {
            counter = getArguments().getInt("counter");
        }
        // Only fills a missing listener. If the parent does not implement CartListener, listener
        // stays null and is handed to the adapter as null.
        if (listener == null && getParentFragment() instanceof CartListener) {
            listener = (CartListener) getParentFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart_list, container, false);
        // Keeps the soft keyboard hidden when this screen takes focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Binding fills recyclerView and progressLayout. It has to happen before recyclerView is
        // used on the next lines.
        ButterKnife.bind(this, rootView);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Cart Counter : " + counter);
        // Reloading on every resume rather than once in onCreateView keeps the list in step with
        // the shared cart.
        populateCartItems();
    }

    private void populateCartItems() {
        Log.d(TAG, "Populate Cart : " + counter);
        // For example, a counter of -3 becomes 0, while 0 and positive values pass through
        // unchanged.
        if(counter <= 0)
            counter = 0;
        cartItems = AppController.getInstance().getCart(counter);
        // For a null cart the adapter is not replaced, and the list keeps whatever it showed
        // before. An empty cart replaces it, so the list shows no items.
        if (cartItems != null) {
            // A new adapter is built on each reload instead of updating the old one, so the list
            // always wraps the list object returned just now.
            cartListAdapter = new CartListAdapter(getActivity(), listener, cartItems);
            recyclerView.setAdapter(cartListAdapter);
            cartListAdapter.notifyDataSetChanged();
        }
    }
}
