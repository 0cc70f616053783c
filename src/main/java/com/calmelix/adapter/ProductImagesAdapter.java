/*
 * Shows a product's images as thumbnails in a RecyclerView and tracks which one is selected. The
 * index selectedPos marks the chosen thumbnail with a gray stroke background. A tap moves that
 * index, passes the chosen Images entry to ImageSelectedListener.ProductImageSelected, and rebinds
 * the old and new rows.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.R;
import com.calmelix.interfaces.ImageSelectedListener;
import com.calmelix.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    ImageSelectedListener listener;
    ArrayList<Product.Images> listItems;
    /**
     * Starts at 0, so the first image is drawn as selected before any tap.
     */
    int selectedPos = 0;

    public ProductImagesAdapter(Context context, ImageSelectedListener listener, ArrayList<Product.Images> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_image_item, parent, false);
        return new VHItem(v);
    }

    private Product.Images getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            VHItem vhItem = (VHItem) holder;
            Product.Images productImages = getItem(position);

            // A null or empty src loads the bundled drawable instead, which also replaces any
            // image left in a reused holder.
            if(productImages.getSrc() != null && !productImages.getSrc().isEmpty())
            {
                Picasso.get().load(productImages.getSrc())
                        .placeholder(R.drawable.squre_calmelix_text)
                        .into(vhItem.imgProductImage);
            }
            else
            {
                Picasso.get().load(R.drawable.squre_calmelix_text)
                        .into(vhItem.imgProductImage);
            }

            // The background is reset on every bind because holders are reused; without it a
            // recycled row could keep the selected stroke.
            vhItem.imgProductImage.setBackgroundResource(R.drawable.white_circle);
            if(selectedPos == position)
            {
                vhItem.imgProductImage.setBackgroundResource(R.drawable.squre_gray_stroke);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imgProductImage;

        public VHItem(View view)
        {
            super(view);

            imgProductImage = view.findViewById(R.id.imgProductImage);
            imgProductImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.imgProductImage)
            {
                // The old position is kept so both the row losing the highlight and the row
                // gaining it are rebound. Tapping the image already selected rebinds the same row
                // twice.
                int lastSelectedPos = selectedPos;
                selectedPos = getAdapterPosition();

                listener.ProductImageSelected(getItem(selectedPos));

                notifyItemChanged(lastSelectedPos);
                notifyItemChanged(selectedPos);
            }
        }
    }
}
