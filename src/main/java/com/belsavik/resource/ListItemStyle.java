/*
 * Item styles; NextPage makes a tap go to the next page before other checks.
 */
package com.belsavik.resource;

public enum ListItemStyle {
    Unspecified,
    NextPage,
    CustomText
}
