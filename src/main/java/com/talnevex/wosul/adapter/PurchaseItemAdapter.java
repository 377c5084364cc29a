/*
 * Shows the lines of a purchase as read-only rows in a RecyclerView: store, item code and name,
 * unit, quantity, and five money columns. Each money column is formatted to two decimals with the
 * app currency after it. The currency is read once from AppController when the adapter is built.
 * The list from the constructor is read directly, and updateProductItems asks the RecyclerView to
 * rebind all rows after that list has been changed in place.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.models.PurchasingItems;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PurchaseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "--Wosul-- " + PurchaseItemAdapter.class.getSimpleName();
    Context context;
    ArrayList<PurchasingItems> listItems;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    String currency;

    public PurchaseItemAdapter(Context context, ArrayList<PurchasingItems> listItems) {
        this.context = context;
        this.listItems = listItems;
        // Read once here, so a later currency change shows only in adapters created after it.
        currency = AppController.getInstance().getCurrency();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchase_item_values, parent, false);
        return new VHItem(view);
    }

    private PurchasingItems getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Full refresh: every row is rebound, with no per-item change notices.
     */
    public void updateProductItems() {
        notifyDataSetChanged();
        Log.d(TAG, " Products Updated");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            PurchasingItems product = getItem(position);
            VHItem holderItem = (VHItem) holder;
            holderItem.txtOfficeName.setText(product.getStoreName());
            holderItem.txtProductCode.setText(product.getItemCode());
            holderItem.txtProductName.setText(product.getItemName());
            holderItem.txtUnit.setText(product.getUnitName());
            // The quantity is turned into text first, because passing an int to setText would be
            // read as a resource id.
            holderItem.txtQuantity.setText(String.valueOf(product.getQuantity()));
            // Each amount uses "##0.00" with US symbols, then a space and the currency: a price of
            // 12.5 with currency "CUR" shows as "12.50 CUR".
            holderItem.txtUnitPrice.setText(decimalFormat.format(product.getPrice()) + " " + currency);
            holderItem.txtTotal.setText(decimalFormat.format(product.getAmount()) + " " + currency);
            holderItem.txtShipping.setText(decimalFormat.format(product.getShippingCharge()) + " " + currency);
            holderItem.txtDiscount.setText(decimalFormat.format(product.getDiscount()) + " " + currency);
            // The grand total is taken from getTotal as stored on the item and is not worked out
            // from the columns above.
            holderItem.txtGrandTotal.setText(decimalFormat.format(product.getTotal()) + " " + currency);

        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Only caches the ten text views; no click listener is attached to these rows.
     */
    class VHItem extends RecyclerView.ViewHolder {

        TextView txtOfficeName, txtProductCode, txtProductName, txtUnit, txtUnitPrice, txtQuantity, txtTotal, txtShipping, txtDiscount, txtGrandTotal;

        public VHItem(View view) {
            super(view);
            txtOfficeName = view.findViewById(R.id.txtOfficeName);
            txtProductCode = view.findViewById(R.id.txtProductCode);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtUnit = view.findViewById(R.id.txtUnit);
            txtUnitPrice = view.findViewById(R.id.txtUnitPrice);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtTotal = view.findViewById(R.id.txtTotal);
            txtShipping = view.findViewById(R.id.txtShipping);
            txtDiscount = view.findViewById(R.id.txtDiscount);
            txtGrandTotal = view.findViewById(R.id.txtGrandTotal);
        }

    }
}
