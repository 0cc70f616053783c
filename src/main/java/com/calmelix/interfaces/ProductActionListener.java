/*
 * Product actions; WishListFragments answers them by opening details, toggling the wish list,
 * adding to the cart or reloading.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Product;

public interface ProductActionListener {

    void ProductSelected(Product product);

    void ProductAddedToFavourite(Product product);

    void ProductAddedToCart(Product product);

    void RefreshProductDetails(Product product);

}
