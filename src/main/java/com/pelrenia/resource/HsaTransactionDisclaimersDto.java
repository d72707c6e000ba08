/*
 * Holds the disclaimers for an HSA transaction, read from XML: the disclaimer list, an image form
 * of them and the URL to submit to. Every element is optional, so absent ones stay null.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "HSATransactionDisclaimersDto")
public class HsaTransactionDisclaimersDto implements Serializable {
    private static final long serialVersionUID = 1L;
    @ElementList(name = "Disclaimers", required = false)
    public List<HsaDisclaimerDto> Disclaimers;
    @Element(name = "HsaTransactionDisclaimersImageDto", required = false)
    public HsaTransactionDisclaimersImageDto HsaTransactionDisclaimersImageDto;
    @Element(name = "SubmitUrl", required = false)
    public String SubmitUrl;
}
