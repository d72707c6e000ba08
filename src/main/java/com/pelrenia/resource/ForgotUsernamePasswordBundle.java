/*
 * Carries two optional portal address strings read from XML, one for forgotten passwords and one
 * for forgotten usernames. On request, ResourceHelper.parseUri turns each string into a Uri.
 */
package com.pelrenia.resource;

import android.net.Uri;

import com.belsavik.resource.ResourceHelper;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class ForgotUsernamePasswordBundle implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = false)
	public String ForgotPasswordPortalUrl;
	@Element(required = false)
	public String ForgotUsernamePortalUrl;
	
	/**
	 * @return the forgotPasswordPortalUrl
	 */
	public Uri getForgotPasswordPortalUrlAsUri() {
        return ResourceHelper.parseUri(ForgotPasswordPortalUrl);
	}
	
	/**
	 * @return the forgotUsernamePortalUrl
	 */
	public Uri getForgotUsernamePortalUrlAsUri() {
        return ResourceHelper.parseUri(ForgotUsernamePortalUrl);
	}
}
