/*
 * A workflow step read from XML with content, URI, screen title, text and message; content is
 * parsed to WorkflowContent with CustomText as the fallback for unknown names, and getUri parses
 * the stored URI text through ResourceHelper.
 */
package com.belsavik.resource;

import android.net.Uri;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Workflow")
public class Workflow implements Serializable {
    private static final long serialVersionUID = 1L;

    private WorkflowContent _Content = WorkflowContent.Unspecified;
    private String _ContentAsText;

    /**
     * Public raw URI text bound to the Uri element; getUri parses it on each call.
     */
    @Element(name = "Uri", required = false)
    public String _Uri;

    @Element(required = false)
    public String ScreenTitle;

    @Element(name = "Text", required = false)
    private String text;

    @Element(name = "Message", required = false)
    private String message;

    public WorkflowContent getContent() {
        return _Content;
    }

    @Element(name = "Content", required = false)
    public String getContentAsText() {
        // Gives back the raw text only for CustomText, otherwise the constant's name, such as
        // "Unspecified" when no Content was read.
        return (WorkflowContent.CustomText == _Content) ? _ContentAsText : _Content.toString();
    }

    @Element(name = "Content", required = false)
    public void setContentAsText(String value) {
        try {
            // Unknown names and null both make Enum.valueOf throw and select CustomText; the raw
            // text is kept either way.
            _Content = Enum.valueOf(WorkflowContent.class, value);
        }
        catch (Exception e) {
            _Content = WorkflowContent.CustomText;
        }
        _ContentAsText = value;
    }

    public Uri getUri() {
        return ResourceHelper.parseUri(_Uri);
    }

    public String getText() {
        return text;
    }

    public String getMessage() {
        return message;
    }
}
