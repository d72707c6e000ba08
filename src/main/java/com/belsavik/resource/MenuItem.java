/*
 * A menu item whose Behavior element is parsed to MenuItemBehavior, with unknown names kept as
 * text under CustomText.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MenuItem")
public class MenuItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public, so assigning it directly leaves _BehaviorAsText as it was; that text is read back
     * only for CustomText.
     */
    public MenuItemBehavior Behavior = MenuItemBehavior.Unspecified;
    private String _BehaviorAsText;

    @Element(name = "Behavior", required = false)
    public String getBehaviorAsText() {
        return (MenuItemBehavior.CustomText == Behavior) ? _BehaviorAsText : Behavior.toString();
    }

    @Element(name = "Behavior", required = false)
    public void setBehaviorAsText(String value) {
        try {
            Behavior = Enum.valueOf(MenuItemBehavior.class, value);
        }
        catch (Exception e) {
            Behavior = MenuItemBehavior.CustomText;
        }
        _BehaviorAsText = value;
    }
}
