/*
 * Lists expenses in a RecyclerView, one expense_list_values row per Expense. Each row shows the
 * expense's id, account name, amount, notes and audit user id as text, and rows alternate between
 * two background colors. A row tap is reported to an optional RV_ItemClickListener with the
 * adapter position and the clicked view. The list is held by reference as passed in.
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
import com.talnevex.wosul.models.Expense;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ExpenseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "--Wosul-- " + SalesListAdapter.class.getSimpleName();
    Context context;
    ArrayList<Expense> listItems;
    String currency;

    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    DecimalFormat decimalFormat = new DecimalFormat("##0.00", symbols);

    public ExpenseListAdapter(Context context, ArrayList<Expense> arrayList) {
        this.context = context;
        this.listItems = arrayList;
        currency = AppController.getInstance().getCurrency();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expense_list_values, parent, false);
        return new ExpenseListAdapter.VHItem(view);
    }

    public Expense getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ExpenseListAdapter.VHItem) {
            final Expense model = getItem(position);
            final ExpenseListAdapter.VHItem vh = (ExpenseListAdapter.VHItem) holder;

            // Every bind first resets the background because holders are recycled. Without this, a
            // view that last showed an odd row would keep the odd-row color at an even position.
            vh.llRootView.setBackgroundColor(context.getResources().getColor(R.color.DashbordBG));
            vh.txtExpenseID.setText(String.valueOf(model.getExpenseId()));
            vh.txtAccountName.setText(String.valueOf(model.getAccountName()));
            // The amount goes through String.valueOf rather than decimalFormat, so it appears in
            // the value's default text form.
            vh.txtExpenseAmt.setText(String.valueOf(model.getExpenseAmount()));
            vh.txtnotes.setText(String.valueOf(model.getNotes()));
            vh.txtAuditUserid.setText(String.valueOf(model.getAuditUserId()));

            // Odd positions get the second color: rows 0 and 2 keep DashbordBG, while rows 1 and 3
            // get InuputBoxBG.
            if (position % 2 != 0) {
                vh.llRootView.setBackgroundColor(context.getResources().getColor(R.color.InuputBoxBG));
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Listener for row clicks on this adapter instance, set through setOnItemClickListener.
     */
    private RV_ItemClickListener clickListener;

    /**
     * Can be set or replaced at any time, since onClick reads the field when the tap happens.
     * While it is null, row taps reach no listener.
     */
    public void setOnItemClickListener(RV_ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtExpenseID, txtAccountName, txtExpenseAmt, txtnotes, txtAuditUserid;
        LinearLayout llRootView;

        public VHItem(@NonNull View itemView) {
            super(itemView);

            txtExpenseID = itemView.findViewById(R.id.txtExpenseID);
            txtAccountName = itemView.findViewById(R.id.txtAccountName);
            txtExpenseAmt = itemView.findViewById(R.id.txtExpenseAmt);
            txtnotes = itemView.findViewById(R.id.txtnotes);
            txtAuditUserid = itemView.findViewById(R.id.txtAuditUserid);

            llRootView = itemView.findViewById(R.id.llRootView);
            // The whole row root is the click target, and taps are handled in onClick below.
            llRootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.llRootView:

                    // NO_POSITION appears for a holder whose row is being removed or is not yet
                    // laid out. Skipping it keeps getItem and the listener from seeing -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        break;
                    }
                    getItem(getAdapterPosition());
                    if (clickListener != null) {
                        clickListener.onItemClick(getAdapterPosition(),v);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
