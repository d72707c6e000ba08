/*
 * Gives an input's value as text for its XML form.
 */
package com.belsavik.resource;

public interface IInputXmlValue {
    String getXmlValue();
}
