/*
 * Formats a text field can take, such as integer, currency or password.
 */
package com.belsavik.resource;

public enum TextFieldInputFormat {
    Unspecified,
    CustomText,
    Text,
    Integer,
    Currency,
    Password
}
