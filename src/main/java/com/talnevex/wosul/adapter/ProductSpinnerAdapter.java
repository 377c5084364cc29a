package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.Product;

import java.util.ArrayList;

/**
 * Spinner adapter over products, showing each product's name. The list is held by reference and
 * must not be null.
 */
public class ProductSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Product> itemList;
    LayoutInflater inflater;

    public ProductSpinnerAdapter(Context context, ArrayList<Product> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Product getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's item id, not the position.
        return itemList.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView name = view.findViewById(R.id.txtItemName);
        name.setText(itemList.get(position).getItemName());
        return view;
    }
}
