/*
 * Hosts the HSA disclaimer fragment in either a contribution or a distribution form, chosen from
 * the view type in the launching intent. The title and message strings come from resources and the
 * disclaimer URI from the ServiceUris singleton. The previous form from the intent is passed
 * through unchanged. onCreate uses the same layout and title string as the transaction-accounts
 * activity.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsavik.config.ScreenIntents;
import com.belsavik.config.ServiceUris;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.fragment.HsaTransactionDisclaimerFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Form;
import com.belsavik.resource.ViewType;

public class HsaTransactionDisclaimerActivity extends FragmentHostActivity {
    @Override
    protected Fragment createFragment() {
        // The previous form is read from the intent once and given to whichever branch is chosen.
        Form previousForm = ScreenIntents.getPreviousForm(this);

        ViewType viewType = ScreenIntents.getViewType(this);
        // Only HsaContributionDisclaimer gets the contribution texts and URI. Any other view type,
        // including null, gets the distribution texts and URI.
        Fragment fragment = (viewType == ViewType.HsaContributionDisclaimer
                        ? HsaTransactionDisclaimerFragment.newInstance(
                        R.string.fragment_hsa_contribution_disclaimer_title,
                        R.string.fragment_hsa_transaction_contribution_disclaimer_image_cannot_be_saved_message,
                        ServiceUris.getInstance().getContributionDisclaimerUri(),
                        previousForm
                        )
                        : HsaTransactionDisclaimerFragment.newInstance(
                        R.string.fragment_hsa_distribution_disclaimer_title,
                        R.string.fragment_hsa_transaction_distribution_disclaimer_image_cannot_be_saved_message,
                        ServiceUris.getInstance().getDistributionDisclaimerUri(),
                        previousForm
                )
        );

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs before the layout is set and setupScreen is called.
        super.onCreate(savedInstanceState);
        ActivityLog.log("Activity Lifecycle", this, "onCreate");

        // Uses the transaction-accounts layout and the hsa_transaction title for both disclaimer
        // kinds.
        setContentView(R.layout.activity_hsa_transaction_accounts);

        setupScreen(savedInstanceState, R.string.hsa_transaction);
    }
}
