/*
 * Callback that reports which category was chosen.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Category;

public interface NewHomeCategoryActionListener {

    void CategorySelected(Category category);

}
