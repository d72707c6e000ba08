/*
 * Base for screens shown outside the login flow. It adds the home options menu with an optional
 * external link entry and swaps the content for a loading view during service calls. It also keeps
 * two session timeout alarms in step with the lifecycle. While the activity is in front, the
 * internal alarm runs and each user interaction re-arms it. On pause that alarm is cancelled and
 * the external one is set. On resume, an elapsed external timeout logs out to login; otherwise the
 * alarms swap back.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrenia.resource.ExternalLinkBundle;
import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.config.NavMenuController;
import com.belsavik.config.ProgressMessages;
import com.belsavik.config.SessionStore;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.net.ProgressListener;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.progress.ProgressBarUpdater;
import com.belsavik.mobilebenefits.enums.ServiceCallType;

public abstract class BaseNonLoginActivity extends BenefitsActivity {

    /**
     * Adds the external link item only when both the startup bundle and its link bundle exist.
     * Before the post-login bundle is stored, the menu has no such entry.
     */
    public void addExternalLinksMenu(Menu menu) {
        PostLoginStartupBundle startupBundle = StartupStateHolder.getInstance().getPostLoginStartupBundle();
        if (null != startupBundle) {
            ExternalLinkBundle linkBundle = startupBundle.ExternalLinkBundle;
            if (null != linkBundle) {
                addExternalLinkMenuItem(linkBundle, menu, NavMenuController.HOME_EXTERNAL_LINK_ID);
            }
        }
    }

    /**
     * Replaces the whole content view with the loading layout, labelled with a message built from
     * the call type and its params. It returns a listener that drives whichever progress bar is
     * shown. The menu is disabled first, so navigation is blocked while loading.
     */
    public ProgressListener displayLoadingView(ServiceCallType callType, Object... params) {
        NavMenuController.getInstance().disableMenu(getOptionsMenu());

        View loadingView = getLayoutInflater().inflate(R.layout.loading, null);
        String message = ProgressMessages.formatProgressMessage(this, callType, params);
        ((TextView) loadingView.findViewById(R.id.Label)).setText(message);
        setContentView(loadingView);

        // Locks orientation while loading when a resource flag asks for it. Portrait wins if both
        // flags are set; with neither set, the orientation is left unchanged.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Show ONE of the two progress bars: the standard one or the horizontal one.
        ProgressBar standardBar = ((ProgressBar) loadingView.findViewById(R.id.ProgressBar));
        ProgressBar horizontalBar = ((ProgressBar) loadingView.findViewById(R.id.ProgressBarHorizontal));
        ProgressBar selectedProgress;
        // Receipt submissions get the horizontal bar and every other call type gets the standard
        // bar. Exactly one bar is visible, and the returned updater wraps that one.
        if (ProgressMessages.isReceiptSubmission(callType)) {
            standardBar.setVisibility(View.GONE);
            horizontalBar.setVisibility(View.VISIBLE);
            selectedProgress = horizontalBar;
        } else {
            standardBar.setVisibility(View.VISIBLE);
            horizontalBar.setVisibility(View.GONE);
            selectedProgress = standardBar; 
        }

        return new ProgressBarUpdater(selectedProgress);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        NavMenuController.getInstance().updateMessageCenterIcon(menu);
        // A menu created while the loading view shows starts out disabled.
        if (findViewById(R.id.ProgressBarHorizontal) != null) {
            NavMenuController.getInstance().disableMenu(menu);
        }
        addExternalLinksMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared controller is pointed at this activity before it dispatches the selection.
        NavMenuController.getInstance().setActivity(this);
        return NavMenuController.getInstance().onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLog.log("Activity Lifecycle", this, "onPause");
        // A garbage collection is requested only when the activity is finishing, not on an
        // ordinary pause.
        if (isFinishing()) {
            System.gc();
        }
        // Leaving the foreground hands session timing over from the internal alarm to the external
        // one.
        cancelInternalTimeoutAlarm("BaseNonLoginActivity", "onPause");
        setExternalTimeoutAlarm("BaseNonLoginActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLog.log("Activity Lifecycle", this, "onResume");

        SessionStore store = SessionStore.getInstance(this);
        // If the external timeout elapsed while the app was away, the session ends and the user is
        // sent back to login. In that case neither alarm is touched here.
        if (store.isExternalTimeoutElapsed()) {
            logoutToLogin(getApplication());
        } else {
            cancelExternalTimeoutAlarm("BaseNonLoginActivity", "onResume");
            setInternalTimeoutAlarm("BaseNonLoginActivity", "onResume");
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // A finishing activity arms no new internal alarm after an interaction.
        if (false == isFinishing()) {
            setInternalTimeoutAlarm("BaseNonLoginActivity", "onUserInteraction");
        }
    }
}
