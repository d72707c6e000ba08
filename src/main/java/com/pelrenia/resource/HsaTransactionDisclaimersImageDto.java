/*
 * Carries the disclaimer items in two optional forms read from XML: one HTML string, and an image
 * encoded as a Base64 string; each stays null when absent.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HsaTransactionDisclaimersImageDto")
public class HsaTransactionDisclaimersImageDto implements Serializable {
    private static final long serialVersionUID = 1L;
    @Element(name = "DisclaimerItemsAsHtmlString", required = false)
    public String DisclaimerItemsAsHtmlString;
    @Element(name = "DisclaimerItemsAsImageAsBase64String", required = false)
    public String DisclaimerItemsAsImageAsBase64String;
}
