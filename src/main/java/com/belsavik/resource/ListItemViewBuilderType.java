package com.belsavik.resource;

/**
 * The ordinals are the adapters' view types, so every value has a view builder.
 */
public enum ListItemViewBuilderType {
    Actions,
    Lines,
    HtmlContent,
    TextFieldInput,
    DatePickerInput,
    ChooserInput
}
