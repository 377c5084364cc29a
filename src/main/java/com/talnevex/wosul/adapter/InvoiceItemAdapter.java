/*
 * Shows the lines of an invoice in a RecyclerView: item name, quantity, unit price, line total and
 * currency. The adapter keeps a reference to the caller's list, so after changing that list the
 * caller calls updateProductItems to rebind every row. Rows have no click handling.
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
import com.talnevex.wosul.models.InvoiceItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InvoiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*######### DEFINE VARIABLE ######### */
    public static final String TAG = "--Wosul-- " + InvoiceItemAdapter.class.getSimpleName();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Prices get two fixed decimals with a dot and no grouping, so 3 becomes "3.00" and 1234.567
     * becomes "1234.57".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    ArrayList<InvoiceItem> listItems;
    String currency;
    Context context;

    public InvoiceItemAdapter(Context context, ArrayList<InvoiceItem> listItems) {
        this.context = context;
        this.listItems = listItems;

        // The currency is read once, at construction.
        this.currency = AppController.getInstance().getCurrency();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.invoice_item, parent, false);
        return new VHItem(view);
    }

    private InvoiceItem getItem(int position) {
        return listItems.get(position);
    }

    /**
     * notifyDataSetChanged rebinds every row. That covers any change to the shared list, including
     * added or removed lines, at the cost of no per-row animations. The call also logs the update.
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
            // The line total comes from the item as stored, not computed here from quantity and
            // price.
            itemHolder.txtTotalPrice.setText(decimalFormat.format(item.getTotal()));

            // The currency goes in its own view rather than being appended to the total.
            itemHolder.txtTotalCurrency.setText(currency);

        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (listItems == null) ? 0 : listItems.size();
    }


    class VHItem extends RecyclerView.ViewHolder{

        TextView txtProductName, txtQuantity, txtUnitPrice, txtTotalPrice, txtTotalCurrency;

        public VHItem(View view) {
            super(view);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtUnitPrice = view.findViewById(R.id.txtUnitPrice);
            txtTotalPrice = view.findViewById(R.id.txtTotalPrice);
            txtTotalCurrency = view.findViewById(R.id.txtTotalCurrency);

        }
    }
}
