/*
 * Shows ProductGroup records in a RecyclerView, one row each. A row holds the group's id, code and
 * name, whether it is excluded from sales and from purchase, and its sales and purchase account
 * ids. The two exclusion flags are shown as the localized Yes and No strings. Rows alternate two
 * background colors by position. A click on a row's root layout reaches the listener set through
 * setOnItemClickListener as a position.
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

import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.ProductGroup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ProductGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*######### DEFINE VARIABLE ######### */
    public static final String TAG = "--Wosul-- " + ProductGroupListAdapter.class.getSimpleName();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    ArrayList<ProductGroup> listItems;
    Context context;
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    /**
     * The caller's list is held directly, not copied, so changes to it need a notify call on this
     * adapter.
     */
    public ProductGroupListAdapter(Context context, ArrayList<ProductGroup> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_products_group_values, parent, false);
        return new VHItem(view);
    }

    public ProductGroup getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            ProductGroup item = this.getItem(position);
            VHItem itemHolder = (VHItem) holder;

            // Resetting the color on each bind keeps a recycled holder from an odd row from
            // showing the alternate color on an even row.
            itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            // Numeric ids go through String.valueOf because setText with a bare int would look it
            // up as a string resource id.
            itemHolder.txtGroupId.setText(String.valueOf(item.getItemGroupId()));
            itemHolder.txtGroupCode.setText(item.getItemGroupCode());
            itemHolder.txtGroupName.setText(item.getItemGroupName());
            // The flags are shown as the Yes and No string resources, resolved through the context
            // so they follow the app's language.
            if (item.isExcludeFromSales()) {
                itemHolder.txtExcludeSales.setText(context.getString(R.string.Yes));
            } else {
                itemHolder.txtExcludeSales.setText(context.getString(R.string.No));
            }
            if (item.isExcludeFromPurchase()) {
                itemHolder.txtExcludePurchase.setText(context.getString(R.string.Yes));
            } else {
                itemHolder.txtExcludePurchase.setText(context.getString(R.string.No));
            }
            itemHolder.txtSalesAccountId.setText(String.valueOf(item.getSalesAccountId()));
            itemHolder.txtPurchaseAccountId.setText(String.valueOf(item.getPurchaseAccountId()));

            // Even positions keep the default color, and odd positions such as 1 and 3 get the
            // input-box color.
            if (position % 2 == 0) {
            } else {
                itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows.
        return (listItems == null) ? 0 : listItems.size();
    }

    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Holds one row's views, found once when the layout is inflated, and forwards root-layout
     * clicks.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout llRootView;
        TextView txtGroupId;
        TextView txtGroupCode;
        TextView txtGroupName;
        TextView txtExcludeSales;
        TextView txtExcludePurchase;
        TextView txtSalesAccountId;
        TextView txtPurchaseAccountId;

        public VHItem(View view) {
            super(view);
            llRootView = view.findViewById(R.id.llRootView);

            txtGroupId = view.findViewById(R.id.txtGroupId);
            txtGroupCode = view.findViewById(R.id.txtGroupCode);
            txtGroupName = view.findViewById(R.id.txtGroupName);
            txtExcludeSales = view.findViewById(R.id.txtExcludeSales);
            txtExcludePurchase = view.findViewById(R.id.txtExcludePurchase);
            txtSalesAccountId = view.findViewById(R.id.txtSalesAccountId);
            txtPurchaseAccountId = view.findViewById(R.id.txtPurchaseAccountId);

            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llRootView:
                    // Clicks arriving while the row has no adapter position, during removal or
                    // before the next layout, are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    // With no listener set the click is ignored. Otherwise the listener gets the
                    // position and the clicked view.
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), view);
                    }
                    break;
            }
        }
    }
}
