/*
 * Shows a product's attributes, one row per attribute, each holding a nested wrapping list of that
 * attribute's values. The adapter also keeps cartAttributes: one pair of attribute id and chosen
 * value id for each attribute that has values. Each pair starts at the attribute's first value,
 * which is also the value the nested adapter highlights by default. The nested adapters report
 * taps here; this adapter passes them to the outer listener and then replaces the matching pair,
 * so getCartAttributes holds the latest choice for each attribute.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.R;
import com.calmelix.interfaces.AttributeActionListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.utils.Helper;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;

public class AttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AttributeActionListener {
    Context context;
    AttributeActionListener listener;
    ArrayList<Attribute> attributes;
    int selectedPos = 0;
    /**
     * Replaced in the constructor by the app's current language code; it selects which localized
     * name is shown.
     */
    int language = 1;
    /**
     * Built in the constructor, so it already holds the default choices before any row is bound or
     * tapped.
     */
    ArrayList<CartAttributes> cartAttributes;

    public AttributeAdapter(Context context, AttributeActionListener listener, ArrayList<Attribute> attributes) {
        this.context = context;
        this.listener = listener;
        this.attributes = attributes;
        this.language = Helper.getLanguageCode(context);
        createDefaultCartAttributes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attribute_item, parent, false);
        return new VHItem(v);
    }

    private Attribute getItem(int position) {
        return attributes.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof VHItem) {

            VHItem holder = (VHItem) rawHolder;

            String attributeName = "";
            // Takes the first name whose language id matches; if none matches, the row label stays
            // empty.
            for (Attribute.AttributeInfo info : getItem(position).getAttributeInfo()) {
                if (info.getLanguage_id() == language) {
                    attributeName = info.getLocalized_name();
                    break;
                }
            }

            holder.txtAttributeName.setText(attributeName);

            // Passes this adapter as the listener, so value taps come back through
            // AttributeSelected here before reaching the outer listener.
            AttributeValuesAdapter adapter = new AttributeValuesAdapter(context, this, getItem(position));
            // Starts from the value stored for this attribute, so a rebound row shows what will be sent.
            Attribute item = getItem(position);
            // Value ids are compared as strings because CartAttributes stores the value as text;
            // if nothing matches, the nested adapter keeps its default position 0.
            for (CartAttributes ca : cartAttributes)
                if (ca.getId() == item.getId())
                    for (int i = 0; i < item.getAttribute_values().size(); i++)
                        if (ca.getValue().equals(String.valueOf(item.getAttribute_values().get(i).getId())))
                            adapter.selectedPos = i;
            holder.rvAttributeValues.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return (attributes == null) ? 0 : attributes.size();
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView txtAttributeName;
        RecyclerView rvAttributeValues;

        public VHItem(View v) {
            super(v);
            txtAttributeName = v.findViewById(R.id.txtAttributeName);
            rvAttributeValues = v.findViewById(R.id.rvAttributeValues);

            // A row-direction flexbox lays the value chips left to right and wraps them onto new
            // lines.
            FlexboxLayoutManager horizontalLayoutManagaer = new FlexboxLayoutManager(context);
            horizontalLayoutManagaer.setFlexDirection(FlexDirection.ROW);
            horizontalLayoutManagaer.setJustifyContent(JustifyContent.FLEX_START);

            rvAttributeValues.setLayoutManager(horizontalLayoutManagaer);
        }

    }

    /**
     * Returns the live list, so later selections also show up in a list fetched earlier.
     */
    public ArrayList<CartAttributes> getCartAttributes() {
        return cartAttributes;
    }

    @Override
    public void AttributeSelected(Attribute attribute, AttributeValues values) {
        Log.e("Attribute", "1. Name: " + attribute.getText_prompt() + ", Value: " + values.getId());
        // The outer listener is told before the stored pair is replaced.
        listener.AttributeSelected(attribute, values);
        if (cartAttributes == null) {
            createDefaultCartAttributes();
        }
        updateCartAttributes(attribute, values);
    }

    @Override
    public void AttributeValueSelected(AttributeValues values) {

    }

    private void createDefaultCartAttributes() {
        cartAttributes = new ArrayList<>();
        for (Attribute attribute : attributes) {
            // Attributes with no values get no pair, so a later selection for them changes
            // nothing.
            if (attribute.getAttribute_values().size() > 0) {
                cartAttributes.add(new CartAttributes(attribute.getId(), String.valueOf(attribute.getAttribute_values().get(0).getId())));
            }
        }
    }

    /**
     * Replaces the pair for this attribute by removing it and appending a new one. Example:
     * [(5,"11"), (7,"20")] with attribute 5 and value 12 becomes [(7,"20"), (5,"12")]. The order
     * of pairs therefore follows the most recent selections.
     */
    private void updateCartAttributes(Attribute attribute, AttributeValues values) {

        for (int i = 0; i < cartAttributes.size(); i++) {
            CartAttributes ca = cartAttributes.get(i);
            if (ca.getId() == attribute.getId()) {
                cartAttributes.remove(i);
                cartAttributes.add(new CartAttributes(ca.getId(), String.valueOf(values.getId())));
            }
        }
    }
}
