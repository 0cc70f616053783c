/*
 * Shows products as cards sized for two columns, each with the first image, the name in the app
 * language, old and current price, a currency label, a favourite marker and a sold-out overlay.
 * Card size, language and currency are worked out once in the constructor. Taps on the card, the
 * cart icon and the favourite icon pass the product at that position to ProductActionListener.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Currency;
import com.calmelix.models.Product;
import com.calmelix.utils.Helper;
import com.calmelix.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    ProductActionListener listener;
    ArrayList<Product> listItems;
    int language = 1;
    HashMap<Integer, Integer> wishList;
    Currency currency;

    /**
     * Pixels taken off each column's width; together with coloumCount these fix the card size.
     */
    int margin = 28;
    int coloumCount = 2;
    /**
     * Fallback card size in pixels, kept when there is no context or no display metrics.
     */
    int itemWidth =220, itemHeight = 350;

    DisplayMetrics displayMetrics = null;

    public ProductListAdapter(Context context, ProductActionListener listener, ArrayList<Product> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
        this.language = Helper.getLanguageCode(this.context);
        this.wishList = AppController.getInstance().getWishList();

        int currencyId = AppSettings.getInstance(this.context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);

        if (context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();

            if(displayMetrics != null)
            {
                // Size each grid cell from the screen width
                itemWidth = (displayMetrics.widthPixels / coloumCount) - margin ;

                // Height is 1.45 times the width, truncated. On a 1080-pixel-wide screen, 1080 / 2
                // - 28 = 512 wide, and 512 * 1.45 = 742.4 becomes 742 high.
                itemHeight = (int) (itemWidth * 1.45f);

                Log.e("--Calmelix--", "Resolution: "+itemWidth+"x"+itemHeight);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_list_item, parent, false);
        return new VHItem(v);
    }

    private Product getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            final Product product = getItem(position);
            VHItem vhItem = (VHItem) holder;

            // Every row's image view gets the same fixed pixel size, replacing its XML layout
            // params with LinearLayout.LayoutParams.
            vhItem.imgProductImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

            //Product Image
            if(product.getImages() != null && product.getImages().size() > 0)
            {
                // Resizing to the card size matches the decoded bitmap to the view before the
                // rounded transform runs; the drawable stands in while loading and on failure.
                Picasso.get().load(product.getImages().get(0).getSrc())
                        .resize(itemWidth, itemHeight ) // resizes the image to these dimensions
                        .placeholder(R.drawable.squre_calmelix_text).
                        error(R.drawable.squre_calmelix_text).
                        transform(new RoundedTransformation(true, false)).
                        into(vhItem.imgProductImage);
            }
            else
            {
                Picasso.get().load(R.drawable.squre_calmelix_text)
                         .resize(itemWidth, itemHeight)
                        .transform(new RoundedTransformation(true, false)).
                        into(vhItem.imgProductImage);
            }

            // Reset to the plain icon first, since holders are reused. The active icon is set only
            // when AppController reports the product id as a favourite, so the marker follows
            // favourites as they are at bind time.
            vhItem.imgFavourite.setImageResource(R.drawable.favourite);

            if(AppController.getInstance().isFavouriteProduct(product.getId()))
            {
                vhItem.imgFavourite.setImageResource(R.drawable.favourite_active);
            }

            //ProductName
            String productName = "";
            // Uses the first ProductInfo matching the app language; with no match the name stays
            // empty.
            for(Product.ProductInfo pInfo : product.getProductInfo())
            {
                if(pInfo.getLanguage_id() == language)
                {
                    productName = pInfo.getProduct_name();
                    break;
                }
            }
            vhItem.txtProductName.setText(productName);

            //Old Price

            vhItem.llOldPrice.setVisibility(View.GONE);

            // The old-price row is hidden unless the old price is above zero, which also clears it
            // on reused holders.
            if(product.getOld_price() > 0)
            {
                vhItem.llOldPrice.setVisibility(View.VISIBLE);
                vhItem.txtOldPrice.setText(String.valueOf(product.getOld_price()));
            }

            //Price
            vhItem.txtProductPrice.setText(String.valueOf(product.getPrice()));

            // Same currency rule: the code of a non-null currency whose id is not 13, otherwise
            // the SAR string resource.
            if(currency != null && currency.getId() != 13)
            {
                vhItem.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
            }
            else
            {
                vhItem.txtCurrency.setText(context.getString(R.string.SAR));
            }

            vhItem.rlSoldOut.setVisibility(View.GONE);
            // A stock quantity of zero or less shows the sold-out overlay; positive stock leaves
            // it hidden.
            if(product.getStock_quantity() <=0)
            {
                vhItem.rlSoldOut.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Looks up each card's views once and registers this holder as click listener on the root,
     * cart icon, favourite icon and sold-out overlay.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        RelativeLayout rlRootview;
        LinearLayout llOldPrice;
        RelativeLayout rlSoldOut;
        ImageView imgProductImage;
        TextView txtProductName, txtSku, txtOldPrice, txtProductPrice, txtCurrency;
        ImageView imgCart, imgFavourite;

        public VHItem(View view)
        {
            super(view);

            rlRootview = view.findViewById(R.id.rlRootview);
            llOldPrice = view.findViewById(R.id.llOldPrice);
            rlSoldOut = view.findViewById(R.id.rlSoldOut);
            imgProductImage = view.findViewById(R.id.imgProductImage);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtSku = view.findViewById(R.id.txtSku);
            txtOldPrice = view.findViewById(R.id.txtOldPrice);
            txtProductPrice = view.findViewById(R.id.txtProductPrice);
            txtCurrency = view.findViewById(R.id.txtCurrency);

            imgCart = view.findViewById(R.id.imgCart);
            imgFavourite = view.findViewById(R.id.imgFavourite);

            rlSoldOut.setOnClickListener(this);
            rlRootview.setOnClickListener(this);
            imgCart.setOnClickListener(this);
            imgFavourite.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            // Each case reads the holder's adapter position at tap time. A tap on the sold-out
            // overlay matches no case and does nothing here.
            switch (v.getId())
            {
                case R.id.rlRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()));
                    break;

                case R.id.imgCart:
                    listener.ProductAddedToCart(getItem(getAdapterPosition()));
                    break;

                case R.id.imgFavourite:
                    listener.ProductAddedToFavourite(getItem(getAdapterPosition()));
                    break;
            }
        }
    }
}
