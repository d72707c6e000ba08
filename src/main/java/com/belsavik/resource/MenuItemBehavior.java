/*
 * Menu item behaviours; CustomText holds any name not listed here.
 */
package com.belsavik.resource;

public enum MenuItemBehavior {
    Unspecified,
    CustomText
}
