/*
 * Which screen is shown, set from the Content element by Screen.setContentAsText. Unspecified is a
 * new Screen's default and CustomText marks text that matched no constant. ResourceQuery treats
 * ClaimOptions and DashboardExpensePayEobSummary as screens that navigate home.
 */
package com.belsavik.resource;

public enum ScreenContent {
	Unspecified,
	Accounts,
	AccountDetails,
	ClaimDetails,
	ContactInformation,
	ClaimsRequiringReceipts,
	ClaimOptions,
	Dashboard,
	DashboardExpenseForm,
	DashboardExpense,
	DashboardExpensePayEobFromAccounts,
	DashboardExpensePayEobMakePaymentTos,
	DashboardExpensePayEobAlreadyPaidProvider,
	DashboardExpensePayEobForm,
	DashboardExpensePayEobSummary,
	HsaTransactionDetails,
	MobileAgreementOptions,
	MobileAgreement,
	PrivacyPolicy,
	MobileFileClaimAgreement,
	Expenses,
	ExpenseDetails,
	ExpenseOptions,
	ExpenseOptionsUpdate,
	LoginInformationOptions,
	SecurityQuestionsOptions,
	RsaSecurityChallengeOptions,
	CustomText,
	ElevatePermissionsOptions,
	HsaDistributionOptions,
	HsaContributionOptions,
	ForgotPasswordForms,
	PayeesList,
	PayeeForm,
	ForgotUsernameForms
} // End ScreenContent.
