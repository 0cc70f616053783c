package com.calmelix.interfaces;

/**
 * Sends a review with the product id, the review text and a float rating.
 */
public interface ReviewActionListener {

    void addReview(int productId, String review, float rating);

}
