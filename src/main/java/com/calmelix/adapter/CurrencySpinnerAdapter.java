/*
 * Feeds a spinner with currencies, showing each currency code and using the currency id as the
 * item id.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.R;
import com.calmelix.models.Currency;

import java.util.ArrayList;

public class CurrencySpinnerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Currency> itemList;
    LayoutInflater inflter;
    public CurrencySpinnerAdapter(Context context, ArrayList<Currency> itemList) {
        this.context = context;
        this.itemList = itemList;
        // With a null context inflter stays null, so getView needs an adapter built with a
        // context.
        if (context != null) {
            this.inflter = LayoutInflater.from(context);
        }
    }
    @Override
    public int getCount() {
        return itemList.size();
    }
    @Override
    public Currency getItem(int i) {
        return itemList.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Item id is the currency id, not the position.
        return itemList.get(i).getId();
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a new row with no parent; the passed view is not reused.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView itemNameTxt = view.findViewById(R.id.txtItemName);
        itemNameTxt.setText(itemList.get(i).getCurrency_code());
        return view;
    }
}
