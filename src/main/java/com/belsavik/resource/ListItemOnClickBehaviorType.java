/*
 * What tapping a list item does; ListItem picks one from its own data.
 */
package com.belsavik.resource;

public enum ListItemOnClickBehaviorType {
    NextPage,
    MailTo,
    Tel,
    ChangePasscode,
    ContainsMediaType,
    NewReceipt,
    DownloadReceipt,
    ShowMessage,
    InputDatePicker,
    InputChooser,
    AddLinkedResource,
    ShowLocalImageFile,
    PostToUri
}
