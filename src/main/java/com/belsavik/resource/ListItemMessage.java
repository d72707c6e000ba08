/*
 * A title and text pair from a Message element, both optional and read-only; ListItem treats its
 * presence as a show-message tap.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Message")
public class ListItemMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(name = "Title", required = false)
    private String title;

    @Element(name = "Text", required = false)
    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
