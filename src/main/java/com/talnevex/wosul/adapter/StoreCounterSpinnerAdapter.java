package com.talnevex.wosul.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevex.wosul.R;
import com.talnevex.wosul.models.StoreCounter;

import java.util.ArrayList;

/**
 * Spinner adapter over StoreCounter entries. The values list must not be null, since every method
 * reads itemList directly.
 */
public class StoreCounterSpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<StoreCounter> itemList;
    LayoutInflater inflater;

    public StoreCounterSpinnerAdapter(Context applicationContext, ArrayList<StoreCounter> values) {
        this.context = applicationContext;
        this.itemList = values;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return itemList.size(); //The getCount() method returns the number of items in the itemList.
    }

    @Override
    public StoreCounter getItem(int position) {
        return itemList.get(position); //It returns the item at the provided position in itemList.
    }

    /**
     * The spinner's selected item id is the counter id, not the position.
     */
    @Override
    public long getItemId(int position) {
        return itemList.get(position).getCounterId(); //It returns the item ID of the item at the provided position in itemList
    }

    /**
     * convertView is ignored, so every call inflates a fresh view. BaseAdapter's getDropDownView
     * delegates here, so dropdown rows use the same layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) //which defines the layout and behavior for each item in our list.
    {
        View view = inflater.inflate(R.layout.spinner_item, null); //We inflate our custom view for the spinner item using the LayoutInflater.
        TextView names = view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(position).getCounterName());
        return view;
    }
}
