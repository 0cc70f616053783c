/*
 * Lists State records in a Spinner by name, inflating a new spinner_item row on every getView
 * call. getItemId returns each state's own id rather than its position, so the selected id maps
 * straight to the record.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.R;
import com.calmelix.models.State;

import java.util.ArrayList;

public class StateSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<State> itemList;
    LayoutInflater inflter;

    public StateSpinnerAdapter(Context applicationContext, ArrayList<State> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must not be null.
        return itemList.size();
    }

    @Override
    public State getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Using the record id keeps the id stable when the list order changes.
        return itemList.get(i).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.txtItemName);
        names.setText(itemList.get(i).getName());
        return view;
    }
}
