/*
 * Feeds a list of PriceType objects to a spinner, showing each price type's name in the
 * spinner_item layout and giving its price type id as the item id. BaseAdapter's drop-down view
 * falls back to getView, so one row layout serves both the closed spinner and its open list.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.PriceType;

import java.util.ArrayList;

public class PriceTypeSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<PriceType> itemList;
    LayoutInflater inflater;

    public PriceTypeSpinnerAdapter(Context context, ArrayList<PriceType> itemList) {
        this.context = context;
        this.itemList = itemList;
        inflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public PriceType getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are price type ids, so a selection callback's id argument identifies the price
        // type directly rather than its position.
        return itemList.get(position).getPriceTypeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView name = view.findViewById(R.id.txtItemName);
        name.setText(itemList.get(position).getPriceTypeName());
        return view;
    }
}
