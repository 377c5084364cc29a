/*
 * Lists inventory transactions in a RecyclerView, one inventory_item_values row per InventoryItems
 * entry. Each row shows the store, transaction type, item code and name, unit, unit price,
 * quantity and amount. Price and amount are printed with two decimals in US format, followed by
 * the app currency that the constructor reads once from AppController. Rows alternate between two
 * background colors.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.models.InventoryItems;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InventoryItemsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "--Wosul-- " + InventoryItemsListAdapter.class.getSimpleName();
    Context context;
    ArrayList<InventoryItems> listItems;
    /**
     * Read once at construction, so a later currency change reaches only adapters created
     * afterwards.
     */
    String currency;

    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Always prints two decimals with a dot, independent of device locale: 12.5 prints as 12.50
     * and 3 as 3.00.
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    public InventoryItemsListAdapter(Context context, ArrayList<InventoryItems> arrayList) {
        this.context = context;
        this.listItems = arrayList;
        currency = AppController.getInstance().getCurrency();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_item_values, parent, false);
        return new VHItem(view);
    }

    private InventoryItems getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            final InventoryItems model = getItem(position);
            final VHItem vh = (VHItem) holder;

            // The background is reset on every bind because views are recycled. Otherwise an odd
            // row's color would carry over to an even row that reuses its view.
            vh.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));
            vh.txtOfficeName.setText(String.valueOf(model.getStore()));
            vh.txtTransactionType.setText(String.valueOf(model.getTransactionType()));
            vh.txtProductCode.setText(String.valueOf(model.getItemCode()));
            vh.txtProductName.setText(String.valueOf(model.getItemName()));
            vh.txtUnit.setText(String.valueOf(model.getUnitName()));
            // Unit price and total get the currency after a space. For example, a price of 12.5
            // shows as 12.50 followed by the currency.
            vh.txtUnitPrice.setText(decimalFormat.format(model.getPrice()) +" "+ currency);
            vh.txtQuantity.setText(String.valueOf(model.getQuantity()));
            vh.txtTotal.setText(decimalFormat.format(model.getAmount()) +" "+ currency);

            // Positions 1, 3, 5 and so on use InuputBoxBG; the rest keep DashbordBG.
            if (position % 2 != 0) {
                vh.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a crash.
        return listItems == null ? 0 : listItems.size();
    }


    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtOfficeName, txtTransactionType, txtProductCode, txtProductName, txtUnit, txtUnitPrice, txtQuantity, txtTotal;
        LinearLayout llRootView;

        public VHItem(@NonNull View itemView) {
            super(itemView);

            txtOfficeName = itemView.findViewById(R.id.txtOfficeName);
            txtTransactionType = itemView.findViewById(R.id.txtTransactionType);
            txtProductCode = itemView.findViewById(R.id.txtProductCode);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtUnit = itemView.findViewById(R.id.txtUnit);
            txtUnitPrice = itemView.findViewById(R.id.txtUnitPrice);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotal = itemView.findViewById(R.id.txtTotal);

            llRootView = itemView.findViewById(R.id.llRootView);
            // Taps on the row root are handled by this holder's onClick.
            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.llRootView:

                    // Holders pending removal or layout report NO_POSITION. Breaking out here
                    // keeps getItem from receiving -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    getItem(getAdapterPosition());
                    break;
                default:
                    break;
            }
        }
    }
}
