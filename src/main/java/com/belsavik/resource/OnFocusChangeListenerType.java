/*
 * Keys for focus listeners; ListItem uses its one key for claim-option descriptions.
 */
package com.belsavik.resource;

public enum OnFocusChangeListenerType {
    ClaimOptionsDescriptionTextField
}
