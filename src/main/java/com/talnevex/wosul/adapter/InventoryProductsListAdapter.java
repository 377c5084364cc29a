/*
 * Shows InventoryProduct records in a RecyclerView, one row each, with code, name, barcode, group
 * name, type name and selling price with currency. Group and type ids are turned into display
 * names by a linear search over lookup lists. The constructor fetches those lists once from
 * AppController, along with the brand list and the currency. Rows alternate two background colors
 * by position. A click on a row's root layout reaches the listener set through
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

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Brands;
import com.talnevex.wosul.models.InventoryProduct;
import com.talnevex.wosul.models.ProductGroup;
import com.talnevex.wosul.models.ProductType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InventoryProductsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*######### DEFINE VARIABLE ######### */
    public static final String TAG = "--Wosul-- " + InventoryProductsListAdapter.class.getSimpleName();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Prices get two fixed decimals, no grouping and a dot as the decimal mark, so 1500 becomes
     * "1500.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    ArrayList<InventoryProduct> listItems;
    ArrayList<ProductGroup> productGroups;
    ArrayList<ProductType> productTypes;
    ArrayList<Brands> brands;
    String currency;
    Context context;
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    public InventoryProductsListAdapter(Context context, ArrayList<InventoryProduct> listItems) {
        this.context = context;
        this.listItems = listItems;

        this.currency = AppController.getInstance().getCurrency();
        // These lookup lists are fetched once and then searched on every bind, by the name lookups
        // below.
        this.productGroups = AppController.getInstance().getAllProductGroups();
        this.productTypes = AppController.getInstance().getAllProductTypes();
        this.brands = AppController.getInstance().getBrands();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_products_values, parent, false);
        return new VHItem(view);
    }

    public InventoryProduct getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            InventoryProduct item = this.getItem(position);
            VHItem itemHolder = (VHItem) holder;

            // The background is reset on every bind so that a recycled holder from an odd row does
            // not carry the alternate color onto an even row.
            itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            itemHolder.txtProductCode.setText(String.valueOf(item.getItemCode()));
            itemHolder.txtProductName.setText(String.valueOf(item.getItemName()));
            itemHolder.txtBarCode.setText(String.valueOf(item.getBarcode()));
            // An id with no matching group or type yields an empty string. That clears the view
            // instead of leaving text from a recycled row.
            String group = getProductGroup(item.getItemGroupId());
            itemHolder.txtGroup.setText(group);
            String type = getProductType(item.getItemTypeId());
            itemHolder.txtType.setText(type);
            // The price and the currency are joined by one space, so 9.5 shows as "9.50" followed
            // by a space and the currency.
            itemHolder.txtSellingPrice.setText(decimalFormat.format(item.getSellingPrice()) + " " + currency);

            // Even positions keep the default color, and odd positions switch to the input-box
            // color.
            if (position % 2 == 0) {
            } else {
                itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }
        }
    }

    /**
     * Returns the name of the first group whose id equals itemGroupId, or "" when none matches.
     * The scan runs once per bound row, so its cost grows with the number of groups.
     */
    private String getProductGroup(int itemGroupId) {
        String name = "";
        for (ProductGroup productGroup : productGroups) {
            if (productGroup.getItemGroupId() == itemGroupId) {
                name = productGroup.getItemGroupName();
                break;
            }
        }
        return name;
    }

    /**
     * The same first-match search over product types, returning "" when no type has itemTypeId.
     */
    private String getProductType(int itemTypeId) {
        String name = "";
        for (ProductType productType : productTypes) {
            if (productType.getItemTypeId() == itemTypeId) {
                name = productType.getItemTypeName();
                break;
            }
        }
        return name;
    }
    /**
     * The same first-match search over brands by id, returning "" when no brand matches.
     */
    private String getBrand(int brandId) {
        String name = "";
        for (Brands brand : brands) {
            if (brand.getBrandId() == brandId) {
                name = brand.getBrandName();
                break;
            }
        }
        return name;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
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
        TextView txtProductCode;
        TextView txtProductName;
        TextView txtBarCode;
        TextView txtBrand;
        TextView txtGroup;
        TextView txtType;
        TextView txtSellingPrice;

        public VHItem(View view) {
            super(view);
            llRootView = view.findViewById(R.id.llRootView);

            txtProductCode = view.findViewById(R.id.txtProductCode);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtBarCode = view.findViewById(R.id.txtBarCode);
            txtGroup = view.findViewById(R.id.txtGroup);
            txtType = view.findViewById(R.id.txtType);
            txtSellingPrice = view.findViewById(R.id.txtSellingPrice);

            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llRootView:
                    // Clicks on a row whose position is not yet known, such as one being removed
                    // or awaiting layout, are dropped.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    // Without a listener the click does nothing. Otherwise the listener gets the
                    // current position and the clicked view.
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), view);
                    }
                    break;
            }
        }
    }
}
