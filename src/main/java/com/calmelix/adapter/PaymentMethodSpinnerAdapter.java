/*
 * Feeds a Spinner with payment methods, rendering each as one bold line of name, fee and currency
 * label, with a card image beside the PayFort method. Currency and language are read once in the
 * constructor. BaseAdapter's drop-down view defaults to getView, so the same rendering serves the
 * closed spinner and its open list.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.models.Currency;
import com.calmelix.models.PaymentMethod;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

public class PaymentMethodSpinnerAdapter extends BaseAdapter
{
    Context context;
    ArrayList<PaymentMethod> itemList;
    LayoutInflater inflter;
    Currency currency;
    int language;

    public PaymentMethodSpinnerAdapter(Context applicationContext, ArrayList<PaymentMethod> list)
    {
        this.context = applicationContext;
        this.itemList = list;
        inflter = (LayoutInflater.from(applicationContext));

        int currencyId = AppSettings.getInstance(this.context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);

        language = Helper.getLanguageCode(this.context);
    }

    public int getCount() {
        return itemList.size();
    }

    public PaymentMethod getItem(int i) {
        return itemList.get(i);
    }

    /**
     * The row id is simply its position in the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflter.inflate(R.layout.spinner_item, null);

        TextView txtItemName = view.findViewById(R.id.txtItemName);
        txtItemName.setTypeface(txtItemName.getTypeface(), Typeface.BOLD);

        String currencyCode = "";
        // A non-null currency whose id is not 13 shows its code; a null currency or id 13 shows
        // the SAR string resource.
        if(currency!= null && currency.getId() != 13)
        {
            currencyCode = String.valueOf(currency.getCurrency_code());
        }
        else
        {
            currencyCode = context.getString(R.string.SAR);
        }


        // The text joins name, three spaces, fee, two spaces and the currency label into one line.
        txtItemName.setText(itemList.get(position).getName() + "   "+itemList.get(position).getFee() + "  "+currencyCode);

        // Matches by exact string on the method's system name; equals throws if that name is null.
        if(itemList.get(position).getPayment_method_name().equals("Payments.PayFort"))
        {
            if(language == 2)
            {
                Drawable imgC =context.getResources().getDrawable( R.drawable.card_ar );
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first, here 140 by 38 pixels. With language 2 the card image goes left of the
                // text, otherwise right.
                imgC.setBounds( 0, 0, 140, 38 );
                txtItemName.setCompoundDrawables( imgC, null, null, null );
            }
            else
            {
                Drawable imgC =context.getResources().getDrawable( R.drawable.card_en );
                imgC.setBounds( 0, 0, 140, 38 );
                txtItemName.setCompoundDrawables( null, null, imgC, null );
            }
        }

        return view;
    }
}
