/*
 * Names the kinds of service call the app makes, from logging in and loading to submitting,
 * updating and deleting items.
 */
package com.belsavik.mobilebenefits.enums;

public enum ServiceCallType {

    LoggingIn,
    Loading,
    SubmittingReceipt,
    SubmittingForm,
    SubmittingClaim,
    SubmittingReceiptWithCount,
    SubmittingExpense,
    DeletingExpense,
    UpdatingExpense,
    SubmittingLostStolen,
    ChangingLoginInformation,
    SettingSecurityQuestions,
    ValidatingAnswer,
    SubmittingHsaDistribution,
    AddingPayee
}
