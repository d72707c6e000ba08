/*
 * Holds one Action element read from XML with Simple XML: a required Name and Behavior, an
 * optional Uri and an optional failure message. The Uri text is stored in _Uri through the
 * annotated getter/setter pair, and getUri turns it into a Uri through ResourceHelper.
 * onClickListener is transient and has no XML annotation, so neither Java serialization nor the
 * XML mapping includes it.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Action")
public class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = true)
    public String Name;

    public String _Uri; // backing field for the "Uri" element

    public Uri getUri() {
        // Parses the text again on each call; the result is not cached.
        return ResourceHelper.parseUri(getUriAsText());
    }

    @Element(name = "Uri", required = false)
    public String getUriAsText() {
        return _Uri;
    }

    @Element(name = "Uri", required = false)
    public void setUriAsText(String uriAsText) {
        _Uri = uriAsText;
    }

    @Element(required = true)
    public String Behavior;

    @Element(required = false)
    public String SubmitFailureMessage;

    public transient View.OnClickListener onClickListener;
}
