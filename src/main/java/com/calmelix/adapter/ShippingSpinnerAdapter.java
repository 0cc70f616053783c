/*
 * Feeds shipping options to a Spinner, labelling each row with name, rate and the SAR currency
 * string, drawn bold in green. The currency text is read once in the constructor. getView inflates
 * a fresh spinner_item row on every call and ignores the recycled view it is given.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.models.ShippingOptions;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends BaseAdapter {
    Context context;
    ArrayList<ShippingOptions> itemList;
    LayoutInflater inflter;
    String language;
    String currency="";

    public ShippingSpinnerAdapter(Context applicationContext, ArrayList<ShippingOptions> itemList) {
        this.context = applicationContext;
        this.itemList = itemList;
        inflter = (LayoutInflater.from(applicationContext));
        language = AppSettings.getInstance(this.context).getLanguage();
        currency = context.getResources().getString(R.string.SAR);
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed to the constructor must not be null.
        return itemList.size();
    }

    @Override
    public ShippingOptions getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.txtItemName);
        // For example, a name Express with rate 25 gives "Express - 25 " followed by the SAR
        // string.
        names.setText(itemList.get(i).getName() + " - " + itemList.get(i).getRate()+" "+currency);
        names.setTypeface(names.getTypeface(), Typeface.BOLD);
        names.setTextColor(context.getResources().getColor(R.color.Green));
        return view;
    }
}
