/*
 * Routes the response to a login or form post made from an activity screen. On success it picks
 * one follow-up from the current screen's content type. It may finish, open a disclaimer or linked
 * screen, store the identity token and fetch the sign-in token, clear state for a security
 * challenge, login information or security questions, or hand the upload outcome to the screen. On
 * failure it shows an error dialog chosen by login status and, for some statuses, redisplays the
 * screen. This mirrors FragmentLoginResponseHandler, but calls the activity directly and has extra
 * branches.
 */
package com.pelrenia.handler;

import android.net.Uri;
import android.widget.Toast;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.network.ContextAwareCallback;
import com.pelrenia.network.RestClient;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.config.AuthSession;
import com.belsavik.config.PostQueue;
import com.belsavik.config.ScreenIntents;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

public class LoginResponseHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public LoginResponseHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        handleLoginSuccess(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        handleLoginFailure(result, (H) context);
    }

    public void handleLoginSuccess(ServiceResult<T> result, H context) {
        Screen screen = context.getScreen();
        ScreenContent screenContent = screen.getContent();
        ConsumerLoginResult consumerLoginResult = (ConsumerLoginResult) result.data;
        // The flag is true only for a non-null data result whose link URI is non-null and
        // non-empty. The && chain stops at the first false, so no null is dereferenced.
        boolean isLinkedResourceReturn = consumerLoginResult != null;
        isLinkedResourceReturn = isLinkedResourceReturn && consumerLoginResult.Link != null;
        isLinkedResourceReturn = isLinkedResourceReturn && consumerLoginResult.Link.Uri != null;
        isLinkedResourceReturn = isLinkedResourceReturn && !consumerLoginResult.Link.Uri.isEmpty();
        // Only the first matching branch runs. A summary screen with no link reaches the else at
        // the end.
        if (screenContent == ScreenContent.MobileAgreementOptions) {
            context.finishSuccessfully();
        }
        else if(screenContent == ScreenContent.HsaDistributionOptions) {
            // These HSA branches read the link from result.loginResult, not from data. They
            // require loginResult and its Link to be non-null.
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // The link is stored as the distribution disclaimer URI and openScreen gets null, so it
            // reaches the next screen only through ServiceUris.
            ServiceUris.getInstance().setDistributionDisclaimerUri(uri);
            context.openScreen(null, result.loginResult.Link.ScreenTitle,
                    ViewType.HsaDistributionDisclaimer, screen.getScreenAsForm(), NavigationLevel.Other);
        }
        else if(screenContent == ScreenContent.HsaContributionOptions) {
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // Same as the distribution branch, but the link is stored as the contribution disclaimer URI.
            ServiceUris.getInstance().setContributionDisclaimerUri(uri);
            context.openScreen(null, result.loginResult.Link.ScreenTitle,
                    ViewType.HsaContributionDisclaimer, screen.getScreenAsForm(), NavigationLevel.Other);

        }
        else if(screenContent == ScreenContent.DashboardExpensePayEobForm) {
            Uri linkedResourceUri = Uri.parse(result.loginResult.Link.Uri);
            // The parsed URI is passed to openScreen directly, with the generic view type.
            context.openScreen(linkedResourceUri,result.loginResult.Link.ScreenTitle,ViewType.Generic, screen.getScreenAsForm(), NavigationLevel.Other);

        }
        else if(screenContent == ScreenContent.DashboardExpensePayEobSummary && isLinkedResourceReturn) {
            Uri uri = Uri.parse(result.loginResult.Link.Uri);
            // The summary branch also fills the distribution disclaimer slot. Its form comes from
            // ScreenIntents.getPreviousForm, not from the current screen.
            ServiceUris.getInstance().setDistributionDisclaimerUri(uri);
            context.openScreen(null, result.loginResult.Link.ScreenTitle,
                    ViewType.HsaDistributionDisclaimer, ScreenIntents.getPreviousForm(context), NavigationLevel.Other);

        }
        else if(screenContent == ScreenContent.ElevatePermissionsOptions) {

            // get the idp token from the login token response and store it for later use
            TokenStore.getInstance().storeAuthorizationToken(result.loginResult.getIdpToken());
            // ScreenFinishHandler answers the sign-in GET by storing the consumer token and
            // finishing this screen.
            ScreenFinishHandler<TokenResponse, H> finishScreenCallback =
                    new ScreenFinishHandler<TokenResponse, H>(context);

            Uri signInUri = ServiceUris.getInstance().getSignInUri();
            RestClient.getInstance().get(signInUri.toString(),
                    TokenResponse.class, true, finishScreenCallback);
        }
        else if (screenContent == ScreenContent.RsaSecurityChallengeOptions) {

            // if the user just answered an RSA Security Challenge, clear the security challenge
            AuthSession.getInstance().clearRsaSecurityChallenge();
            // As in the elevate-permissions branch, the identity token is stored before the
            // sign-in GET is sent. Here ScreenFinishRestartHandler handles the answer, and it also
            // starts the login screen again.
            TokenStore.getInstance().storeAuthorizationToken(result.loginResult.getIdpToken());
            ScreenFinishRestartHandler<TokenResponse, H> finishRestartScreenCallback =
                    new ScreenFinishRestartHandler<TokenResponse, H>(context);
            Uri signInUri = ServiceUris.getInstance().getSignInUri();
            RestClient.getInstance().get(signInUri.toString(),
                    TokenResponse.class, true, finishRestartScreenCallback);
        }
        else if (screenContent == ScreenContent.LoginInformationOptions) {
            // display server error message, then return to login
            AuthSession.getInstance().clearLoginInformation();
            // Login information is cleared from AuthSession and the ticket from SessionStore
            // before logging out. The server message is read from data, which must therefore be
            // non-null.
            SessionStore.getInstance(context).clearTicket();
            BenefitsActivity.logoutWithMessage(context, consumerLoginResult.getMessage());
        }
        else if (screenContent == ScreenContent.SecurityQuestionsOptions) {
        	AuthSession.getInstance().clearSecurityQuestions();
            String serviceMessage = consumerLoginResult.getMessage();
            // The toast appears only for a non-null, non-empty message; the screen finishes either
            // way.
            if (serviceMessage != null && !serviceMessage.isEmpty()) {
                // display the server's message
                Toast.makeText(context, serviceMessage, Toast.LENGTH_LONG).show();
            }
        	
        	context.finishSuccessfully();
        }
        else if(isLinkedResourceReturn) {
            // Complete and go to the linked resource.

            Uri linkedResourceUri = Uri.parse(consumerLoginResult.Link.Uri);
            //Navigate to the next screen.
            context.openScreen(linkedResourceUri, consumerLoginResult.Link.ScreenTitle,
                    null, NavigationLevel.Other);

            // completeScreen runs after the request to open the linked screen and is given the
            // server's message.
            context.completeScreen(consumerLoginResult.getMessage());
        }
        else {

            // ReceiptUploadHandler later calls the same handleUploadResult, after it has marked
            // the queue's last post result.
            context.handleUploadResult(consumerLoginResult.getMessage(), context.getPostLinkedResourceUnsuccessfulMessage(screenContent), consumerLoginResult.getLinkedResourceUri(), PostQueue.fromSlots(ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen)));
        }
    }

    public void handleLoginFailure(ServiceResult<T> result, H context) {
        Screen screen = context.getScreen();
        // Each branch calls getStatus, so a failure result must carry a non-null loginResult.
        ConsumerLoginResult loginResult = result.loginResult;
        LoginErrorDialog dialogFragment;
        if (ConsumerLoginStatus.FormValidationFailed == loginResult.getStatus()) {
            // The user entered information that is not valid.
            // They need to be shown where they went wrong.
            ResourceHelper.setValidationFailureReasons(screen,
                    loginResult.Reasons);
            // The reasons are set before the screen is shown again with false, and the list
            // position is then restored. The fragment version scrolls to the first error instead.
            context.showScreen(screen, false);
            context.restoreListPosition();

            LoginErrorDialog dialog = new LoginErrorDialog();
            dialog.showMessageWithFlags(
                    screen.getInputValidationErrorMessage(), false, false);
            context.showDialogFragment(dialog);

        } else if (ConsumerLoginStatus.TwoFactorAuthAnswerStatusAnswerIncorrect == loginResult
                .getStatus()) {


            dialogFragment = new LoginErrorDialog();
            boolean showPositiveButton = false;
            boolean showNegativeButton = false;
            String message = loginResult.getMessage();
            dialogFragment.showMessageWithFlags(message, showPositiveButton, showNegativeButton);
            context.showDialogFragment(dialogFragment);
            // The screen is shown again after the incorrect-answer dialog; the lockout branch does
            // not do this.
            context.showScreen(screen, false);


        } else if (ConsumerLoginStatus.TwoFactorAuthLoginStatusAccountLockedOut == loginResult
                .getStatus()) {

            dialogFragment = new LoginErrorDialog();
            // The lockout dialog is the only one here with a positive button.
            boolean showPositiveButton = true;
            boolean showNegativeButton = false;
            String message = loginResult.getMessage();
            dialogFragment.showMessageWithFlags(message, showPositiveButton, showNegativeButton);
            context.showDialogFragment(dialogFragment);
        } else if (ConsumerLoginStatus.InvalidToken == loginResult.getStatus()) {
            // The token used for authentication was not accepted.
            dialogFragment = new LoginErrorDialog();
            dialogFragment.showMessage(loginResult.getMessage());
            context.showDialogFragment(dialogFragment);


        } else {
            // Otherwise, inform the user that we could not process their
            // request.
            context.showPostFormUnsuccessfulDialog(screen);
            // The general failure dialog is followed by showing the same screen again with its
            // entries.
            context.showScreen(screen, false);
        }
    }
}
