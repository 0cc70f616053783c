/*
 * Shows the lines of one order in a RecyclerView, one row per OrderItem: the product's first
 * image, its name in the app language, its unit price, up to two chosen attributes, the quantity
 * and a currency label. The language code and currency are read once in the constructor and reused
 * by every bind. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder from
 * listItems by position. The row's review button hands that OrderItem back through
 * OrderActionListener.AddReview.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.OrderActionListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.Currency;
import com.calmelix.models.OrderItem;
import com.calmelix.models.Product;
import com.calmelix.utils.Helper;
import com.calmelix.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    OrderActionListener listener;
    ArrayList<OrderItem> listItems;
    /**
     * Language id matched against the language_id of product, attribute and value info; it stays 1
     * until the constructor overwrites it from Helper.getLanguageCode.
     */
    int language = 1;
    Currency currency;

    public OrderItemsAdapter(Context context, OrderActionListener listener, ArrayList<OrderItem> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        // Language and currency are fixed here for the adapter's life, so a later change to either
        // setting shows only in a newly built adapter.
        this.language = Helper.getLanguageCode(this.context);

        int currencyId = AppSettings.getInstance(this.context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_product_items, parent, false);
        return new VHItem(v);
    }

    private OrderItem getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            OrderItem orderItem = getItem(position);
            VHItem vhItem = (VHItem) holder;

            Product product = orderItem.getProduct();

            //Product Image
            if(product.getImages() != null && product.getImages().size() > 0)
            {
                // Only the product's first image is shown. fit() scales it to the ImageView's
                // measured size, and the same drawable serves as placeholder and as fallback if
                // loading fails.
                Picasso.get().load(product.getImages().get(0).getSrc()).
                        fit().
                        placeholder(R.drawable.squre_calmelix_text).
                        error(R.drawable.squre_calmelix_text).
                        transform(new RoundedTransformation(true, true)).
                        into(vhItem.imgProductImage);
            }
            else
            {
                // With no images the bundled drawable is loaded instead, so a reused holder does
                // not keep the previous row's picture.
                Picasso.get().load(R.drawable.squre_calmelix_text).
                        transform(new RoundedTransformation(true, true)).
                        into(vhItem.imgProductImage);
            }

            //ProductName
            String productName = "";
            // Takes the first ProductInfo whose language_id equals the app language; with no match
            // the name stays empty.
            for(Product.ProductInfo pInfo : product.getProductInfo())
            {
                if(pInfo.getLanguage_id() == language)
                {
                    productName = pInfo.getProduct_name();
                    break;
                }
            }
            vhItem.txtProductName.setText(productName);

            //Price
            vhItem.txtProductPrice.setText(String.valueOf(product.getPrice()));


            // Only the first two attributes have slots in the layout; they are cleared first, as
            // holders are reused and a line may have fewer attributes than the last one shown.
            vhItem.txtAttribute1Name.setText("");
            vhItem.txtAttribute1Value.setText("");
            vhItem.txtAttribute2Name.setText("");
            vhItem.txtAttribute2Value.setText("");
            // Each cart attribute is matched by id to the product's Attribute for a localized
            // name, and its stored value is matched by id to an AttributeValues entry for a
            // localized value. For example, cart attributes {id 5, value "12"} and {id 7, value
            // "3"} fill slot one from attribute 5 and value 12, and slot two from attribute 7 and
            // value 3; a third entry is never shown.
            for(int i = 0; i <orderItem.getProduct_attributes().size(); i++)
            {
                CartAttributes cAttr = orderItem.getProduct_attributes().get(i);

                // The check comes after the get, so the loop stops on the third entry; index 0
                // writes slot one and index 1 writes slot two.
                if(i >= 2)
                    break;

                for(Attribute attr : product.getAttributes())
                {
                    if(attr.getId() == cAttr.getId())
                    {
                        for(Attribute.AttributeInfo attributeInfo : attr.getAttributeInfo())
                        {
                            if(attributeInfo.getLanguage_id() == language)
                            {
                                if(i == 0)
                                {
                                    vhItem.txtAttribute1Name.setText(attributeInfo.getLocalized_name());
                                }
                                else
                                {
                                    vhItem.txtAttribute2Name.setText(attributeInfo.getLocalized_name());
                                }
                                break;
                            }
                        }

                        // The cart value is a string holding the id of the chosen AttributeValues,
                        // and Integer.parseInt throws NumberFormatException if it is not a whole
                        // number. If no id or language matches, the slot keeps the blank set
                        // above.
                        for(AttributeValues values : attr.getAttribute_values())
                        {
                            if(values.getId() == Integer.parseInt(cAttr.getValue()))
                            {
                                for(AttributeValues.AttributeValuesInfo attributeValuesInfo : values.getAttributeValuesInfo())
                                {
                                    if(attributeValuesInfo.getLanguage_id() == language)
                                    {
                                        if(i == 0)
                                        {
                                            vhItem.txtAttribute1Value.setText(attributeValuesInfo.getLocalized_name());
                                        }
                                        else
                                        {
                                            vhItem.txtAttribute2Value.setText(attributeValuesInfo.getLocalized_name());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Quantity
            vhItem.txtQuantity.setText(String.valueOf(orderItem.getQuantity()));

            // A non-null currency whose id is not 13 shows its currency code; a null currency or
            // id 13 falls back to the SAR string resource.
            if(currency != null && currency.getId() != 13)
            {
                vhItem.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }
            else
            {
                vhItem.txtCurrency.setText(context.getString(R.string.SAR));
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list is treated as zero rows rather than throwing.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row, and routes taps on the review
     * button.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout rlRootview;
        ImageView imgProductImage;
        TextView txtProductName, txtAttribute1Name, txtAttribute2Name;
        TextView txtAttribute1Value, txtAttribute2Value;
        TextView txtProductPrice, txtQuantity, txtCurrency;
        Button btnAddReview;

        public VHItem(View view)
        {
            super(view);

            rlRootview = view.findViewById(R.id.rlRootview);
            imgProductImage = view.findViewById(R.id.imgProductImage);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtAttribute1Name = view.findViewById(R.id.txtAttribute1Name);
            txtAttribute2Name = view.findViewById(R.id.txtAttribute2Name);
            txtAttribute1Value = view.findViewById(R.id.txtAttribute1Value);
            txtAttribute2Value = view.findViewById(R.id.txtAttribute2Value);
            txtProductPrice = view.findViewById(R.id.txtProductPrice);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtCurrency = view.findViewById(R.id.txtCurrency);

            btnAddReview = view.findViewById(R.id.btnAddReview);

            btnAddReview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.btnAddReview)
            {
                // getAdapterPosition() can be NO_POSITION (-1) while the row is being removed or
                // rebound; such a tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The item is read from listItems at click time, so it matches the row's current
                // position, not the one at bind.
                listener.AddReview(getItem(getAdapterPosition()));
            }
        }
    }
}
