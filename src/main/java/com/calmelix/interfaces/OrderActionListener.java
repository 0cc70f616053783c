/*
 * Callbacks to open an order or to review one of its items.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Order;
import com.calmelix.models.OrderItem;

public interface OrderActionListener {

    void OrderSelected(Order order);

    void AddReview(OrderItem orderItem);

}
