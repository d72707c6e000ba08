/*
 * Groups the accounts and permissions for HSA transactions from an HSATransactionAccountsDto XML
 * element. It holds lists of contribution sources, distribution targets and funded accounts, an
 * error message for each direction, and whether each direction is allowed.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "HSATransactionAccountsDto")
public class HsaTransactionAccountsDto implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * All elements are optional: a missing list stays null rather than empty, and a missing
	 * allowed flag reads as false.
	 */
	@ElementList(name = "ContributionFromAccounts", required = false)
	public List<HsaContributionAccountDto> ContributionFromAccounts;
	@ElementList(name = "DistributionToAccounts", required = false)
	public List<HsaDistributionAccountDto> DistributionToAccounts;
	@ElementList(name = "FundedAccounts", required = false)
	public List<FundedAccountDto> FundedAccounts;
	@Element(name = "HsaContributionErrorMessage", required = false)
	public String HsaContributionErrorMessage;
	@Element(name = "HsaDistributionErrorMessage", required = false)
	public String HsaDistributionErrorMessage;
	@Element(name = "IsHSAContributionAllowed", required = false)
	public boolean IsHSAContributionAllowed;
	@Element(name = "IsHSADistributionAllowed", required = false)
	public boolean IsHSADistributionAllowed;

}
