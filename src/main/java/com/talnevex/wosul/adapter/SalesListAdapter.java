/*
 * Binds a list of Sales records to RecyclerView rows. Each row shows the transaction id, invoice
 * number, formatted posting date, amount with the app currency, customer and office, and rows
 * alternate between two background colours. A tap on a row's root layout goes through the inner
 * holder to an optional listener, which gets the adapter position; the caller maps that back to a
 * record with getItem.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnevex.wosul.AppController;
import com.talnevex.wosul.R;
import com.talnevex.wosul.listener.RV_ItemClickListener;
import com.talnevex.wosul.models.Sales;
import com.talnevex.wosul.utils.Helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SalesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "--Wosul-- " + SalesListAdapter.class.getSimpleName();

    /**
     * Held by reference, so a caller that changes the list must notify the adapter itself; a null
     * list is allowed and shows as empty.
     */
    ArrayList<Sales> listItems;
    Context context;
    String currency;

    /**
     * US symbols keep '.' as the decimal separator whatever the device locale is. The pattern
     * fixes two decimals with no grouping, so 1234.5 prints as "1234.50" and 0.5 as "0.50".
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    public SalesListAdapter(Context context, ArrayList<Sales> listItems) {
        this.context = context;
        this.listItems = listItems;
        // Read once here, so a currency changed later in AppController only shows in adapters
        // built after that change.
        currency = AppController.getInstance().getCurrency();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sales_list_values, parent, false);
        return new VHItem(view);
    }

    public Sales getItem(int position){
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            final Sales item = getItem(position);
            VHItem itemViewHolder = (VHItem) holder;

            // Reset on every bind because holders are recycled: a holder that last showed an odd
            // row would otherwise keep the alternate colour on an even row.
            itemViewHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            itemViewHolder.txtTransactionID.setText(String.valueOf(item.getTranId()));
            itemViewHolder.txtInvoiceNo.setText(String.valueOf(item.getInvoiceNumber()));
            itemViewHolder.txtDate.setText(Helper.convertToDisplayFormatFromZoneDate(item.getPostedOn()));
            // A total of 12.5 shows as "12.50", then a space, then the currency text.
            itemViewHolder.txtAmount.setText(decimalFormat.format(item.getTotalAmount()) + " " + currency);
            itemViewHolder.txtCustomerName.setText(item.getCustomer());
            itemViewHolder.txtOffice.setText(item.getOffice());

            // Alternate row background for odd positions
            if (position % 2 != 0)
                itemViewHolder.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }
        }

    @Override
    public int getItemCount() {
        return listItems == null ? 0 : listItems.size();
    }


    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Non-static so a tap can reach the adapter's clickListener. The listener is read at tap time,
     * so one set after rows were bound still applies.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView txtTransactionID;
        TextView txtInvoiceNo;
        TextView txtDate;
        TextView txtCustomerName;
        TextView txtAmount;
        TextView txtOffice;
        LinearLayout llRootView;

        public VHItem(View itemView) {
            super(itemView);
            txtTransactionID = itemView.findViewById(R.id.txtTransactionID);
            txtInvoiceNo = itemView.findViewById(R.id.txtInvoiceNo);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtCustomerName = itemView.findViewById(R.id.txtCustomerName);
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtOffice = itemView.findViewById(R.id.txtOffice);
            llRootView = itemView.findViewById(R.id.llRootView);
            llRootView.setOnClickListener(this);
            }


        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.llRootView:
                    // NO_POSITION means the row is being removed or the data changed before the
                    // next layout; such taps are dropped instead of passing -1 to the listener.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        break;
                    getItem(getAdapterPosition());
                    if (clickListener != null)
                        clickListener.onItemClick(getAdapterPosition(), v);
                    break;
            }
        }
    }
}
