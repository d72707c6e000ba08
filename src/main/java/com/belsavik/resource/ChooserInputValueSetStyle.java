/*
 * Styles a chooser's value set can take: single, multiple or custom.
 */
package com.belsavik.resource;

public enum ChooserInputValueSetStyle {
    Unspecified,
    SingleChoice,
    MultiChoice,
    CustomText
}
