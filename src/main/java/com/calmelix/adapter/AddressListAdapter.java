/*
 * Adapter that shows one card per saved address and reports taps back through
 * AddressActionListener. Each card combines the street lines, country and state names, city and
 * postal code into a single line. Country and state names are looked up by id through
 * AppController, so an address whose country it does not know shows neither name. Each card offers
 * select, edit and delete, and a tap on the card itself also counts as select.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.interfaces.AddressActionListener;
import com.calmelix.models.Address;
import com.calmelix.models.Country;
import com.calmelix.models.State;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    AddressActionListener listener;
    ArrayList<Address> listItems;

    public AddressListAdapter(Context context, AddressActionListener listener, ArrayList<Address> listItems) {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.myaddress_item, parent, false);
        return new VHItem(v);
    }

    private Address getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof VHItem) {
            Address address = getItem(position);
            VHItem holder = (VHItem) rawHolder;

            String addressLine = address.getAddress1();
            // The second street line is appended only if it has text after trimming, so blank
            // values add no stray comma.
            if (address.getAddress2() != null && address.getAddress2().trim().length() > 0) {
                addressLine = addressLine + ", " + address.getAddress2();
            }

            // Resolves the country id through the app-wide controller; null means the id is
            // unknown there.
            Country country = AppController.getInstance().getCountry(address.getCountry_id());
            // The state is searched only within this country's states, so a null country also
            // gives a null state.
            State state = getState(country, address.getState_province_id());

            String location = "";
            // The state name is shown only after a country name, never on its own.
            if (country != null) {
                location = country.getName();
                if (state != null) {
                    location += ", " + state.getName();
                }
            }

            if (address.getCity() != null && address.getCity().trim().length() > 0) {
                location += ", " + address.getCity();
            }

            if (address.getZip_postal_code() != null && address.getZip_postal_code().trim().length() > 0) {
                location += ", " + address.getZip_postal_code();
            }

            holder.txtName.setText(address.getFirst_name() + " " + address.getLast_name());
            // Example: address1 "12 Main St", address2 "  " (skipped as blank), country "France",
            // no state found, city "Lyon", zip "69001" gives "12 Main St, France, Lyon, 69001".
            holder.txtAddressLine.setText(addressLine + ", " + location);
            // Shows the country calling code and number separated by a space, with no check that
            // either is present.
            holder.txtPhone.setText(address.getPhone_country_code() + " " + address.getPhone_number());
        }
    }

    /**
     * Linear scan of the country's states by id; returns null when the country, its state list or
     * a matching id is absent.
     */
    private State getState(Country country, int id) {
        if (country != null && country.getStates() != null) {
            for (State state : country.getStates()) {
                if (state.getId() == id) {
                    return state;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before addresses are loaded.
        return (listItems == null) ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtName, txtAddressLine, txtPhone, txtEdit, txtDelete, txtSelect;
        LinearLayout rlRootview;

        public VHItem(View v) {
            super(v);
            rlRootview = v.findViewById(R.id.rlRootview);
            txtName = v.findViewById(R.id.txtName);
            txtAddressLine = v.findViewById(R.id.txtAddressLine);
            txtPhone = v.findViewById(R.id.txtPhone);
            txtEdit = v.findViewById(R.id.txtEdit);
            txtDelete = v.findViewById(R.id.txtDelete);
            txtSelect = v.findViewById(R.id.txtSelect);

            rlRootview.setOnClickListener(this);
            txtEdit.setOnClickListener(this);
            txtDelete.setOnClickListener(this);
            txtSelect.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click can arrive after the row was removed or while the layout is pending; those
            // clicks are dropped instead of reading a wrong position.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                // Tapping the card and tapping the select label both report the address as
                // selected.
                case R.id.rlRootview:
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
                case R.id.txtDelete:
                    listener.DeleteAddress(getItem(getAdapterPosition()));
                    break;
                case R.id.txtEdit:
                    listener.EditAddress(getItem(getAdapterPosition()));
                    break;
                case R.id.txtSelect:
                    listener.AddressSelected(getItem(getAdapterPosition()));
                    break;
            }
        }
    }
}
