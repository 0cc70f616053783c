/*
 * Callbacks for picking an attribute value, with or without the attribute it belongs to.
 */
package com.calmelix.interfaces;

import com.calmelix.models.Attribute;
import com.calmelix.models.AttributeValues;

public interface AttributeActionListener {

    void AttributeSelected(Attribute attribute, AttributeValues value);

    void AttributeValueSelected(AttributeValues value);
}
