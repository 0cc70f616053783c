/*
 * Callbacks from cart rows: change a line's quantity, remove it, or open its product.
 */
package com.calmelix.interfaces;

import com.calmelix.models.CartItem;

public interface CartActionListener {

    void IncreaseCount(CartItem cartItem);

    void DecreaseCount(CartItem cartItem);

    void DeleteProduct(CartItem cartItem);

    void ProductSelected(CartItem cartItem);
}
