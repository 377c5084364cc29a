/*
 * Feeds Store records to a spinner-style AdapterView. Each row is the shared spinner_item layout
 * showing the store's getValue text, and the item id is the store's getKey rather than its
 * position. BaseAdapter's drop-down view falls back to this same getView, so the open list looks
 * like the closed one.
 */
package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.Store;

import java.util.ArrayList;

public class StoreSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Store> itemList;
    LayoutInflater inflater;

    public StoreSpinnerAdapter(Context applicationContext, ArrayList<Store> values) {
        this.context = applicationContext;
        this.itemList = values;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read live, so changes show once the adapter is
        // notified.
        return itemList.size();
    }

    @Override
    public Store getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itemList.get(position).getKey();
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup viewgroup) {
        // Inflated with a null root, so layout params on the layout's own root element are not
        // applied; the label comes from the store at this position.
        View view = inflater.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(position).getValue());
        return view;
    }
}
