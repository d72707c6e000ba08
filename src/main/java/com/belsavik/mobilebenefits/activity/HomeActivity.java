/*
 * Home screen that shows the account list in a master pane and, when the layout has a visible
 * detail container, shows later screens as stacked fragments in that container instead of leaving
 * the activity. showScreen sets twoPaneMode, and each overridden navigation, loading, posting and
 * reload method defers to the ActivityScreen behaviour while it is false. In two-pane mode
 * openScreenForResult either builds the detail fragment at once or fetches the screen over REST.
 * During the fetch a fragment tagged LOADING covers the detail pane and the menu is disabled.
 * Detail fragments carry the tag DETAILS and go on the back stack, so back and finish unwind that
 * stack and reload the screen they expose. The home screen's URIs and startup flags are copied
 * into the ServiceUris and StartupStateHolder singletons.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelrenia.network.RestClient;
import com.pelrenia.resource.ExternalLinkBundle;
import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.config.ScreenFactory;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.net.ProgressListener;
import com.belsavik.mobilebenefits.adapters.AccountListAdapter;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.WorkflowPickerDialog;
import com.belsavik.mobilebenefits.fragment.BaseFragment;
import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.fragment.LoadingFragment;
import com.belsavik.mobilebenefits.fragment.WelcomeFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.Form;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.Line;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;
import com.belsavik.resource.Workflow;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeActivity extends ActivityScreen {
    /**
     * Replaced on every showScreen call; null if adding it threw.
     */
    private HomeFragment masterFragment;
    /**
     * Set only in showScreen, so it is false before the first call and every override uses the
     * base behaviour until then.
     */
    private boolean twoPaneMode;
    /**
     * Disables the navigation menu until a detail fragment is shown, or until reloadDetailScreen
     * finds no detail fragment.
     */
    private LoadingFragment showLoadingView(ServiceCallType loadingViewType, Object... args) {
        NavMenuController.getInstance().disableMenu(getOptionsMenu());

        LoadingFragment loadingFragment = new LoadingFragment();
        loadingFragment.loadingViewType = loadingViewType;
        loadingFragment.args = args;

        // addLoadingFragment removes any earlier LOADING fragment first, so repeated calls leave a
        // single loading view in the detail pane.
        addLoadingFragment(loadingFragment);
        return loadingFragment;
    }

    /**
     * Returns the text before the first space of the item's first line name, e.g. "4 receipts due"
     * gives "4"; returns null when there are no lines or the name is null.
     */
    private String getFirstLineWord(ListItem item) {
        ArrayList<Line> lines = item.Lines;
        if (lines != null) {
            if (1 <= lines.size()) {
                String name = lines.get(0).Name;
                if (name != null) {
                    String[] words = name.split(" ");
                    // The check matters: a name made only of spaces, such as "  ", splits into an
                    // empty array and so gives null.
                    if (1 <= words.length) {
                        return words[0];
                    }
                }
            }
        }

        return null;
    }

    /**
     * Sends a GET when there is no previous form, otherwise a POST of the form's bytes. Both
     * expect a Screen, and the callback carries the view type, URI, level and form so the detail
     * can be built from the result.
     */
    private void loadScreenFromUri(Uri uri, ViewType containerViewType, NavigationLevel navigationLevel, Form previousScreenAsForm) {
        showLoadingForScreen();

        HomeDataCallback callback = new HomeDataCallback<Screen, HomeActivity>(this, containerViewType, uri, navigationLevel, previousScreenAsForm);
        if (previousScreenAsForm == null) {
            RestClient.getInstance().get(uri.toString(), Screen.class, true, callback);
        } else
            RestClient.getInstance().postBytes(uri.toString(), previousScreenAsForm.toByteArray(), Screen.class, true, callback);
    }

    /**
     * Swaps the DETAILS fragment and then enables the menu, which ends the disabled state that
     * showLoadingView began.
     */
    private void showDetailFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Replace any existing fragment and preserve backstack if addToBackStack is true
        if (addToBackStack) {
            // A back-stack entry records both the remove and the add below, so popping it brings
            // back the previous detail fragment.
            transaction.addToBackStack(null);
        }

        Fragment previousDetailFragment = getSupportFragmentManager().findFragmentByTag("DETAILS");
        if (previousDetailFragment != null) {
            transaction.remove(previousDetailFragment);
        }
        // The DETAILS tag is what getDetailFragment looks up, so every detail fragment must be
        // added with it.
        transaction.add(R.id.home_detail_container, fragment, "DETAILS");
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // A failed commit is only printed; the menu is still enabled below.
            e.printStackTrace();
        }

        NavMenuController.getInstance().enableMenu(getOptionsMenu());
    }

    private void addLoadingFragment(LoadingFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag("LOADING");
        if (loadingFragment != null) {
            transaction.remove(loadingFragment);
        }
        // Shares the detail container with the detail fragments, so the loading view sits in the
        // same pane.
        transaction.add(R.id.home_detail_container, fragment, "LOADING");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showDetailScreen(Screen resultScreen, ViewType containerViewType, Uri uri, boolean isGetDataUnsuccessful, NavigationLevel navigationLevel, Form previousScreenAsForm) {
        ViewType viewType;
        // containerViewType is used unless it is Generic and a screen was loaded, in which case
        // the screen's content decides; e.g. a null screen with Generic stays Generic.
        if (resultScreen == null || containerViewType != ViewType.Generic) {
            viewType = containerViewType;
        } else {
            viewType = ScreenFactory.toViewTypeFromScreen(resultScreen.getContent());
        }

        Class<BaseFragment> baseFragmentClass = BaseFragment.class;
        Fragment fragment = ScreenFactory.createFragment(viewType, previousScreenAsForm);
        // A BaseFragment receives its URI, view type, level and form, which reloadDetailScreen
        // reads back later to fetch the screen again.
        if (baseFragmentClass.isInstance(fragment)) {
            if (resultScreen != null)
                ((BaseFragment) fragment).bindScreen(resultScreen);
            ((BaseFragment) fragment).setUri(uri);
            ((BaseFragment) fragment).setViewType(viewType);
            ((BaseFragment) fragment).setIsGetDataUnsuccessful(isGetDataUnsuccessful);
            ((BaseFragment) fragment).setNavigationLevel(navigationLevel);
            ((BaseFragment) fragment).setPreviousScreenAsForm(previousScreenAsForm);
        } else if (HsaTransactionAccountsFragment.class.isInstance(fragment)) {
            // This fragment takes its URI only through arguments, under the same key
            // HsaTransactionAccountsActivity uses; with no URI no arguments are set.
            if (uri != null) {
                Bundle args = new Bundle();
                args.putString("HsaTransactionAccountsUri", uri.toString());
                fragment.setArguments(args);
            }
        }

        if (twoPaneMode) {
            ScreenContent screenContent = (resultScreen == null ? ScreenContent.Unspecified : resultScreen.getContent());
            boolean isTopLevel = (navigationLevel == NavigationLevel.TopLevel);
            // Top-level navigation clears the whole back stack and places a WelcomeFragment with
            // no back-stack entry underneath, so backing out of the new branch ends at the welcome
            // view.
            if (isTopLevel) {
                // Reset the stack
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                showDetailFragment(new WelcomeFragment(), false);
            }
        }

        // The new detail always gets a back-stack entry, on top of the welcome view when the level
        // is top level.
        showDetailFragment(fragment, true);
    }

    void handleWorkflow(Workflow workflow) {
        // A workflow with a message is never opened; the message is shown in a dialog titled with
        // the workflow's text.
        if (workflow.getMessage() == null) {
            openWorkflow(workflow, NavigationLevel.TopLevel);
        } else {
            // The workflow carries a message, so show it instead of opening it
            LoginErrorDialog dialog = new LoginErrorDialog();
            dialog.showTitledMessage(workflow.getText(), workflow.getMessage());
            showDialogFragment(dialog);
        }
    }

    @Override
    protected BaseAdapter createAdapter(ArrayList<List> lists) {
        // The lists are ignored; the adapter is built from the activity alone.
        return new AccountListAdapter(this);
    }

    @Override
    public void openScreenForResult(Uri uri, String title, ViewType containerViewType, Form previousScreenAsForm, HashMap<String, String> parameters, int requestCode, NavigationLevel navigationLevel) {
        if (!twoPaneMode) {
            super.openScreenForResult(uri, title, containerViewType, previousScreenAsForm, parameters, requestCode, navigationLevel);
            return;
        }

        // No new activity is started in two-pane mode, so parameters go into this activity's own
        // intent; an extra already present under the same name is overwritten.
        if (parameters != null) {
            for (String parameterName : parameters.keySet()) {
                String parameterValue = parameters.get(parameterName);
                getIntent().putExtra(parameterName, parameterValue);
            }
        }

        // This view type gets the URI passed on for its arguments but is never fetched, so no
        // loading view is shown.
        if (containerViewType == ViewType.HsaTransactionAccounts) {
            // No progress indicator or data to load, so just show it immediately
            showDetailScreen(null, containerViewType, uri, false, navigationLevel, previousScreenAsForm);
        } else if (uri == null) {
            // No progress indicator or data to load, so just show it immediately
            showDetailScreen(null, containerViewType, null, false, navigationLevel, previousScreenAsForm);
        } else {
            // Any other view type with a URI is fetched first, with the loading view shown
            // meanwhile.
            loadScreenFromUri(uri, containerViewType, navigationLevel, previousScreenAsForm);
        }
    }

    @Override
    protected void saveScreenToBundle(Bundle outState) {
        if (!twoPaneMode) {
            super.saveScreenToBundle(outState);
            return;
        }

        // In two-pane mode the screen is saved only when the current detail screen can be
        // submitted as a form; otherwise nothing is written to the bundle.
        BaseFragment detailSlot = getDetailFragment();
        boolean isModal = false;
        if (detailSlot != null)
            isModal = ResourceHelper.getIsScreenSubmittableAsForm(detailSlot.getScreen());
        if (isModal)
            outState.putSerializable("screen", getScreen());
    }

    @Override
    protected ArrayList<List> processLists(ArrayList<List> lists) {
        // Keeps only the lists whose content is Accounts.
        return ResourceQuery.getLists(ListContent.Accounts, lists);
    }

    @Override
    public void showScreen(Screen screen, boolean isRestored) {
        setContentView(R.layout.activity_home);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        getActionBar().show();
        restoreScreen(screen);
        updateMessageCenter(screen);

        // The master fragment is added only when the layout has the master container.
        if (findViewById(R.id.home_master_container) != null) {
            // create the fragment
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (masterFragment != null)
                    transaction.remove(masterFragment);
                masterFragment = new HomeFragment();

                transaction.add(R.id.home_master_container, masterFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                masterFragment = null;
            }
        }
        // Runs the scheduled add now, so masterFragment is attached before bindScreen at the end
        // of this method.
        getSupportFragmentManager().executePendingTransactions(); // Ensures that the fragment is loaded

        NavMenuController mgr = NavMenuController.getInstance();
        mgr.setActivity(this);

        MenuItemRegistry menuItemRegistry = MenuItemRegistry.getInstance();
        menuItemRegistry.registerMenuItems(screen.MenuItems);

        View detailContainer = findViewById(R.id.home_detail_container);
        // The container must both exist and be VISIBLE; a layout that includes it but hides it
        // runs in single-pane mode.
        twoPaneMode = (detailContainer != null && detailContainer.getVisibility() == View.VISIBLE);
        if (twoPaneMode) {
            // On restore the fragment manager brings back the detail stack, so the welcome view is
            // added only on a fresh show.
            if (!isRestored)
                showDetailFragment(new WelcomeFragment(), false);
        }

        getActionBar().setTitle(screen.Title);

        storeServiceUris(screen);
        storePostLoginStartupBundle(screen);

        // Skipped when the master container is missing or adding the fragment failed.
        if (masterFragment != null) {
            masterFragment.bindScreen(screen);
        }
    }

    @Override
    public void postBytesToUri(byte[] bytes, Uri uri, ServiceCallType callType) {
        if (!twoPaneMode) {
            super.postBytesToUri(bytes, uri, callType);
            return;
        }

        // In two-pane mode the bytes go to the current detail fragment; with no BaseFragment
        // detail they are not sent.
        BaseFragment detailFragment = getDetailFragment();
        if (detailFragment != null)
            detailFragment.submitForm(bytes, uri, callType);
    }

    @Override
    public void bindFragmentScreen(Screen screen) {
        if (!twoPaneMode) {
            super.bindFragmentScreen(screen);
            return;
        }

        BaseFragment detailFragment = getDetailFragment();
        if (detailFragment != null)
            detailFragment.bindScreen(screen);
    }

    public void openRequestPaymentWorkflows(ArrayList<Workflow> workflowList) {
        // Exactly one workflow is handled at once; zero or several open the picker dialog.
        if (1 == workflowList.size()) {
            Workflow workflow = workflowList.get(0);
            handleWorkflow(workflow);
        } else {
            // Show a dialog, listing the workflows
            WorkflowPickerDialog dialog = new WorkflowPickerDialog();
            dialog.configure(workflowList, new ActivityWorkflowListener(this));
            showDialogFragment(dialog);
        }
    }

    @Override
    public ProgressListener displayLoadingView(ServiceCallType callType, Object... args) {
        if (!twoPaneMode) {
            return super.displayLoadingView(callType, args);
        }

        // Login progress keeps the base loading view even in two-pane mode.
        if (ServiceCallType.LoggingIn == callType) {
            return super.displayLoadingView(callType, args);
        }

        LoadingFragment fragment = showLoadingView(callType, args);
        // Returns the loading fragment's handler, so progress reported by the caller drives that
        // fragment's progress bar.
        return fragment.getUpdateProgressBarOnPostProgressChangedHandler();
    }

    @Override
    public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        return super.getListItemOnClickBehaviorTypeToBehaviorMap();
    }


    @Override
    public void hideLoadingView() {
        if (!twoPaneMode) {
            super.hideLoadingView();
        } else
            removeLoadingFragment();
    }

    @Override
    public void onBackPressed() {
        // minLevel 0 also skips screens whose data failed to load, and justUnwind reloads the
        // screen that is then shown.
        popDetailStack(true, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void reloadScreen() {
        if (!twoPaneMode) {
            super.reloadScreen();
            return;
        }

        reloadDetailScreen();
    }

    @Override
    public void finishSuccessfully() {
        if (!twoPaneMode) {
            super.finishSuccessfully();
            return;
        }

        // minLevel -1 steps back exactly once, with no skipping of failed screens, and then
        // reloads.
        popDetailStack(true, -1);
    }

    /**
     * Goes back one detail screen; with minLevel 0 it also skips screens whose data failed to load,
     * and with justUnwind it reloads the detail screen that is then shown
     */
    private void popDetailStack(boolean justUnwind, int minLevel) {
        BaseFragment detailFragment = getDetailFragment();
        navigateBack(detailFragment == null ? null : detailFragment.getScreen());
        if (0 == minLevel) {
            detailFragment = getDetailFragment();
            // E.g. with details A (loaded), B (failed) and C shown, back from C exposes B, which
            // failed, so it goes back again and stops at A.
            while (null != detailFragment && detailFragment.getIsGetDataUnsuccessful()) {
                navigateBack(detailFragment.getScreen());
                detailFragment = getDetailFragment();
            }
        }

        // Called with false from reloadDetailScreen, so the reload there does not recurse.
        if (justUnwind) {
            reloadDetailScreen();
        }
    }

    /**
     * The URIs are kept in the ServiceUris singleton, so they stay available after this screen is
     * replaced.
     */
    private void storeServiceUris(Screen screen) {
        ServiceUris serviceUris = ServiceUris.getInstance();

        // Found items overwrite the stored URI; a missing item leaves the earlier value in place.
        ListItem debitCardListItem = ResourceQuery.getFirstListItem(ListItemContent.DebitCard, screen);
        if (debitCardListItem != null) {
            serviceUris.setDebitCardsUri(debitCardListItem.getUri());
        }

        ListItem lostStolenDetailsListItem = ResourceQuery.getFirstListItem(ListItemContent.LostStolenDetails, screen);
        if (lostStolenDetailsListItem != null) {
            serviceUris.setLostStolenDetailsUri(lostStolenDetailsListItem.getUri());
        }

        ListItem reportLostStolenListItem = ResourceQuery.getFirstListItem(ListItemContent.ReportLostStolen, screen);
        if (reportLostStolenListItem != null) {
            serviceUris.setReportLostStolenUri(reportLostStolenListItem.getUri());
        }

        ListItem loginInformationListItem = ResourceQuery.getFirstListItem(ListItemContent.StartupBundleLoginInformationAdHoc, screen);
        if (loginInformationListItem != null) {
            serviceUris.setLoginInformationUri(loginInformationListItem.getUri());
        }

        ListItem hsaTransactionListItem = ResourceQuery.getFirstListItem(ListItemContent.IsHSATransactionAllowed, screen);
        // Unlike the URIs above, which keep their previous value when the item is missing, the
        // HSA transaction accounts URI is cleared.
        if (null == hsaTransactionListItem)
            serviceUris.setHsaTransactionAccountsUri(null);
        else
            serviceUris.setHsaTransactionAccountsUri(hsaTransactionListItem.getUri());
    }

    private void storePostLoginStartupBundle(Screen screen) {
        // Only whether each item exists is used; their contents are not read.
        ListItem useExternalCamera = ResourceQuery.getFirstListItem(ListItemContent.UseExternalCamera, screen);
        ListItem useCameraRoll = ResourceQuery.getFirstListItem(ListItemContent.IsCameraRollEnabled, screen);
        ListItem externalLinkItem = ResourceQuery.getFirstListItem(ListItemContent.ExternalLink, screen);

        PostLoginStartupBundle bundle = new PostLoginStartupBundle();
        bundle.UseExternalCamera = (null != useExternalCamera);
        bundle.IsCameraRollEnabled = (null != useCameraRoll);
        // The item may be null here; the external-links menu is added only when a link bundle
        // results.
        bundle.ExternalLinkBundle = ExternalLinkBundle.createFromListItem(externalLinkItem);
        StartupStateHolder.getInstance().setPostLoginStartupBundle(bundle);

        if (bundle.ExternalLinkBundle != null)
            addExternalLinksMenu(getOptionsMenu());
    }

    private void updateMessageCenter(Screen screen) {
        ArrayList<List> clonedLists = screen.getClonedLists();
        List messageCenterList = ResourceQuery.getFirstList(ListContent.ActionRequired, clonedLists);
        if (messageCenterList != null) {
            ListItem messageCenterListItem = ResourceQuery.getFirstListItem(ListItemContent.ReceiptsRequired, messageCenterList.ListItems);
            if (messageCenterListItem != null) {
                ServiceUris.getInstance().setMessageCenterUri(messageCenterListItem.getUri());
                // The unread count is the first word of the item's first line, e.g. "3 receipts
                // required" gives "3"; it can be null.
                String messageCenterCount = getFirstLineWord(messageCenterListItem);
                NavMenuController.getInstance().setUnreadCount(messageCenterCount);
            } else {
                // If the ReceiptsRequired item or the ActionRequired list is missing, the URI is
                // cleared and the count is set to "0".
                ServiceUris.getInstance().setMessageCenterUri(null);
                NavMenuController.getInstance().setUnreadCount("0");
            }
        } else {
            ServiceUris.getInstance().setMessageCenterUri(null);
            NavMenuController.getInstance().setUnreadCount("0");
        }
    }

    /**
     * Does nothing when there is no LOADING fragment.
     */
    private void removeLoadingFragment() {
        Fragment loadingFragment = getSupportFragmentManager().findFragmentByTag("LOADING");
        if (loadingFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(loadingFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A detail screen that can be submitted as a form is left untouched. Any other detail has its
     * URI, view type, level and form captured, is popped, and is fetched again.
     */
    private void reloadDetailScreen() {
        BaseFragment detailFragment = getDetailFragment();
        if (detailFragment != null) {
            boolean isModal = ResourceHelper.getIsScreenSubmittableAsForm(detailFragment.getScreen());
            if (!isModal) {
                // Makes a REST call to fetch data to populate the detail view
                Uri uri = detailFragment.getUri();
                ViewType viewType = detailFragment.getViewType();
                NavigationLevel navigationLevel = detailFragment.getNavigationLevel();
                Form previousScreenAsForm = detailFragment.getPreviousScreenAsForm();
                // Popping with justUnwind false avoids calling back into this method, and the
                // fetched screen then takes the popped one's place instead of stacking a
                // duplicate.
                popDetailStack(false, 0);
                loadScreenFromUri(uri, viewType, navigationLevel, previousScreenAsForm);
            }
        } else {
            // No detail fragment found
            removeLoadingFragment();
            // Re-enables the menu that showLoadingView disabled, since no detail fragment will do
            // it.
            NavMenuController.getInstance().enableMenu(getOptionsMenu());
        }
    }

    /**
     * A DETAILS fragment that is not a BaseFragment counts as no detail fragment.
     */
    private BaseFragment getDetailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("DETAILS");
        if (fragment != null && fragment instanceof BaseFragment)
            return (BaseFragment) fragment;
        else
            return null;
    }
}
