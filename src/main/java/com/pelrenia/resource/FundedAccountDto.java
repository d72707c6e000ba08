/*
 * A funded account read from XML, with form URLs, error messages and permission flags for
 * contributions and distributions.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FundedAccountDto")
public class FundedAccountDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Element(name = "AccountId", required = false)
	public String AccountId;
	@Element(name = "AccountType", required = false)
	public String AccountType;
	@Element(name = "Name", required = false)
	public String Name;
	/**
	 * Form URLs are plain strings; each can be absent.
	 */
	@Element(name = "ContributionFormUrl", required = false)
	public String ContributionFormUrl;
	@Element(name = "DistributionFormUrl", required = false)
	public String DistributionFormUrl;
	/**
	 * Each error message comes with a type string beside it; neither is interpreted here.
	 */
	@Element(name = "ContributionErrorMessage", required = false)
	public String ContributionErrorMessage;
	@Element(name = "ContributionErrorMessageType", required = false)
	public String ContributionErrorMessageType;
	@Element(name = "DistributionErrorMessage", required = false)
	public String DistributionErrorMessage;
	@Element(name = "DistributionErrorMessageType", required = false)
	public String DistributionErrorMessageType;
	/**
	 * Primitives, so a missing element leaves the flag false.
	 */
	@Element(name = "IsHSAContributionAllowed", required = false)
	public boolean IsHSAContributionAllowed;
	@Element(name = "IsHSADistributionAllowed", required = false)
	public boolean IsHSADistributionAllowed;

	/**
	 * The text form is just Name, which may be null.
	 */
	@Override
	public String toString()
	{
		return Name;
	}
}
