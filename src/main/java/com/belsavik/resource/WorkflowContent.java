package com.belsavik.resource;

/**
 * Used to identify resource variations primarily for workflow related content such as descriptions used to guide the user.
 */
public enum WorkflowContent
{
	/**
	 * Keep existing constants in place; inserting shifts every later ordinal.
	 */
	Unspecified,
	RequestPayment,
	RequestPaymentByAccount,
	RequestPaymentWithPayee,
	RequestPaymentByAccountWithPayee,
	CustomText
}
