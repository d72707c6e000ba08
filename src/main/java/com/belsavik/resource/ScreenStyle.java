/*
 * Styles a screen can take: a list or custom text.
 */
package com.belsavik.resource;

public enum ScreenStyle {
    List,
    CustomText
}
