/*
 * Groups three nested bundles read from XML: product instance, external link, and forgotten
 * username or password portals. Each bundle is optional and stays null when its element is absent.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class StartupBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public MobileProductInstanceBundle MobileProductInstanceBundle;
	@Element(required = false)
	public ExternalLinkBundle ExternalLinkBundle;
	@Element(required = false)
	public ForgotUsernamePasswordBundle ForgotUsernamePasswordBundle;
}
