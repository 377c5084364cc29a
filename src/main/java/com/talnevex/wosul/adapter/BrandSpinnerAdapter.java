package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.Brands;

import java.util.ArrayList;

/**
 * Spinner adapter over brands. The list is held by reference and must not be null.
 */
public class BrandSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Brands> itemList;
    LayoutInflater inflater;

    public BrandSpinnerAdapter(Context context, ArrayList<Brands> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Brands getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the brand id, so getSelectedItemId gives the chosen brand.
        return itemList.get(position).getBrandId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView name = view.findViewById(R.id.txtItemName);
        name.setText(itemList.get(position).getBrandName());
        return view;
    }
}
