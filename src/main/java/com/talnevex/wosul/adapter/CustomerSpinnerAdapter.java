package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.Customer;

import java.util.ArrayList;

public class CustomerSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<Customer> itemList;

    LayoutInflater inflater;

    public CustomerSpinnerAdapter(Context applicationContext, ArrayList<Customer> items) {
        this.context = applicationContext;
        this.itemList = items;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Customer getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The customer's id replaces the position, so code reading the selected item id gets this
        // value.
        return itemList.get(i).getCustomerId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.spinner_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.txtItemName);
        itemName.setText(itemList.get(i).getCustomerName());
        return view;
    }
}
