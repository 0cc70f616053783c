/*
 * Binds a list of cart items to rows that show the product's first image, localized name, price,
 * up to two localized attribute name and value pairs, quantity, a currency label and a sold-out
 * overlay. Language and currency are resolved once in the constructor and used by every bind. Taps
 * on the row, the increase and decrease controls and the delete button are passed to the
 * CartActionListener with the item at the tapped position. The adapter itself never changes the
 * list.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.CartActionListener;
import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.CartItem;
import com.calmelix.models.Currency;
import com.calmelix.models.Product;
import com.calmelix.utils.Helper;
import com.calmelix.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    CartActionListener listener;
    ArrayList<CartItem> listItems;
    /**
     * Language id used to pick localized names; the default 1 is replaced in the constructor.
     */
    int language = 1;
    Currency currency;

    public CartListAdapter(Context context , CartActionListener listener , ArrayList<CartItem> listItems){
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        // Language and currency are read once here, so a later change to either setting shows only
        // in an adapter built after it.
        language = Helper.getLanguageCode(context);
        int currencyID = AppSettings.getInstance(context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyID);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_list_item, parent, false);
        return new VHItem(v);
    }

    private  CartItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder , final int position) {
        // onCreateViewHolder only returns VHItem, so this check just guards the cast.
        if (holder instanceof VHItem) {

            // Holders are reused, so every field set below is reset or overwritten on each bind.
            CartItem cartItem = getItem(position);
            VHItem viewHolder = (VHItem)holder;

            Product product = cartItem.getProduct();
            // Only the first image is loaded. A null or empty image list loads the placeholder
            // drawable directly, and a failed load shows it through error().
            if(product.getImages() != null &&  product.getImages().size() > 0){
                Picasso.get()
                        .load(product.getImages().get(0).getSrc())
                        .fit()
                        .placeholder(R.drawable.squre_calmelix_text)
                        .error(R.drawable.squre_calmelix_text)
                        .transform(new RoundedTransformation(true, true))
                        .into(viewHolder.imgProductImage);

            }else {
                Picasso.get().load(R.drawable.squre_calmelix_text)
                        .transform(new RoundedTransformation(true, true))
                        .into(viewHolder.imgProductImage);
            }

            // Stays empty when no ProductInfo entry matches the language, which also clears a name
            // left from the holder's previous item.
            String productName = "";
            for (Product.ProductInfo info : product.getProductInfo()){
                if (info.getLanguage_id() == language){
                    productName = info.getProduct_name();
                    break;
                }
            }

            viewHolder.txtProductName.setText(productName);
            // The price is shown in its plain string form; the currency label is set separately
            // below.
            viewHolder.txtProductPrice.setText(String.valueOf(product.getPrice()));

            // All four attribute fields are cleared first. An item with fewer than two attributes,
            // or one whose ids or language find no match, then shows blanks instead of text from a
            // reused holder.
            viewHolder.txtAttribute1Name.setText("");
            viewHolder.txtAttribute1Value.setText("");
            viewHolder.txtAttribute2Name.setText("");
            viewHolder.txtAttribute2Value.setText("");
            for(int j =0 ;j < cartItem.getProductAttributes().size(); j++){

                // Only the first two cart attributes are shown: with three, j=0 fills the first
                // pair, j=1 the second, and j=2 stops the loop.
                if(j >= 2) break;

                CartAttributes cartAttr = cartItem.getProductAttributes().get(j);
                // Each cart attribute is matched by id against the product's attribute
                // definitions, which hold the localized names.
                for (Attribute attr : product.getAttributes()){
                    if (attr.getId() == cartAttr.getId()){
                        for(Attribute.AttributeInfo attrInfo : attr.getAttributeInfo()){
                            // Null info entries are skipped, and the first entry in the current
                            // language wins.
                            if (attrInfo != null && attrInfo.getLanguage_id() == language){
                                if (j == 0){viewHolder.txtAttribute1Name.setText(attrInfo.getLocalized_name());}
                                else {viewHolder.txtAttribute2Name.setText(attrInfo.getLocalized_name());}
                                break;
                            }
                        }
                        for(AttributeValues attrValue : attr.getAttribute_values()){
                            // The cart stores the chosen value as a string id, which is parsed
                            // again for each candidate value. A non-numeric string makes parseInt
                            // throw NumberFormatException and fails the bind.
                            if(attrValue.getId() == Integer.parseInt(cartAttr.getValue())){
                                for(AttributeValues.AttributeValuesInfo attrValueInfo : attrValue.getAttributeValuesInfo()){
                                    if(attrValueInfo != null &&  attrValueInfo.getLanguage_id() == language ){
                                        if(j == 0){viewHolder.txtAttribute1Value.setText(attrValueInfo.getLocalized_name());}
                                        else {viewHolder.txtAttribute2Value.setText(attrValueInfo.getLocalized_name());}
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            viewHolder.txtQuantity.setText(String.valueOf(cartItem.getQuantity()));
            // A null currency or one with id 13 shows the SAR string resource; any other currency
            // shows its currency code.
            if(currency != null && currency.getId() != 13){
                viewHolder.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }else {
                viewHolder.txtCurrency.setText(context.getString(R.string.SAR));
            }

            // Hidden first because holders are reused, then shown when stock is zero or below.
            viewHolder.rlSoldOut.setVisibility(View.GONE);
            if(product.getStock_quantity() <= 0){
                viewHolder.rlSoldOut.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Caches the row's views once per holder and routes taps on the row, increase, decrease and
     * delete controls to one onClick.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout rlRootview;
        RelativeLayout rlSoldOut;
        ImageView imgProductImage;
        TextView txtProductName;
        TextView txtProductPrice;
        TextView txtCurrency;
        TextView txtDecrease;
        TextView txtQuantity;
        TextView txtIncrease;
        TextView txtAttribute1Name;
        TextView txtAttribute2Name;
        TextView txtAttribute1Value;
        TextView txtAttribute2Value;
        Button btnDelete;

        public VHItem(View itemView) {
            super(itemView);
            rlRootview = itemView.findViewById(R.id.rlRootview);
            rlSoldOut = itemView.findViewById(R.id.rlSoldOut);
            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);
            txtDecrease = itemView.findViewById(R.id.txtDecrease);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtIncrease = itemView.findViewById(R.id.txtIncrease);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtAttribute1Name = itemView.findViewById(R.id.txtAttribute1Name);
            txtAttribute2Name = itemView.findViewById(R.id.txtAttribute2Name);
            txtAttribute1Value = itemView.findViewById(R.id.txtAttribute1Value);
            txtAttribute2Value = itemView.findViewById(R.id.txtAttribute2Value);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            rlRootview.setOnClickListener(this);
            txtIncrease.setOnClickListener(this);
            txtDecrease.setOnClickListener(this);
            btnDelete.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION while the list is changing; such a tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Each case looks up the item by the holder's current adapter position, not the
            // position it was bound at, so the listener gets the right item after rows move.
            switch (v.getId()) {
                case R.id.rlRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()));
                    break;

                case R.id.btnDelete:
                    listener.DeleteProduct(getItem(getAdapterPosition()));
                    break;

                case R.id.txtIncrease:
                    listener.IncreaseCount(getItem(getAdapterPosition()));
                    break;

                case R.id.txtDecrease:
                    listener.DecreaseCount(getItem(getAdapterPosition()));
                    break;

            }
        }
    }
}
