/*
 * Binds a list of review records to RecyclerView rows inflated from review_item, using a single
 * view type. onCreateViewHolder inflates a row and wraps it in VHItem, which looks up its five
 * views once. onBindViewHolder reads the review at the position and fills name, comment, rating
 * and time, then loads the avatar through Picasso cropped to a circle. The adapter keeps the
 * caller's list object itself, so later edits to that list show up on the next bind.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.R;
import com.calmelix.models.Reviews;
import com.calmelix.utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Reviews> listItems;

    String url="http://www.storefront.example/images/thumbs/0000137_model-751.jpeg";

    public ReviewListAdapter(Context context, ArrayList<Reviews> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_item, parent, false);
        return new VHItem(view);
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView txtName;
        TextView txtRating;
        TextView txtComment;
        TextView txtTime;
        ImageView imgProfilePic;

        public VHItem(View itemView) {
            super(itemView);
            txtName= itemView.findViewById(R.id.txtName);
            txtRating= itemView.findViewById(R.id.txtRating);
            txtComment= itemView.findViewById(R.id.txtComment);
            txtTime= itemView.findViewById(R.id.txtTime);
            imgProfilePic= itemView.findViewById(R.id.imgProfilePic);
        }
    }

    private Reviews getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            final Reviews item = getItem(position);
            final VHItem vh = (VHItem) holder;

            vh.txtName.setText(item.getCustomer_name());
            vh.txtComment.setText(item.getReview_text());
            // String.valueOf turns the rating into text; a bare int passed to setText would be
            // read as a string resource id.
            vh.txtRating.setText(String.valueOf(item.getRating()));
            vh.txtTime.setText(item.getReview_written_on());

            // The avatar is loaded only when a URL is present; otherwise a recycled row's pending
            // load is cancelled and the default avatar shown.
            if(item.getCustomer_avathar_url()!=null && !item.getCustomer_avathar_url().isEmpty()){
                Picasso.get()
                        .load(item.getCustomer_avathar_url())
                        .fit()
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .transform(new CircleTransform())
                        .into(vh.imgProfilePic);
            } else {
                Picasso.get().cancelRequest(vh.imgProfilePic);
                vh.imgProfilePic.setImageResource(R.drawable.avatar);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return listItems == null ? 0 : listItems.size();
    }
}
