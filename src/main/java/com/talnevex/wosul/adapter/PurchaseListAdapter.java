/*
 * Lists purchase transactions as table rows in a RecyclerView. Each row shows the transaction id,
 * the value date in display format, the amount with currency, who posted it, the supplier, and the
 * office name. The office name is looked up in AppController by the row's office id, and the
 * currency is read from AppController once at construction. Rows alternate background colours by
 * position. A tap passes the adapter position and the view to the listener set through
 * setOnItemClickListener, and the public getItem returns the row at that position.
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
import com.talnevex.wosul.models.Office;
import com.talnevex.wosul.models.Purchasing;
import com.talnevex.wosul.utils.Helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class PurchaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "--Wosul-- " + PurchaseListAdapter.class.getSimpleName();
    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;
    Context context;
    ArrayList<Purchasing> listItems;
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);
    String currency;

    public PurchaseListAdapter(Context context, ArrayList<Purchasing> listItems) {
        this.context = context;
        this.listItems = listItems;
        // Read once, so every row uses the currency that was current when this adapter was
        // created.
        currency = AppController.getInstance().getCurrency();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.purchasing_list_values, parent, false);
        return new VHItem(view);
    }

    public Purchasing getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            Purchasing ins = getItem(position);
            VHItem holderItem = (VHItem) holder;

            // Reset to the base colour on every bind, so a recycled holder from an odd row does
            // not keep its shade.
            holderItem.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));

            holderItem.txtTransactionID.setText(String.valueOf(ins.getTranId()));
            // The raw value date goes through Helper.convertToDateDisplayFormat before it is
            // shown.
            holderItem.txtTransactionDate.setText(Helper.convertToDateDisplayFormat(ins.getValueDate()));
            holderItem.txtAmount.setText(decimalFormat.format(ins.getAmount()) + " " + currency);
            holderItem.txtBy.setText(ins.getPostedBy());
            holderItem.txtSupplier.setText(ins.getSupplier());

            // When the lookup returns null, the office text is not set on this bind and keeps
            // whatever the view already showed.
            Office office = AppController.getInstance().getOffice(ins.getOfficeId());
            if(office != null)
            {
                holderItem.txtOffice.setText(office.getOfficeName());
            }

            // Odd positions (1, 3, 5) get the alternate colour, and even ones keep the base set
            // above.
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
        TextView txtTransactionID, txtTransactionDate, txtAmount, txtSupplier, txtOffice, txtBy;

        public VHItem(View view) {
            super(view);
            txtTransactionID = view.findViewById(R.id.txtTransactionID);
            txtTransactionDate = view.findViewById(R.id.txtTransactionDate);
            txtAmount = view.findViewById(R.id.txtAmount);
            txtSupplier = view.findViewById(R.id.txtSupplier);
            txtOffice = view.findViewById(R.id.txtOffice);
            txtBy = view.findViewById(R.id.txtBy);

            llRootView = view.findViewById(R.id.llRootView);
            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llRootView:
                    // Taps with no adapter position are ignored. Otherwise only the position and
                    // view reach the listener, and only when one has been set.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    Purchasing ins = getItem(getAdapterPosition());
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(), v);
                    }
                    break;

            }
        }
    }

    /**
     * Replaces any earlier listener, and null turns row clicks off.
     */
    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
