package com.belsavik.consumer;

import com.belsavik.resource.ListItemContent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A field the server refused: the content of its row and the message shown there.
 */
@Root(name = "Reason")
public class Reason {

    @Element(name = "Content", required = false)
    private String _ContentAsText;

    @Element(required = false)
    public String Message;

    /**
     * Null when the content names no known row.
     */
    public ListItemContent getContent() {
        try {
            return ListItemContent.valueOf(_ContentAsText);
        } catch (Exception e) {
            return null;
        }
    }
}
