/*
 * Gets and sets the date held by a list item's date picker.
 */
package com.belsavik.resource;

public interface IListItemInputDatePicker {
    SimpleDate getSimpleDate();

    void setSimpleDate(SimpleDate simpleDate);
}
