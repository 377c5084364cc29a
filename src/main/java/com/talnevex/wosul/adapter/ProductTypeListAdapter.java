/*
 * Lists product types as table rows in a RecyclerView, each showing the id, code, name, and Yes or
 * No for whether the type is a component. Rows alternate background colours by position. A tap on
 * a row passes its adapter position and the clicked view to the RV_ItemClickListener set through
 * setOnItemClickListener, and with no listener set a tap does nothing. The list given to the
 * constructor is read directly. getItem is public and returns the item at a position, such as the
 * one passed to the listener.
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
import com.talnevex.wosul.models.ProductType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ProductTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "--Wosul-- " + ProductTypeListAdapter.class.getSimpleName();
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;
    Context context;
    ArrayList<ProductType> listItems;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    public ProductTypeListAdapter(Context context, ArrayList<ProductType> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inventory_products_type_values, parent, false);
        return new VHItem(view);
    }

    public ProductType getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            ProductType ins = getItem(position);
            VHItem holderItem = (VHItem) holder;

            // Every bind first resets the base colour, so a recycled holder that last showed an
            // odd row does not keep the alternate shade.
            holderItem.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            // The int id is turned into text first, because setText with an int would be taken as
            // a string resource id.
            holderItem.txtTypeId.setText(String.valueOf(ins.getItemTypeId()));
            holderItem.txtTypeCode.setText(ins.getItemTypeCode());
            holderItem.txtTypeName.setText(ins.getItemTypeName());
            if(ins.isComponent())
            {
                holderItem.txtIsComponent.setText(context.getString(R.string.Yes));
            }else
            {
                holderItem.txtIsComponent.setText(context.getString(R.string.No));
            }

            // Odd positions get the alternate colour: rows 1, 3 and 5 are shaded, while rows 0, 2
            // and 4 keep the base colour.
            if (position % 2 != 0) {
                holderItem.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llRootView;
        TextView txtTypeId, txtTypeCode, txtTypeName, txtIsComponent;

        public VHItem(View view) {
            super(view);
            llRootView = view.findViewById(R.id.llRootView);
            txtTypeId = view.findViewById(R.id.txtTypeId);
            txtTypeCode = view.findViewById(R.id.txtTypeCode);
            txtTypeName = view.findViewById(R.id.txtTypeName);
            txtIsComponent = view.findViewById(R.id.txtIsComponent);

            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llRootView:
                    // Taps are ignored while the holder has no adapter position; otherwise the
                    // position is forwarded only when a listener has been set.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), v);
                    }
                    break;

            }
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns row clicks off.
     */
    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
