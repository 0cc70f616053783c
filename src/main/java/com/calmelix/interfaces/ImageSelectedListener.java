/*
 * Callback that reports which product image was picked.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Product;

public interface ImageSelectedListener {

    void ProductImageSelected(Product.Images image);

}
