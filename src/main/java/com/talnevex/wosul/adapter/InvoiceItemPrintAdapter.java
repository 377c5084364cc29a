/*
 * Shows invoice lines in a RecyclerView using a print layout, with item name, quantity, unit
 * price, line total and currency on each row. The adapter holds the caller's list, and
 * updateProductItems rebinds it in full after a change. The currency is read once, at
 * construction. A click on a row's root layout is passed as a position to the listener set through
 * setOnItemClickListener.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.InvoiceItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InvoiceItemPrintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*######### DEFINE VARIABLE ######### */
    public static final String TAG = "--Wosul-- " + InvoiceItemPrintAdapter.class.getSimpleName();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Two fixed decimals with a dot and no grouping, so 0.5 becomes "0.50" and 2000 becomes
     * "2000.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    ArrayList<InvoiceItem> listItems;
    String currency;
    Context context;
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    public InvoiceItemPrintAdapter(Context context, ArrayList<InvoiceItem> listItems) {
        this.context = context;
        this.listItems = listItems;

        // The currency is read once, so later changes in AppController do not reach this adapter.
        this.currency = AppController.getInstance().getCurrency();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_item_print, parent, false);
        return new VHItem(view);
    }

    /**
     * Code that receives a position from the click listener can turn it back into its InvoiceItem
     * here. A position out of range throws.
     */
    public InvoiceItem getItem(int position) {
        return listItems.get(position);
    }

    /**
     * Rebinds all rows after the caller has changed the shared list in any way, and logs the
     * update.
     */
    public void updateProductItems() {
        this.notifyDataSetChanged();
        Log.d(TAG, " Products Updated");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            InvoiceItem item = this.getItem(position);

            VHItem itemHolder = (VHItem) holder;

            itemHolder.txtProductName.setText(item.getItemName());
            itemHolder.txtQuantity.setText(String.valueOf(item.getQuantity()));
            itemHolder.txtUnitPrice.setText(decimalFormat.format(item.getPrice()));
            // The total is shown as stored on the item, not derived from quantity times price.
            itemHolder.txtTotalPrice.setText(decimalFormat.format(item.getTotal()));

            // The currency has its own view instead of being appended to the amount text.
            itemHolder.txtTotalCurrency.setText(currency);

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (listItems == null) ? 0 : listItems.size();
    }

    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Keeps the row's text views and root layout, found once per inflated row, and handles
     * root-layout clicks.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtProductName, txtQuantity, txtUnitPrice, txtTotalPrice, txtTotalCurrency;
        LinearLayout llRootView;

        public VHItem(View view) {
            super(view);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtUnitPrice = view.findViewById(R.id.txtUnitPrice);
            txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
            txtTotalCurrency = view.findViewById(R.id.txtTotalCurrency);
            llRootView = view.findViewById(R.id.llRootView);

            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llRootView:
                    // NO_POSITION means the row is being removed or its data has changed but not
                    // yet been laid out. Such clicks are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    InvoiceItem item = getItem(getAdapterPosition());
                    // The listener receives the current position and the clicked view. Without a
                    // listener the click is ignored.
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), view);
                    }
                    break;
            }
        }

    }
}
