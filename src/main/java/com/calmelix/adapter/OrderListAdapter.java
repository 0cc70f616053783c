/*
 * Lists orders in a RecyclerView, one row per Order showing its id, total, currency code,
 * display-formatted creation date, number of lines and status. Rows are filled in onBindViewHolder
 * from listItems by position. The row's details button hands that Order to
 * OrderActionListener.OrderSelected.
 */
package com.calmelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.AppController;
import com.calmelix.R;
import com.calmelix.db.AppSettings;
import com.calmelix.interfaces.OrderActionListener;
import com.calmelix.models.Currency;
import com.calmelix.models.Order;
import com.calmelix.utils.Helper;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    OrderActionListener listener;
    ArrayList<Order> listItems;
    Currency currency;
    
    public OrderListAdapter(Context context, OrderActionListener listener, ArrayList<Order> listItems)
    {
        this.context = context;
        this.listener = listener;
        this.listItems = listItems;

        int currencyId = AppSettings.getInstance(this.context).getCurrencyId();
        currency = AppController.getInstance().getCurrency(currencyId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item, parent, false);
        return new VHItem(v);
    }

    private Order getItem(int position)
    {
        return listItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof VHItem)
        {
            Order order = getItem(position);
            VHItem vhItem = (VHItem) holder;

            vhItem.txtOrderID.setText(String.valueOf(order.getId()));
            vhItem.txtOrderAmount.setText(String.valueOf(order.getOrder_total()));
            // The currency text comes from the order's own customer currency code, not from the
            // app setting read in the constructor.
            vhItem.txtCurrency.setText(order.getCustomer_currency_code());
            // The UTC creation time is turned into display text by Helper.convertToDisplayFormat.
            vhItem.txtOrderDate.setText(Helper.convertToDisplayFormat(order.getCreated_on_utc()));
            // Shows how many OrderItem lines the order has, not the sum of their quantities; two
            // lines of three units each show 2.
            vhItem.txtQuantity.setText(String.valueOf(order.getOrder_items().size()));
            vhItem.txtOrderStatus.setText(order.getOrder_status());
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as zero rows.
        return listItems == null ? 0 : listItems.size();
    }

    class VHItem extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout rlRootview;
        TextView txtOrderID, txtOrderAmount, txtCurrency, txtOrderDate, txtQuantity, txtOrderStatus;
        Button btnViewDetails;

        /**
         * Views are looked up once per inflated row. Only the details button gets a click
         * listener, so taps elsewhere in the row are not routed.
         */
        public VHItem(View view)
        {
            super(view);

            rlRootview = view.findViewById(R.id.rlRootview);
            txtOrderID = view.findViewById(R.id.txtOrderID);
            txtOrderAmount = view.findViewById(R.id.txtOrderAmount);
            txtCurrency = view.findViewById(R.id.txtCurrency);
            txtOrderDate = view.findViewById(R.id.txtOrderDate);
            txtQuantity = view.findViewById(R.id.txtQuantity);
            txtOrderStatus = view.findViewById(R.id.txtOrderStatus);

            btnViewDetails = view.findViewById(R.id.btnViewDetails);

            btnViewDetails.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if(v.getId() == R.id.btnViewDetails)
            {
                // The Order is fetched by the holder's adapter position at the moment of the tap.
                listener.OrderSelected(getItem(getAdapterPosition()));
            }
        }
    }
}
