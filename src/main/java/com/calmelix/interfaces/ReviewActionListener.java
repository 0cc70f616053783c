package com.calmelix.interfaces;

/**
 * Sends a review with the product id, a title and a float rating.
 */
public interface ReviewActionListener {

    void addReview(int productId, String title, float rating);

}
