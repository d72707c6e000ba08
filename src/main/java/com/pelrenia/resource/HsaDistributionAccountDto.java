/*
 * Maps one HSA distribution target account from an HSADistributionAccountDto XML element, with the
 * contribution account's fields plus a FormUrl. Every element is optional, so absent strings stay
 * null and IsUsable stays false.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HSADistributionAccountDto")
public class HsaDistributionAccountDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Element(name = "AccountId",required = false)
	public String AccountId;
	@Element(name = "AccountType",required = false)
	public String AccountType;
	@Element(name = "ErrorMessage",required = false)
	public String ErrorMessage;
	@Element(name = "ErrorMessageType",required = false)
	public String ErrorMessageType;
	@Element(name = "FormUrl",required = false)
	public String FormUrl;
	@Element(name = "IsUsable",required = false)
	public boolean IsUsable;
	@Element(name = "Name",required = false)
	public String Name;
	@Element(name = "SuccessMessage",required = false)
	public String SuccessMessage;
	
	/**
	 * Returns Name, null when absent, so converting the object to text gives the account name.
	 */
	@Override
	public String toString() {
		return Name;
	}
}
