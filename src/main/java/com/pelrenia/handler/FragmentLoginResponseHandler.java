/*
 * Routes the response to a login or form post made from a fragment. On success it picks one
 * follow-up from the content type of the fragment's current screen. It may finish the activity,
 * store the identity token and fetch the sign-in token, open a disclaimer or linked screen, log
 * out with the server's message, or hand the upload outcome to the fragment. On failure it picks
 * an error dialog from the login status and, for some statuses, rebinds the screen so the form
 * stays visible. Depending on the branch, success reads either result.data or result.loginResult.
 */
package com.pelrenia.handler;

import android.net.Uri;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.network.ContextAwareCallback;
import com.pelrenia.network.RestClient;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.config.PostQueue;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.fragment.BaseFragment;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

public class FragmentLoginResponseHandler<T, H extends BaseFragment> extends ContextAwareCallback {

    public FragmentLoginResponseHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        handleFragmentLoginSuccess(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        handleFragmentLoginFailure(result, (H) context);
    }

    public void handleFragmentLoginSuccess(ServiceResult<T> result, H context) {
    	
        Screen screen = context.getScreen();
        ScreenContent screenContent = screen.getContent();
        ConsumerLoginResult consumerLoginResult = (ConsumerLoginResult)result.data;
        
        // The flag is true only when data holds a login result whose link URI is non-null and
        // non-empty. Each && short-circuits, so later steps never dereference a null. For example,
        // a Link whose Uri is "" gives false.
        boolean isLinkedResourceReturn = consumerLoginResult != null ;
        isLinkedResourceReturn = isLinkedResourceReturn && consumerLoginResult.Link != null;
        isLinkedResourceReturn = isLinkedResourceReturn && consumerLoginResult.Link.Uri != null;
        isLinkedResourceReturn = isLinkedResourceReturn && !consumerLoginResult.Link.Uri.isEmpty();
        // Branches are tested in order and only the first match runs. A summary screen with no
        // link falls past its branch and past the link branch to the final else.
        if(ScreenContent.MobileAgreementOptions == screenContent){
        	context.getOwningActivity().finishSuccessfully();
        }
        else if(screenContent == ScreenContent.ElevatePermissionsOptions) {

            // get the token from the login token response and store it for later use
            TokenStore.getInstance().storeAuthorizationToken(result.loginResult.getIdpToken());
            // ScreenFinishHandler answers the sign-in GET by storing the consumer token and
            // finishing the activity. The fragment's activity must be an ActivityScreen for this
            // cast.
            ScreenFinishHandler<TokenResponse, ActivityScreen> finishScreenCallback =
                    new ScreenFinishHandler<TokenResponse, ActivityScreen>((ActivityScreen) context.getActivity());
            Uri signInUri = ServiceUris.getInstance().getSignInUri();
            RestClient.getInstance().get(signInUri.toString(),
                    TokenResponse.class, true, finishScreenCallback);
        }
        else if(screenContent == ScreenContent.HsaDistributionOptions) {
            // The link is read from result.loginResult, not from data, so loginResult and its Link
            // must be non-null here.
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // openScreen is given null, so the URI reaches the disclaimer screen only through
            // ServiceUris.
            ServiceUris.getInstance().setDistributionDisclaimerUri(uri);
            ((ActivityScreen) context.getActivity()).openScreen(null,
                    result.loginResult.Link.ScreenTitle,
                    ViewType.HsaDistributionDisclaimer, screen.getScreenAsForm(), NavigationLevel.Other);
        }
        else if(screenContent == ScreenContent.HsaContributionOptions) {
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // Same as the distribution branch, but the link is stored as the contribution disclaimer URI.
            ServiceUris.getInstance().setContributionDisclaimerUri(uri);
            ((ActivityScreen) context.getActivity()).openScreen(null,
                    result.loginResult.Link.ScreenTitle,
                    ViewType.HsaContributionDisclaimer, screen.getScreenAsForm(), NavigationLevel.Other);
        }
        else if(screenContent == ScreenContent.DashboardExpensePayEobForm) {
            // Unlike the disclaimer branches, the parsed URI goes straight to openScreen and the
            // screen opens with the generic view type.
            Uri linkedResourceUri = Uri.parse(result.loginResult.Link.Uri);
            ((ActivityScreen) context.getActivity()).openScreen(linkedResourceUri,
                    result.loginResult.Link.ScreenTitle,
                    ViewType.Generic, screen.getScreenAsForm(), NavigationLevel.Other);
        }
        else if(screenContent == ScreenContent.DashboardExpensePayEobSummary && isLinkedResourceReturn) {
            // Navigate to the next screen.
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // This branch writes the distribution disclaimer slot from the expense summary screen
            // and passes on the previous screen's form, not the current one.
            ServiceUris.getInstance().setDistributionDisclaimerUri(uri);
            ((ActivityScreen) context.getActivity()).openScreen(null, result.loginResult.Link.ScreenTitle,
                    ViewType.HsaDistributionDisclaimer, context.getPreviousScreenAsForm(), NavigationLevel.Other);
        }
        else if(screenContent == ScreenContent.LoginInformationOptions) {
            // clear the locally stored ticket and display the server's message
            SessionStore.getInstance(context.getActivity()).clearTicket();
            // getMessage is called on the login result directly, so this branch needs result.data
            // to hold one.
            String serverMessage = consumerLoginResult.getMessage();
            BenefitsActivity.logoutWithMessage(context.getActivity(), serverMessage);
        }
        else if(isLinkedResourceReturn) {
        	
            // Navigate to the linked resource that the server provided.
            Uri linkedResourceUri = Uri.parse(consumerLoginResult.Link.Uri);
            ((ActivityScreen) context.getActivity()).openScreen(linkedResourceUri, consumerLoginResult.Link.ScreenTitle, null, NavigationLevel.Other);
            // complete is called after openScreen has been asked to open the linked screen, and it
            // receives the server's message.
            context.complete(consumerLoginResult.getMessage());
        }
        else {
        	// With no link, the fragment receives the server message, a content-specific
        	// unsuccessful message, the result's linked resource URI and a queue built from the
        	// screen's local receipt file slots.
        	context.postNextLinkedResourceIfNecessaryOtherwiseComplete(consumerLoginResult.getMessage(), context.getOwningActivity().getPostLinkedResourceUnsuccessfulMessage(screenContent), consumerLoginResult.getLinkedResourceUri(), PostQueue.fromSlots(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen)));
        }
        
    }
    
    public void handleFragmentLoginFailure(ServiceResult<T> result,H context) {
        Screen screen = context.getScreen();
        // Every branch below calls getStatus, so a failure result must carry a non-null
        // loginResult.
        ConsumerLoginResult loginResult = result.loginResult;
        LoginErrorDialog dialogFragment;
        if (ConsumerLoginStatus.FormValidationFailed == loginResult.getStatus()) {
            // The user entered information that is not valid.
            // They need to be shown where they went wrong.
            ResourceHelper.setValidationFailureReasons(screen,
                    loginResult.Reasons);
            // The validation reasons are set on the screen before it is rebound, so the rebound
            // form shows them. The list then scrolls to the first item with an input error.
            context.getOwningActivity().bindFragmentScreen(screen);
            context.scrollToFirstListItemThatHasInputValidationError();

            LoginErrorDialog dialog = new LoginErrorDialog();
            // The flags false, false give a dialog with neither a positive nor a negative button.
            dialog.showMessageWithFlags(
                    screen.getInputValidationErrorMessage(), false, false);
            context.getOwningActivity().showDialogFragment(dialog);

        } else if (ConsumerLoginStatus.TwoFactorAuthAnswerStatusAnswerIncorrect == loginResult
                .getStatus()) {


            dialogFragment = new LoginErrorDialog();
            boolean showPositiveButton = false;
            boolean showNegativeButton = false;
            String message = loginResult.getMessage();
            dialogFragment.showMessageWithFlags(message, showPositiveButton, showNegativeButton);
            context.getOwningActivity().showDialogFragment(dialogFragment);
            // Unlike in the lockout case, the screen is rebound after the dialog is shown.
            context.getOwningActivity().bindFragmentScreen(screen);


        } else if (ConsumerLoginStatus.TwoFactorAuthLoginStatusAccountLockedOut == loginResult
                .getStatus()) {

            dialogFragment = new LoginErrorDialog();
            // The lockout dialog gets a positive button, and the screen is not rebound.
            boolean showPositiveButton = true;
            boolean showNegativeButton = false;
            String message = loginResult.getMessage();
            dialogFragment.showMessageWithFlags(message, showPositiveButton, showNegativeButton);
            context.getOwningActivity().showDialogFragment(dialogFragment);
        } else if (ConsumerLoginStatus.InvalidToken == loginResult.getStatus()) {
            // The token used for authentication was not accepted.
            dialogFragment = new LoginErrorDialog();
            // The plain showMessage call is used here, without the button flags.
            dialogFragment.showMessage(loginResult.getMessage());
            context.getOwningActivity().showDialogFragment(dialogFragment);


        } else {
            // Otherwise, inform the user that we could not process their
            // request.
        	context.getOwningActivity().showPostFormUnsuccessfulDialog(screen);
            // The general failure dialog is shown before the screen is rebound with the user's
            // entries.
            context.getOwningActivity().bindFragmentScreen(screen);
        }
    }

}
