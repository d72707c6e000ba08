/*
 * A titled list of items read from XML, whose Content element is parsed into a ListContent while
 * the raw text is kept for names the enum lacks.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class List implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    public String Title;

    @ElementList(required = false)
    public ArrayList<ListItem> ListItems;

    private ListContent _Content = ListContent.Unspecified;
    private String _ContentAsText;

    public List() {
    }

    public ListContent getContent() {
        return _Content;
    }

    public void setContent(ListContent content) {
        _Content = content;
        // CustomText keeps the earlier raw text; any other value replaces it with the enum name.
        if (ListContent.CustomText != content) {
            _ContentAsText = String.valueOf(content);
        }
    }

    @Element(name = "Content", required = false)
    public String getContentAsText() {
        return (ListContent.CustomText == _Content) ? _ContentAsText : String.valueOf(_Content);
    }

    @Element(name = "Content", required = false)
    public void setContentAsText(String value) {
        try {
            // Unknown names and null both make Enum.valueOf throw, which selects CustomText; the
            // raw text is stored either way.
            _Content = Enum.valueOf(ListContent.class, value);
        }
        catch (Exception e) {
            _Content = ListContent.CustomText;
        }
        _ContentAsText = value;
    }
}
