/*
 * Hosts the HSA transaction accounts fragment and passes it the URI of the launching intent as an
 * argument. createFragment builds the fragment, and onCreate sets the layout before calling
 * setupScreen with the title resource.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.gbc.R;

public class HsaTransactionAccountsActivity extends FragmentHostActivity {
    @Override
    protected Fragment createFragment() {
        Fragment fragment = new HsaTransactionAccountsFragment();
        Uri uri = getIntent().getData();
        // Without intent data the fragment gets no arguments bundle at all.
        if (uri != null) {
            Bundle arguments = new Bundle();
            arguments.putString("HsaTransactionAccountsUri", uri.toString());
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLog.log("Activity Lifecycle", this, "onCreate");

        // The layout is set before setupScreen runs.
        setContentView(R.layout.activity_hsa_transaction_accounts);

        setupScreen(savedInstanceState, R.string.hsa_transaction);
    }
}
