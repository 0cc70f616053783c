/*
 * Shows the favourites list held by AppController as product cards sized for two columns, each
 * inflated from product_list_item. The constructor fixes the language code, the currency looked up
 * from the saved currency id, and the card size from the screen width. onBindViewHolder fills the
 * image, localized name, prices, currency label and sold-out badge. VHItem sends taps on the card,
 * cart icon and heart icon to the ProductActionListener along with the row's product.
 */
package com.calmelix.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.ProductActionListener;
import com.calmelix.models.Currency;
import com.calmelix.models.Product;
import com.calmelix.models.WishListItem;
import com.calmelix.utils.Helper;
import com.calmelix.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ProductActionListener listener;
    ArrayList<WishListItem> listItems;

    /**
     * The margin is subtracted once per column, in pixels, when computing the card width.
     */
    int margin = 30;
    int coloumCount = 2;
    int itemWidth;
    int itemHeight;
    int language = 1;
    Currency currency;

    public WishListAdapter(Context context, ProductActionListener listener) {
        this.context = context;
        this.listener = listener;
        // The list object is shared with AppController rather than copied, so changes made there
        // show up after a notify call.
        this.listItems = AppController.getInstance().getFavourites();

        language = Helper.getLanguageCode(context);

        int id = AppSettings.getInstance(context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(id);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // This cast throws ClassCastException unless the adapter is created with an Activity
        // context.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // For example, a 1080-pixel-wide screen gives (1080 - 30 * 2) / 2 = 510 pixels wide and
        // 510 * 1.5 = 765 pixels high.
        itemWidth = (displayMetrics.widthPixels - margin * coloumCount) / coloumCount;
        itemHeight = (int) (itemWidth * 1.5f);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
        return new VHItem(view);
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rlRootview, rlSoldOut;
        LinearLayout llOldPrice;
        ImageView imgProductImage, imgCart, imgFavourite;
        TextView txtProductName, txtSku, txtOldPrice, txtProductPrice, txtCurrency;

        public VHItem(View itemView) {
            super(itemView);
            rlRootview = itemView.findViewById(R.id.rlRootview);
            llOldPrice = itemView.findViewById(R.id.llOldPrice);
            rlSoldOut = itemView.findViewById(R.id.rlSoldOut);

            imgProductImage = itemView.findViewById(R.id.imgProductImage);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtSku = itemView.findViewById(R.id.txtSku);
            txtOldPrice = itemView.findViewById(R.id.txtOldPrice);
            txtProductPrice = itemView.findViewById(R.id.txtProductPrice);
            txtCurrency = itemView.findViewById(R.id.txtCurrency);

            imgCart = itemView.findViewById(R.id.imgCart);
            imgFavourite = itemView.findViewById(R.id.imgFavourite);

            rlRootview.setOnClickListener(this);
            imgCart.setOnClickListener(this);
            imgFavourite.setOnClickListener(this);
        }

        /**
         * getAdapterPosition can be NO_POSITION during layout changes; such a tap is ignored.
         */
        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // All three clickable views share this listener, so the clicked view's id decides
            // which callback fires.
            switch (v.getId()) {
                case R.id.rlRootview:
                    listener.ProductSelected(getItem(getAdapterPosition()).getProduct());
                    break;
                case R.id.imgCart:
                    listener.ProductAddedToCart(getItem(getAdapterPosition()).getProduct());
                    break;
                case R.id.imgFavourite:
                    listener.ProductAddedToFavourite(getItem(getAdapterPosition()).getProduct());
                    break;
            }
        }
    }

    private WishListItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            final WishListItem temp = getItem(position);
            final VHItem vh = (VHItem) holder;

            // The image is forced to the computed card size, which assumes its parent is a
            // LinearLayout.
            vh.imgProductImage.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            Product product = temp.getProduct();

            // Only the first image's src is shown; a null or empty image list falls back to the
            // brand drawable with the same rounded transform, so every card has the same shape.
            if (product.getImages() != null && product.getImages().size() > 0) {
                Picasso.get().load(product.getImages().get(0).getSrc())
                        .fit()
                        .placeholder(R.drawable.squre_calmelix_text)
                        .error(R.drawable.squre_calmelix_text)
                        .transform(new RoundedTransformation(true, false))
                        .into(vh.imgProductImage);
            } else {
                Picasso.get().load(R.drawable.squre_calmelix_text)
                        .transform(new RoundedTransformation(true, false))
                        .into(vh.imgProductImage);
            }

            // The heart icon is set to active on every row.
            vh.imgFavourite.setImageResource(R.drawable.favourite_active);

            // The first ProductInfo whose language id matches wins; if none matches, the name
            // stays empty.
            String productName = "";
            for (Product.ProductInfo productInfo : product.getProductInfo()) {
                if (productInfo.getLanguage_id() == language) {
                    productName = productInfo.getProduct_name();
                    break;
                }
            }

            vh.txtProductName.setText(productName);

            // The badge is reset to GONE before the check because holders are recycled, and a row
            // that once showed an old price would otherwise keep it.
            vh.llOldPrice.setVisibility(View.GONE);
            if (product.getOld_price() > 0) {
                vh.llOldPrice.setVisibility(View.VISIBLE);
                vh.txtOldPrice.setText(String.valueOf(product.getOld_price()));
            }

            vh.txtProductPrice.setText(String.valueOf(product.getPrice()));

            // When no currency was found or its id is 13, the label falls back to the SAR string;
            // otherwise it shows the currency code.
            if (currency != null && currency.getId() != 13) {
                vh.txtCurrency.setText(String.valueOf(currency.getCurrency_code()));
            } else {
                vh.txtCurrency.setText(context.getString(R.string.SAR));
            }

            // This is reset for the same recycling reason; a stock quantity of zero or below shows
            // the sold-out overlay.
            vh.rlSoldOut.setVisibility(View.GONE);
            if (product.getStock_quantity() <= 0) {
                vh.rlSoldOut.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null favourites list yields zero rows.
        return listItems == null ? 0 : listItems.size();
    }
}
