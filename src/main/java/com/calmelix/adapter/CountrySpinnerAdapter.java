/*
 * Feeds a spinner with countries, showing each country's name and using the country's own id as
 * the item id.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.R;
import com.calmelix.models.Country;

import java.util.ArrayList;

public class CountrySpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Country> itemList;
    LayoutInflater inflter;
    public CountrySpinnerAdapter(Context context, ArrayList<Country> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.inflter = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return itemList.size();
    }
    @Override
    public Country getItem(int i) {
        return itemList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Returns the country id rather than the position, so callers reading the selected item id
        // get that id.
        return itemList.get(i).getId();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh spinner_item row is inflated with no parent on every call. The passed view is
        // never reused, so nothing from an earlier row carries over.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView itemNameTxt = view.findViewById(R.id.txtItemName);
        itemNameTxt.setText(itemList.get(i).getName());
        return view;
    }
}
