/*
 * Maps one HSA contribution source account from an HSAContributionAccountDto XML element; every
 * element is optional, so absent strings stay null and IsUsable stays false.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "HSAContributionAccountDto")
public class HsaContributionAccountDto implements Serializable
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
	@Element(name = "IsUsable",required = false)
	public boolean IsUsable;
	@Element(name = "Name",required = false)
	public String Name;
	@Element(name = "SuccessMessage",required = false)
	public String SuccessMessage;

	
	/**
	 * Returns Name, which is null when that element was absent, so converting the object to text
	 * gives the account name.
	 */
	@Override
	public String toString()
	{
		return Name;
	}
}
