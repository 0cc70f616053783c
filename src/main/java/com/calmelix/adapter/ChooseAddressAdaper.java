/*
 * Lists saved addresses as rows with the full name, a one-line address and the phone number, and
 * passes the tapped address to the AddressActionListener. Country and state names are looked up
 * through AppController by the ids stored on each address.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.models.State;

import java.util.ArrayList;

public class ChooseAddressAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    AddressActionListener listener;
    ArrayList<Address> listItems;

    public ChooseAddressAdaper(Context context, AddressActionListener listener, ArrayList<Address> listItems){
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated against the parent for layout params but not attached; RecyclerView
        // attaches them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_address_item, parent, false);
        return new VHItem(v);
    }

    private Address getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {

            Address address = getItem(position);
            VHItem viewHolder = (VHItem)holder;

            // Both address lines are joined with a comma as they are, without checking either
            // part.
            String line = address.getAddress1() + ", " + address.getAddress2();
            Country country = AppController.getInstance().getCountry(address.getCountry_id());
            // getState returns null when the country is unknown or has no state with this id.
            State state = getState(country,address.getState_province_id());
            String area = "";
            // The state name is added only when its country was found, while city and postal code
            // are always appended. Example: country X, state Y, city C and zip Z give the area X,
            // Y, C, Z.
            if(country != null){
                area += country.getName();
                if(state != null){
                    area += ", " + state.getName();
                }
            }
            area += ", " + address.getCity();
            area += ", " + address.getZip_postal_code();

            viewHolder.txtName.setText(address.getFirst_name() + " " + address.getLast_name());
            // The final line reads address1, address2 and then the area, all comma-separated.
            viewHolder.txtAddressLine.setText(line + ", " + area);
            viewHolder.txtPhone.setText(address.getPhone_number());

        }
    }

    /**
     * Linear search of the country's states by id; returns null for a null country, a null state
     * list or no match.
     */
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
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rlRootview;
        TextView txtName;
        TextView txtAddressLine;
        TextView txtPhone;

        /**
         * Only the root row is registered for taps.
         */
        public VHItem(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtAddressLine = itemView.findViewById(R.id.txtAddressLine);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            rlRootview = itemView.findViewById(R.id.rlRootview);
            rlRootview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlRootview:
                    // The address is fetched by the holder's adapter position at tap time rather
                    // than the position it was bound at.
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
            }
        }
    }
}
