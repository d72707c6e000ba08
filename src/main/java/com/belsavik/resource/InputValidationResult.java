/*
 * Outcomes of checking an input; anything but Success counts as an error in ListItem.
 */
package com.belsavik.resource;

public enum InputValidationResult {
    Success,
    NotSpecified
}
