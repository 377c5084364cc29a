/*
 * Feeds a spinner with product groups. getCount and getItem read straight from the list given to
 * the constructor, which is kept by reference and not copied. getItemId returns each group's own
 * id rather than its position, and getView shows the group name in a spinner_item row.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.ProductGroup;

import java.util.ArrayList;

public class ProductGroupSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<ProductGroup> itemList;
    LayoutInflater inflater;

    public ProductGroupSpinnerAdapter(Context applicationContext, ArrayList<ProductGroup> itemArrayList){
        this.context = applicationContext;
        this.itemList = itemArrayList;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public ProductGroup getItem(int i){
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i){
        return itemList.get(i).getItemGroupId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call and convertView is not used, so no row view is
        // reused between calls.
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView names = (TextView) view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(position).getItemGroupName());
        return view;
    }
}
