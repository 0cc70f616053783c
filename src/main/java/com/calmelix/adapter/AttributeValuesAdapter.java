/*
 * Lists one attribute's values as tappable chips, each showing the value's name in the current
 * language, and highlights the single chip at selectedPos. A tap moves selectedPos, tells the
 * listener which attribute and value were chosen, and redraws every chip so the old highlight is
 * cleared. AttributeAdapter creates one of these per attribute row and may set selectedPos before
 * attaching it.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.R;
import com.calmelix.interfaces.AttributeActionListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

public class AttributeValuesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    AttributeActionListener listener;
    ArrayList<AttributeValues> listItems;
    public Attribute attribute;
    /**
     * Index into listItems of the highlighted chip; starting at 0 matches AttributeAdapter's
     * default of each attribute's first value.
     */
    int selectedPos = 0;
    int language = 1;

    public AttributeValuesAdapter(Context context, AttributeActionListener listener, Attribute attribute) {
        this.context = context;
        this.listener = listener;
        this.attribute = attribute;
        // Reads the values straight from the attribute, so positions here line up with the indexes
        // AttributeAdapter uses for selectedPos.
        this.listItems = attribute.getAttribute_values();
        this.language = Helper.getLanguageCode(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attribute_value_item, parent, false);
        return new VHItem(v);
    }

    private AttributeValues getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof VHItem) {

            VHItem holder = (VHItem) rawHolder;

            String attributeValue = "";
            // Takes the first name in the current language; if there is none, the chip is blank.
            for (AttributeValues.AttributeValuesInfo info : getItem(position).getAttributeValuesInfo()) {
                if (info.getLanguage_id() == language) {
                    attributeValue = info.getLocalized_name();
                    break;
                }
            }

            holder.txtAttributeValue.setText(attributeValue);

            // Every bind first resets to the plain style, because a reused holder may still carry
            // the highlight from another position.
            holder.txtAttributeValue.setBackgroundResource(R.drawable.squre_gray_stroke);
            holder.txtAttributeValue.setTextColor(context.getResources().getColor(R.color.Black));
            if (selectedPos == position) {
                holder.txtAttributeValue.setBackgroundResource(R.color.Black);
                holder.txtAttributeValue.setTextColor(context.getResources().getColor(R.color.White));
            }
        }
    }

    @Override
    public int getItemCount() {
        return (listItems == null) ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtAttributeValue;

        public VHItem(View v) {
            super(v);
            txtAttributeValue = v.findViewById(R.id.txtAttributeValue);
            txtAttributeValue.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtAttributeValue:
                    // Ignores taps on a chip whose position is not yet known, such as during a
                    // layout change.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    selectedPos = getAdapterPosition();
                    listener.AttributeSelected(attribute, getItem(selectedPos));
                    // Redraws every chip rather than only two, because the previously highlighted
                    // position is not kept anywhere.
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
