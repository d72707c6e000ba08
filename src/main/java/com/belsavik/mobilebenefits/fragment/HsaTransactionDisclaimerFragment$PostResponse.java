package com.belsavik.mobilebenefits.fragment;

import com.pelrenia.network.Callback;
import com.belsavik.net.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;

/**
 * On success, shows the returned message and goes home. A null result or login result shows the
 * generic error; any other failure shows the login result.
 */
class HsaTransactionDisclaimerFragment$PostResponse
    implements Callback<ConsumerLoginResult> {

    private void processResult(ConsumerLoginResult consumerloginresult) {
        // The message may contain bold tags; they are removed before it is shown.
        String result = consumerloginresult.getMessage().replace("<b>", "").replace("</b>", "");
        BenefitsActivity benefitsActivity = (BenefitsActivity)fragment.getActivity();
        benefitsActivity.showToast2(result);
        benefitsActivity.returnToHome();
    }

    @Override
    public void onCallback(ServiceResult<ConsumerLoginResult> result){
        boolean isSuccessful =
            (result != null
             && result.loginResult != null
             && result.loginResult.getIsSuccessful());
        if (isSuccessful) {
            processResult(result.loginResult);
            return;
        }

        // Reached only on failure; without a login result there is nothing specific to show.
        boolean genericError =
            (result == null || result.loginResult == null);
        if (genericError) {
            fragment.displayDefaultErrorDialog();
            return;
        }

        LoginErrorDialog loginErrorDialog = new LoginErrorDialog();
        loginErrorDialog.showResultWithFlag(result.loginResult, true);
        ((BenefitsActivity)fragment.getActivity())
            .showDialogFragment(loginErrorDialog);
    }


    HsaTransactionDisclaimerFragment$PostResponse(HsaTransactionDisclaimerFragment hsatransactiondisclaimerfragment) {
        fragment = hsatransactiondisclaimerfragment;
    }

    final HsaTransactionDisclaimerFragment fragment;

}
