/*
 * Lets the user choose a source and target account for an HSA contribution or distribution, each
 * on its own tab, and then opens a transfer form. onCreateView builds the tabs and finds the
 * views, then either requests the accounts over REST (the answer arrives in onCallback) or
 * restores a saved DTO. bindView reveals the tabs and picks the starting tab. bindAccounts fills
 * the visible tab's spinner and text view, and the validate methods then set the message text and
 * the Next button state. The text views' tags hold the chosen funded account, and submit methods
 * read them together with the spinner selection to build the transfer URI.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.resource.FundedAccountDto;
import com.pelrenia.resource.HsaContributionAccountDto;
import com.pelrenia.resource.HsaDistributionAccountDto;
import com.pelrenia.resource.HsaTransactionAccountsDto;
import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.net.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ViewType;

import java.util.List;

public class HsaTransactionAccountsFragment
        extends Fragment
        implements Callback<HsaTransactionAccountsDto> {

    /**
     * This is the argument key a caller uses to override the stored HSA transaction accounts URI.
     */
    public static final String HSA_TRANSACTION_ACCOUNTS_URI_KEY = "HsaTransactionAccountsUri";

    private static final String CURRENT_TAB_INDEX_KEY = "tabIndex";
    private static final String ACCOUNTS_DTO_KEY = "accountsDto";
    private static final String TO_SPINNER_POSITION_KEY = "toSelectionPosition";
    private static final String FROM_SPINNER_POSITION_KEY = "fromSelectionPosition";

    /**
     * Compared case-insensitively in setErrorMessage; it selects the red colour. The DTO-level
     * messages are always shown with this type.
     */
    private static final String ERROR_MESSAGE_TYPE = "ERROR";

    private Button nextButton;
    private Spinner fromContributionAccountSpinner;
    private TextView toContributionAccountTextView;
    private TextView fromDistributionAccountTextView;
    private Spinner toDistributionAccountSpinner;
    private TextView errorMessageText;
    private TextView confirmationMessageText;
    private TextView loadingText;
    private TabHost tabHost;
    /**
     * These are the error view's original colours, captured before any red is applied. They are
     * restored for message types other than ERROR.
     */
    private ColorStateList defaultTextViewColors;

    /**
     * This holds the loaded accounts, shared by every bind and validate method. It is also saved
     * to, and restored from, the instance state.
     */
    private HsaTransactionAccountsDto transactionAccountsDto;

    /**
     * The tab title string doubles as the tab's tag. Each tab gets its own freshly built
     * background drawable.
     */
    @SuppressLint("InflateParams")
    private void addTab(LayoutInflater inflater, int titleID, int contentID) {
        String title = getString(titleID);
        View tabView = inflater.inflate(R.layout.tab_indicator, null);
        TextView titleView = (TextView) tabView.findViewById(android.R.id.title);
        titleView.setText(title);
        tabView.setBackground(getTitleViewBackground());
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(tabView).setContent(contentID);
        tabHost.addTab(tabSpec);
    }

    /**
     * Only the tab that is showing gets bound, chosen by the id of the current tab's content view.
     * The other tab is bound on a later tab change.
     */
    final void bindAccounts() {
        if (tabHost.getCurrentView().getId() == R.id.tab_contribution) {
            bindAccountsForContribution();
        } else {
            bindAccountsForDistribution();
        }
    }

    /**
     * The funded account shown here is the contribution target; the spinner supplies the source.
     */
    private void bindAccountsForContribution() {
        bindSpinner(fromContributionAccountSpinner, transactionAccountsDto.ContributionFromAccounts);
        bindTextView(toContributionAccountTextView, transactionAccountsDto.FundedAccounts);

        // With no source accounts, the spinner has no adapter and no selection callback will come,
        // so validation runs at once. Otherwise, the selection listener drives validation.
        if (fromContributionAccountSpinner.getAdapter() == null) {
            validateForContribution();
        } else {
            fromContributionAccountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    validateForContribution();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    validateForContribution();
                }
            });
        }

        confirmationMessageText.setText("");
        // The listener is replaced on every bind, so Next submits for whichever tab was bound
        // last.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForContribution();
            }
        });
    }

    /**
     * This mirrors the contribution binding with the roles swapped: the funded account is the
     * source and the spinner supplies the target.
     */
    private void bindAccountsForDistribution() {
        bindTextView(fromDistributionAccountTextView, transactionAccountsDto.FundedAccounts);
        bindSpinner(toDistributionAccountSpinner, transactionAccountsDto.DistributionToAccounts);

        if (toDistributionAccountSpinner.getAdapter() == null) {
            validateForDistribution();
        } else {
            toDistributionAccountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    validateForDistribution();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    validateForDistribution();
                }
            });
        }

        confirmationMessageText.setText("");
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForDistribution();
            }
        });
    }

    /**
     * The old listener is removed before the new adapter is set, so it does not react to the new
     * data. Items are displayed with toString. A null or empty list clears the adapter, which
     * leaves getSelectedItem returning null.
     */
    private <T> void bindSpinner(Spinner spinner, List<T> data) {
        if (data != null && data.size() > 0) {
            spinner.setOnItemSelectedListener(null);

            ArrayAdapter<T> accountsAdapter =
                    new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, data);
            accountsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(accountsAdapter);

            // With exactly two items the second is preselected; for example, [A, B] selects B.
            // With one item, or three or more, the selection stays at position 0.
            if (data.size() == 2) {
                spinner.setSelection(1);
            }
        } else {
            spinner.setAdapter(null);
        }
    }

    private <T> void bindTextView(TextView textView, List<T> data) {
        if (data != null && data.size() > 0) {
            // This uses the same rule as bindSpinner: of two items the second is shown, otherwise
            // the first. With three items, for example, index 0 is used. The item goes into the
            // tag for the validate and submit methods to read.
            T item = data.get((data.size() == 2) ? 1 : 0);
            textView.setText(item.toString());
            textView.setTag(item);
        } else {
            textView.setText(null);
            textView.setTag(null);
        }
    }

    /**
     * A null tabIndex means a fresh load, so the tab is chosen from the DTO. A restored load
     * passes the saved index instead.
     */
    private void bindView(Integer tabIndex) {
        loadingText.setVisibility(View.GONE);
        tabHost.setVisibility(View.VISIBLE);

        if (tabIndex != null) {
            // Tabs were added distribution first, so index 0 is distribution and index 1 is
            // contribution.
            tabHost.setCurrentTab(tabIndex);
        } else {
            // Start on the contribution tab when distributions are not allowed
            tabHost.setCurrentTab(transactionAccountsDto.IsHSADistributionAllowed ? 0 : 1);
        }

        // The tab-change listener is set after the initial setCurrentTab, so that first switch
        // does not trigger it. When only one kind is allowed, the tab strip is hidden and the user
        // stays on the chosen tab. If neither is allowed, that is the contribution tab.
        if (transactionAccountsDto.IsHSAContributionAllowed && transactionAccountsDto.IsHSADistributionAllowed) {
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String s) {
                    // Both tabs are validated with the accounts already in their tags, before the
                    // new tab's accounts are rebound and validated again.
                    validateForDistribution();
                    validateForContribution();
                    bindAccounts();
                }
            });
        } else {
            tabHost.getTabWidget().setVisibility(View.GONE);
        }

        // This explicit bind covers the starting tab, since no tab-change callback has fired for
        // it.
        bindAccounts();
    }

    private void displayConsumerLoginResultErrorDialog(ConsumerLoginResult loginResult) {
        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showResultWithFlag(loginResult, true);

        // The host activity must be a BenefitsActivity for the dialog to be shown.
        BenefitsActivity activity = (BenefitsActivity) getActivity();
        activity.showDialogFragment(dialog);
    }

    private void displayDefaultErrorDialog() {
        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showGenericError();

        BenefitsActivity activity = (BenefitsActivity) getActivity();
        activity.showDialogFragment(dialog);
    }

    private void getHsaTransactionAccounts() {
        Uri uri = null;
        // A URI passed as an argument takes precedence over the stored one. The result is
        // delivered to onCallback.
        if (getArguments() != null && getArguments().containsKey(HSA_TRANSACTION_ACCOUNTS_URI_KEY))
            uri = Uri.parse(getArguments().getString(HSA_TRANSACTION_ACCOUNTS_URI_KEY));
        else
            uri = ServiceUris.getInstance().getHsaTransactionAccountsUri();

        // The result arrives asynchronously in onCallback, which hides the loading text.
        RestClient.getInstance().get(uri.toString(), HsaTransactionAccountsDto.class, false, this);
    }

    private Drawable getTitleViewBackground() {
        int color = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidPrimaryClickableKey);

        // The selected tab gets a 5-pixel stroke and the unselected tab a 2-pixel stroke, both in
        // the primary clickable colour.
        LayerDrawable selected = (LayerDrawable) ResourcesCompat.getDrawable(
                getContext().getResources(), R.drawable.tab_selected, null);
        if (selected != null) {
            ((GradientDrawable) (selected.findDrawableByLayerId(R.id.shape))).setStroke(5, color);
        }

        LayerDrawable unselected = (LayerDrawable) ResourcesCompat.getDrawable(
                getContext().getResources(), R.drawable.tab_unselected, null);
        if (unselected != null) {
            ((GradientDrawable) (unselected.findDrawableByLayerId(R.id.shape))).setStroke(2, color);
        }

        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so it must be added last or the selected look would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{}, unselected);

        return stateListDrawable;
    }

    private void setErrorMessage(String errorMessage, String errorMessageType) {
        // Any previous message is cleared first. A null or empty message hides the view, and
        // validate reads that visibility to tell whether an account-level message is showing.
        errorMessageText.setText(null);
        boolean hasMessage = errorMessage != null && !errorMessage.isEmpty();
        if (hasMessage) {
            errorMessageText.setText(errorMessage);
            if (errorMessageType != null && errorMessageType.equalsIgnoreCase(ERROR_MESSAGE_TYPE)) {
                errorMessageText.setTextColor(Color.RED);
            } else {
                errorMessageText.setTextColor(defaultTextViewColors);
            }
            errorMessageText.setVisibility(View.VISIBLE);
        } else {
            errorMessageText.setVisibility(View.GONE);
        }
    }

    private void setNextButtonEnabled(boolean isEnabled) {
        setNextButtonEnabled(isEnabled, "");
    }

    /**
     * The confirmation message is visible only while Next is enabled. A disabled button hides the
     * message and turns grey. The one-argument form passes an empty message.
     */
    private void setNextButtonEnabled(boolean isEnabled, String confirmationMessage) {
        confirmationMessageText.setText(confirmationMessage);
        confirmationMessageText.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
        nextButton.setEnabled(isEnabled);
        nextButton.setTextColor(isEnabled ? Color.WHITE : Color.GRAY);
    }

    /**
     * This expects both a selected source account in the spinner and a target account in the text
     * view's tag; either one null makes the URI build throw. The form URL comes from the target
     * funded account.
     */
    final void submitForContribution() {
        HsaContributionAccountDto fromAccount = (HsaContributionAccountDto) fromContributionAccountSpinner.
                getSelectedItem();
        FundedAccountDto toAccount = (FundedAccountDto) toContributionAccountTextView.getTag();
        ServiceUris serviceUris = ServiceUris.getInstance();
        Uri transferUri = serviceUris.buildTransferUri(
                toAccount.ContributionFormUrl,
                fromAccount.AccountType,
                fromAccount.AccountId,
                toAccount.AccountType,
                toAccount.AccountId);
        String title = getString(R.string.hsa_transaction);
        BenefitsActivity benefitsActivity = (BenefitsActivity) getActivity();
        benefitsActivity.openScreen(
                transferUri,
                title,
                ViewType.Generic,
                NavigationLevel.Other);
    }

    final void submitForDistribution() {
        FundedAccountDto fromAccount = (FundedAccountDto) fromDistributionAccountTextView.getTag();
        HsaDistributionAccountDto toAccount =
                (HsaDistributionAccountDto) toDistributionAccountSpinner.getSelectedItem();
        String manualDistributionUrl = null;
        // The target's own FormUrl wins when it is non-empty. When it is null or empty, the source
        // funded account's DistributionFormUrl is used instead.
        if (toAccount.FormUrl == null || toAccount.FormUrl.isEmpty()) {
            String link = fromAccount.DistributionFormUrl;
            manualDistributionUrl = link;
        } else {
            manualDistributionUrl = toAccount.FormUrl;
        }
        ServiceUris serviceUris = ServiceUris.getInstance();
        Uri transferUri = serviceUris.buildTransferUri(
                manualDistributionUrl,
                fromAccount.AccountType,
                fromAccount.AccountId,
                toAccount.AccountType,
                toAccount.AccountId);
        String title = getString(R.string.hsa_transaction);
        BenefitsActivity benefitsActivity = (BenefitsActivity) getActivity();
        benefitsActivity.openScreen(
                transferUri,
                title,
                ViewType.Generic,
                NavigationLevel.Other);
    }

    /**
     * The checks run in order: is the funded target allowed, then is the selected source usable.
     * For example, a target that allows contributions and a source with IsUsable true and no
     * ErrorMessage enables Next with the source's SuccessMessage. When no target account is
     * tagged, this block leaves the button state unchanged.
     */
    final void validateForContribution() {
        setErrorMessage(null, null);
        FundedAccountDto selectedAccount = (FundedAccountDto) toContributionAccountTextView.getTag();
        if (selectedAccount != null) {
            if (!selectedAccount.IsHSAContributionAllowed) {
                setErrorMessage(
                        selectedAccount.ContributionErrorMessage,
                        selectedAccount.ContributionErrorMessageType);
                setNextButtonEnabled(false);
            } else {
                HsaContributionAccountDto selectedFromAccount =
                        (HsaContributionAccountDto) fromContributionAccountSpinner.getSelectedItem();
                if (selectedFromAccount != null) {
                    setErrorMessage(
                            selectedFromAccount.ErrorMessage,
                            selectedFromAccount.ErrorMessageType);
                    setNextButtonEnabled(
                            selectedFromAccount.IsUsable,
                            selectedFromAccount.SuccessMessage);
                } else {
                    setNextButtonEnabled(false);
                }
            }
        }

        // The DTO-wide message is used only when no account-level message is visible, and it
        // always disables Next. An empty string stays hidden by setErrorMessage but still disables
        // Next.
        if (transactionAccountsDto.HsaContributionErrorMessage != null &&
                errorMessageText.getVisibility() != View.VISIBLE) {
            setErrorMessage(
                    transactionAccountsDto.HsaContributionErrorMessage,
                    ERROR_MESSAGE_TYPE);
            setNextButtonEnabled(false);
        }
    }

    /**
     * This is the distribution counterpart. The tagged funded account is the source and must allow
     * distributions; the spinner's target then decides the message and whether Next is enabled.
     */
    final void validateForDistribution() {
        setErrorMessage(null, null);
        FundedAccountDto selectedAccount = (FundedAccountDto) fromDistributionAccountTextView.getTag();
        if (selectedAccount != null) {
            if (!selectedAccount.IsHSADistributionAllowed) {
                setErrorMessage(
                        selectedAccount.DistributionErrorMessage,
                        selectedAccount.DistributionErrorMessageType);
                setNextButtonEnabled(false);
            } else {
                HsaDistributionAccountDto selectedToAccount =
                        (HsaDistributionAccountDto) toDistributionAccountSpinner.getSelectedItem();
                if (selectedToAccount != null) {
                    setErrorMessage(
                            selectedToAccount.ErrorMessage,
                            selectedToAccount.ErrorMessageType);
                    setNextButtonEnabled(
                            selectedToAccount.IsUsable,
                            selectedToAccount.SuccessMessage);
                } else {
                    setNextButtonEnabled(false);
                }
            }
        }

        // This follows the same rule as the contribution check: the DTO-wide distribution message
        // applies only when no account message is visible, and it always disables Next.
        if (transactionAccountsDto.HsaDistributionErrorMessage != null &&
                errorMessageText.getVisibility() != View.VISIBLE) {
            setErrorMessage(
                    transactionAccountsDto.HsaDistributionErrorMessage,
                    ERROR_MESSAGE_TYPE);
            setNextButtonEnabled(false);
        }
    }

    @Override
    public void onCallback(ServiceResult<HsaTransactionAccountsDto> result) {
        loadingText.setVisibility(View.GONE);
        // The tab host becomes visible only through bindView, so after a failed result only the
        // error dialog appears.
        if (result.data != null) {
            transactionAccountsDto = result.data;
            bindView(null);
        } else {
            // A failed result shows its login result. A result that has neither data nor failure
            // gets the generic error dialog.
            if (result.hasFailed()) {
                displayConsumerLoginResultErrorDialog(result.loginResult);
            } else {
                displayDefaultErrorDialog();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hsa_transaction_accounts, container, false);

        loadingText = (TextView) view.findViewById(R.id.textView_loading);
        tabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must run before tabs are added to a TabHost found by id. The distribution tab is
        // added first, so it is index 0.
        tabHost.setup();
        addTab(inflater, R.string.fragment_hsa_transaction_accounts_distribution_title, R.id.tab_distribution);
        addTab(inflater, R.string.fragment_hsa_transaction_accounts_contribution_title, R.id.tab_contribution);

        fromContributionAccountSpinner =
                (Spinner) view.findViewById(R.id.spinner_from_contribution_account);
        toContributionAccountTextView =
                (TextView) view.findViewById(R.id.textView_to_contribution_account);

        fromDistributionAccountTextView =
                (TextView) view.findViewById(R.id.textView_from_distribution_account);
        toDistributionAccountSpinner =
                (Spinner) view.findViewById(R.id.spinner_to_distribution_account);

        errorMessageText = (TextView) view.findViewById(R.id.textView_error_message);
        confirmationMessageText = (TextView) view.findViewById(R.id.textView_confirmation_message);

        nextButton = (Button) view.findViewById(R.id.Button);

        int titleColor = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidPrimaryClickableKey);
        TextView titleView = (TextView) view.findViewById(R.id.textView_title);
        titleView.setTextColor(titleColor);
        TextView fromDistributionLabel = (TextView) view.findViewById(R.id.textView_distribution_from_label);
        fromDistributionLabel.setTextColor(titleColor);
        TextView toDistributionLabel = (TextView) view.findViewById(R.id.textView_distribution_to_label);
        toDistributionLabel.setTextColor(titleColor);
        TextView fromContributionLabel = (TextView) view.findViewById(R.id.textView_contribution_from_label);
        fromContributionLabel.setTextColor(titleColor);
        TextView toContributionLabel = (TextView) view.findViewById(R.id.textView_contribution_to_label);
        toContributionLabel.setTextColor(titleColor);

        loadingText.setVisibility(View.VISIBLE);
        tabHost.setVisibility(View.GONE);

        // The framework is kept from restoring these spinners itself. Their positions are saved
        // and restored by hand below, after bindView has set the adapters.
        fromContributionAccountSpinner.setSaveEnabled(false);
        toDistributionAccountSpinner.setSaveEnabled(false);
        errorMessageText.setVisibility(View.GONE);
        confirmationMessageText.setVisibility(View.GONE);

        // This is read before any message colour is set, so it holds the layout's own colours.
        defaultTextViewColors = errorMessageText.getTextColors();

        // Reload when nothing was loaded before the state was saved
        if (savedInstanceState == null || savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY) == null) {
            getHsaTransactionAccounts();
        } else {
            transactionAccountsDto =
                    (HsaTransactionAccountsDto) savedInstanceState.getSerializable(ACCOUNTS_DTO_KEY);
            bindView(savedInstanceState.getInt(CURRENT_TAB_INDEX_KEY));
            // These run after bindView because the adapters only exist once the accounts are
            // bound.
            fromContributionAccountSpinner.setSelection(savedInstanceState.getInt(FROM_SPINNER_POSITION_KEY));
            toDistributionAccountSpinner.setSelection(savedInstanceState.getInt(TO_SPINNER_POSITION_KEY));
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_TAB_INDEX_KEY, tabHost.getCurrentTab());
        outState.putInt(FROM_SPINNER_POSITION_KEY, fromContributionAccountSpinner.getSelectedItemPosition());
        outState.putInt(TO_SPINNER_POSITION_KEY, toDistributionAccountSpinner.getSelectedItemPosition());
        // The DTO is still null if loading had not finished; onCreateView then requests the
        // accounts again.
        outState.putSerializable(ACCOUNTS_DTO_KEY, transactionAccountsDto);
    }
}
