/*
 * Shows a list of Inventory records in a RecyclerView, one row per record, with its transaction
 * id, display date, amount with currency, poster, and source and destination office names. The
 * adapter reads the caller's list directly, so any change to that list needs a matching notify
 * call. Office names are looked up through AppController each time a row is bound, while the
 * currency is read only once, in the constructor. Rows alternate two background colors by
 * position. A click on a row's root layout is passed as a position to the listener set through
 * setOnItemClickListener.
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
import com.talnevex.wosul.models.Inventory;
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.utils.Helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InventoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /*######### DEFINE VARIABLE ######### */
    public static final String TAG = "--Wosul-- " + InventoryListAdapter.class.getSimpleName();
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Amounts get exactly two decimals, at least one integer digit and no grouping separator. The
     * US symbols always make the decimal mark a dot, so 1234.5 becomes "1234.50" and 0.5 becomes
     * "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    ArrayList<Inventory> listItems;
    String currency;
    Context context;
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    public InventoryListAdapter(Context context, ArrayList<Inventory> listItems) {
        this.context = context;
        this.listItems = listItems;

        // The currency is read once here, so a currency change made later through AppController
        // shows only in adapters built afterwards.
        this.currency = AppController.getInstance().getCurrency();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inventory_list_values, parent, false);
        return new VHItem(view);
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as ArrayList.get does. Code
     * that gets a position from the click listener can map it back to its record here.
     */
    public Inventory getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            Inventory item = this.getItem(position);
            VHItem itemHolder = (VHItem) holder;

            // The default color is set on every bind because holders are recycled. Without this
            // reset, a holder last used for an odd row would keep the alternate color on an even
            // row.
            itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            // String.valueOf keeps setText from treating a bare int as a string resource id.
            itemHolder.txtTransactionID.setText(String.valueOf(item.getTranId()));
            itemHolder.txtTransactionDate.setText(Helper.convertToDateDisplayFormat(item.getValueDate()));
            // The formatted amount and the currency are joined by one space, so 12.5 shows as
            // "12.50" followed by a space and the currency.
            itemHolder.txtAmount.setText(decimalFormat.format(item.getAmount()) + " " + currency);
            itemHolder.txtBy.setText(item.getPostedBy());

            // The office name is shown when the id resolves to an office. Otherwise the view is
            // cleared.
            Office office = AppController.getInstance().getOffice(item.getOfficeId());
            if (office != null) {
                itemHolder.txtFromOffice.setText(office.getOfficeName());
            } else {
                itemHolder.txtFromOffice.setText("");
            }
            // The same lookup runs for the destination office id. It also clears the view when no
            // office matches, so a recycled row never shows the previous record's name.
            office = AppController.getInstance().getOffice(item.getToOfficeId());
            if (office != null) {
                itemHolder.txtToOffice.setText(office.getOfficeName());
            } else {
                itemHolder.txtToOffice.setText("");
            }

            // Even positions keep the color set above, and odd positions such as 1 and 3 get the
            // input-box color, which gives striped rows.
            if (position % 2 == 0) {
            } else {
                itemHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (listItems == null) ? 0 : listItems.size();
    }

    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Holds one row's views, found once per inflated layout, and forwards clicks on the root
     * layout.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener{

        LinearLayout llRootView;
        TextView txtTransactionID;
        TextView txtTransactionDate;
        TextView txtAmount;
        TextView txtFromOffice;
        TextView txtToOffice;
        TextView txtBy;

        public VHItem(View view) {
            super(view);

            txtTransactionID = view.findViewById(R.id.txtTransactionID);
            txtTransactionDate = view.findViewById(R.id.txtTransactionDate);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtFromOffice = view.findViewById(R.id.txtFromOffice);
            txtToOffice = view.findViewById(R.id.txtToOffice);
            txtBy = view.findViewById(R.id.txtBy);
            llRootView = view.findViewById(R.id.llRootView);

            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.llRootView:
                    // getAdapterPosition returns NO_POSITION while a row is being removed, or
                    // after its data changed but before the next layout. Such clicks are dropped
                    // rather than reported with a stale index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    Inventory item = getItem(position);
                    // With no listener set, clicks are ignored.
                    if (clickListener != null) {
                        clickListener.onItemClick(position, view);
                    }
                    break;
            }
        }
    }
}
