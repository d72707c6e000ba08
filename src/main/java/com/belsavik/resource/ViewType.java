/*
 * Enumerates the kinds of screen a resource can be tied to, from generic and settings screens to
 * account, claim, expense, debit-card and login screens.
 */
package com.belsavik.resource;

public enum ViewType
{
	Generic,
	
	Settings,
									
	ContactUs,
									
	OneMe,
	Documents,
	MessageCenter,
	
	Account,
	Dashboard,
	
	FileClaim,
	FileClaimByAccount,
	
	HsaTransactionAccounts,
	HsaContributionDisclaimer,
	HsaDistributionDisclaimer,
	CreateExpense,
	EditExpense,
	QuickView,
	DebitCardList,
	DebitCardDetails,
	DebitCardLostStolen,
	LoginInfo,
	ForgotUsername,
	ForgotPassword,
	Payees,
}
