/*
 * Action run when a list item is tapped, given that item.
 */
package com.belsavik.resource;

public interface IListItemOnClickBehavior {
    void execute(ListItem listItem);
}
