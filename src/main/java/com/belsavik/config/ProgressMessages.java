/*
 * Chooses the progress message shown while a service call runs. toProgressState maps the kind of
 * screen content to a ServiceCallType. getProgressMessageId maps that type to a string resource
 * id, and formatProgressMessage loads the resource from the activity and fills its format
 * placeholders with the given values. isReceiptSubmission picks out the two receipt states, which
 * have their own message resources.
 */
package com.belsavik.config;

import android.app.Activity;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.ScreenContent;

public class ProgressMessages {

    public static ServiceCallType toProgressState(ScreenContent content) {
        ServiceCallType state = null;
        // A switch on a null content throws NullPointerException, and any content not listed below
        // leaves the state null.
        switch (content) {
            case MobileAgreementOptions: {
                state = ServiceCallType.SubmittingForm;
                break;
            }
            case LoginInformationOptions: {
                state = ServiceCallType.ChangingLoginInformation;
                break;
            }
            // These five screens all share the generic loading message.
            case HsaContributionOptions:
            case HsaDistributionOptions:
            case ForgotPasswordForms:
            case DashboardExpensePayEobForm:
            case DashboardExpensePayEobSummary: {
                state = ServiceCallType.Loading;
                break;
            }
            case ClaimOptions: {
                state = ServiceCallType.SubmittingClaim;
                break;
            }
            // Both expense screens report SubmittingExpense; ExpenseOptionsUpdate is handled on
            // its own and reports UpdatingExpense.
            case ExpenseOptions:
            case DashboardExpenseForm: {
                state = ServiceCallType.SubmittingExpense;
                break;
            }
            case SecurityQuestionsOptions: {
                state = ServiceCallType.SettingSecurityQuestions;
                break;
            }
            case ElevatePermissionsOptions: {
                state = ServiceCallType.ValidatingAnswer;
                break;
            }
            case PayeeForm: {
                state = ServiceCallType.AddingPayee;
                break;
            }
            case ExpenseOptionsUpdate: {
                state = ServiceCallType.UpdatingExpense;
                break;
            }
        }
        return state;
    }

    public static boolean isReceiptSubmission(ServiceCallType state) {
        // A null state, or any other state, gives false.
        boolean isReceipt = (ServiceCallType.SubmittingReceiptWithCount == state ||
                ServiceCallType.SubmittingReceipt == state);
        return isReceipt;
    }

    public static String formatProgressMessage(Activity activity, ServiceCallType state, Object... replacementValues) {
        // The id is -1 when the state is null or has no case, and -1 names no resource for
        // getString, so callers must pass a state that the lookup covers.
        int resourceId = getProgressMessageId(state);
        String template = activity.getString(resourceId);
        // String.format ignores surplus values but throws when the template needs more values than
        // were given.
        return String.format(template, replacementValues);
    }

    private static int getProgressMessageId(ServiceCallType state) {
        // Stays -1 for a null state and for any state without a case below.
        int id = -1;
        if (state != null) {
            // toProgressState never yields LoggingIn, the two receipt states, DeletingExpense,
            // SubmittingLostStolen or SubmittingHsaDistribution, so those cases serve states that
            // callers pass in directly.
            switch (state) {
                case LoggingIn: {
                    id = R.string.GenericActivityLoggingIn;
                    break;
                }
                case Loading: {
                    id = R.string.GenericActivityLoading;
                    break;
                }
                case SubmittingReceipt: {
                    id = R.string.GenericActivitySubmittingReceipt;
                    break;
                }
                case SubmittingReceiptWithCount: {
                    id = R.string.GenericActivitySubmittingReceiptFormat;
                    break;
                }
                case SubmittingExpense: {
                    id = R.string.GenericActivitySubmittingExpense;
                    break;
                }
                case DeletingExpense: {
                    id = R.string.GenericActivityDeletingExpense;
                    break;
                }
                case UpdatingExpense: {
                    id = R.string.GenericActivityUpdatingExpense;
                    break;
                }
                case ChangingLoginInformation: {
                    id = R.string.GenericActivityChangingLoginInformation;
                    break;
                }
                case SettingSecurityQuestions: {
                    id = R.string.GenericActivitySettingSecurityQuestions;
                    break;
                }
                case ValidatingAnswer: {
                    id = R.string.GenericActivityValidatingAnswer;
                    break;
                }
                case AddingPayee: {
                    id = R.string.GenericActivityAddingPayee;
                    break;
                }
                case SubmittingClaim: {
                    id = R.string.GenericActivitySubmittingClaim;
                    break;
                }
                // generic submission messages
                case SubmittingForm:
                case SubmittingLostStolen:
                case SubmittingHsaDistribution: {
                    id = R.string.GenericActivitySubmitting;
                    break;
                }
            }
        }
        return id;
    }

}
