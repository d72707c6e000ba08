/*
 * A link read from XML: a URI string and a screen title, both optional.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Link")
public class Link implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    public String Uri;

    @Element(required = false)
    public String ScreenTitle;
}
