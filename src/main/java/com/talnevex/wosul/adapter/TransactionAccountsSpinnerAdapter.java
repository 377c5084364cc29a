/*
 * Adapts TransactionAccounts records for a spinner: one spinner_item row per account, labelled
 * with getAccountName, with getAccountId as the row id. Besides the usual BaseAdapter lookups,
 * getAllItems hands back the whole backing list.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.TransactionAccounts;

import java.util.ArrayList;

public class TransactionAccountsSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<TransactionAccounts> itemList;
    LayoutInflater inflater;

    public TransactionAccountsSpinnerAdapter(Context applicationContext, ArrayList<TransactionAccounts> values) {
        this.context = applicationContext;
        this.itemList = values;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public TransactionAccounts getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Returns the same list the adapter draws from, not a copy. A caller that adds or removes
     * entries changes what the spinner shows once notifyDataSetChanged is called.
     */
    public ArrayList<TransactionAccounts> getAllItems() {
       return itemList;
    }

    @Override
    public long getItemId(int position) {
        // The account id, widened to long, is what AdapterView passes as the id argument of its
        // selection callbacks.
        return itemList.get(position).getAccountId();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewgroup) {
        // Each call inflates a fresh row with no parent and sets its label from the account at
        // that position.
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(position).getAccountName());
        return view;
    }
}
