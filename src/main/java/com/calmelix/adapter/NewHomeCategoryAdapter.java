/*
 * Shows home-screen categories as rows with an English name, an Arabic name and an icon loaded by
 * Picasso, and passes the tapped category to the NewHomeCategoryActionListener. Names are picked
 * from the category's info entries by fixed language ids, not by the app language setting.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.R;
import com.calmelix.interfaces.NewHomeCategoryActionListener;
import com.calmelix.models.Category;
import com.calmelix.models.Country;
import com.calmelix.models.State;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewHomeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    NewHomeCategoryActionListener listener;
    ArrayList<Category> listItems;

    public NewHomeCategoryAdapter(Context context, NewHomeCategoryActionListener listener, ArrayList<Category> listItems){
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is inflated with the parent's layout params but not attached, since
        // RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_category_item, parent, false);
        return new VHItem(v);
    }

    /**
     * Indexes listItems directly. Positions come from RecyclerView, so they stay below
     * getItemCount.
     */
    private Category getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only returns VHItem, so this check only guards the cast.
        if (holder instanceof VHItem) {

            Category category = getItem(position);
            VHItem viewHolder = (VHItem)holder;

            // Language id 1 fills the English field and 2 the Arabic field; other ids are ignored,
            // and a later entry with the same id overwrites an earlier one. Both are cleared first,
            // as holders are reused.
            viewHolder.txtCategoryEn.setText("");
            viewHolder.txtCategoryAr.setText("");
            // Example: entries with ids 1, 2 and 3 fill the English and Arabic fields, and the id
            // 3 entry has no effect.
            for (Category.CategoryInfo info : category.getCategoryInfo()){
                if (info.getLanguage_id() == 1){ viewHolder.txtCategoryEn.setText(info.getCategory_name()); }
                if (info.getLanguage_id() == 2){ viewHolder.txtCategoryAr.setText(info.getCategory_name()); }
            }

            // The icon is loaded from its source only when both the image object and its source
            // are present; otherwise the placeholder drawable is loaded directly. Only a
            // placeholder is set here, with no fit, error drawable or transformation.
            if(category.getImage() != null && category.getImage().getSrc() != null){
                Picasso.get().load(category.getImage().getSrc()).placeholder(R.drawable.squre_calmelix_text).into(viewHolder.imgCategoryIcon);
            }else {
                Picasso.get().load(R.drawable.squre_calmelix_text).into(viewHolder.imgCategoryIcon);
            }

        }
    }

    private State getState(Country country, int state_id ){
        if(country != null && country.getStates() != null){
            for(State state : country.getStates()){
                if(state.getId() == state_id) return state;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return listItems == null ? 0 : listItems.size();
    }

    /**
     * Caches the row's views; only the root row is wired for taps.
     */
    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rlRootview;
        TextView txtCategoryEn;
        TextView txtCategoryAr;
        ImageView imgCategoryIcon;

        public VHItem(View itemView) {
            super(itemView);
            rlRootview = itemView.findViewById(R.id.rlRootview);
            txtCategoryEn = itemView.findViewById(R.id.txtCategoryEn);
            txtCategoryAr = itemView.findViewById(R.id.txtCategoryAr);
            imgCategoryIcon = itemView.findViewById(R.id.imgCategoryIcon);
            rlRootview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by the clicked view's id, and the root row is the only view registered.
            switch (v.getId()) {
                case R.id.rlRootview:
                    // getAdapterPosition can be NO_POSITION during changes; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The category is fetched at tap time by the current adapter position, so it
                    // matches the row even if the list changed since binding.
                    listener.CategorySelected(getItem(getAdapterPosition()));
                    break;
            }
        }
    }
}
