/*
 * A disclaimer with header and body text, both optional, read from an HsaDisclaimerDto element.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HsaDisclaimerDto")
public class HsaDisclaimerDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Element(name = "Header", required = false)
	public String Header;
	@Element(name = "Text", required = false)
	public String Text;
}
