/*
 * Styles a line can take: body, title, or custom text.
 */
package com.belsavik.resource;

public enum LineStyle {
    Body,
    Title,
    CustomText
}
