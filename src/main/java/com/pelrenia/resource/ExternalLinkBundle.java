/*
 * Describes an external link as optional XML elements: its URL, label and icon number. It can be
 * built from a ListItem, and its icon number picks one of five drawables.
 */
package com.pelrenia.resource;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ExternalLinkBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String Url;
	@Element(required = false)
	public String Label;
    @Element(required = false)
    public int IconId;

	/**
	 * Valid only when the bundle, its Url and its Label are all non-null and non-empty; IconId is
	 * not checked, so an empty Url fails whatever the icon.
	 */
	public static boolean IsExternalLinkBundleValid(ExternalLinkBundle externalLinkBundle) {
        return externalLinkBundle != null && externalLinkBundle.Url != null && externalLinkBundle.Label != null &&
                !externalLinkBundle.Url.isEmpty() && !externalLinkBundle.Label.isEmpty();
	}

    public static ExternalLinkBundle createFromListItem(ListItem listItem) {
        ExternalLinkBundle externalLinkBundle = null;
        if (listItem != null) {
            externalLinkBundle = new ExternalLinkBundle();
            externalLinkBundle.Url = listItem.getUriAsText();
            externalLinkBundle.Label = listItem.ScreenTitle;
            // The first line's Name is parsed as the icon number; a non-numeric Name makes
            // Integer.valueOf throw NumberFormatException.
            externalLinkBundle.IconId = Integer.valueOf(listItem.Lines.get(0).Name);
        }
        return externalLinkBundle;
    }

    /**
     * Numbers 1 to 4 map to globe, padlock, piggy bank and arrow; any other value, including 0 for
     * an unset IconId, maps to the chain link.
     */
    public int getDrawableId() {
        int drawableId;
        switch (IconId) {
            case 1:
                drawableId = R.drawable.external_link_icon_globe;
                break;
            case 2:
                drawableId = R.drawable.external_link_icon_padlock;
                break;
            case 3:
                drawableId = R.drawable.external_link_icon_piggybank;
                break;
            case 4:
                drawableId = R.drawable.external_link_icon_arrow;
                break;
            default:
                drawableId = R.drawable.external_link_icon_chainlink;
                break;
        }

        return drawableId;
    }
}
