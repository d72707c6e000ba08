/*
 * Gives an input's value as one display string or as several.
 */
package com.belsavik.resource;

import java.util.ArrayList;

public interface IInputDisplayString {
    String getDisplayString();

    ArrayList<String> getDisplayStrings();
}
