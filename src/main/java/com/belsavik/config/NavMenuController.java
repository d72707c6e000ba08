/*
 * Keeps one shared controller that acts on whichever activity was last passed to setActivity, so
 * setActivity must run before any item is handled. Registering a menu refreshes the message center
 * item from the stored unread count and the message center URI in ServiceUris, then enables every
 * item. onOptionsItemSelected maps each item id to an action. Built screens open through
 * ScreenIntents and ScreenFactory, and 1Me and the message center open as top-level screens. The
 * two external link ids show a yes/no dialog built from the startup bundles, and logout clears the
 * stored tokens before leaving.
 */
package com.belsavik.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import com.pelrenia.resource.ExternalLinkBundle;
import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

/**
 * The options menus of Login (R.menu.login) and of the signed-in screens (R.menu.home), and what
 * each item opens from the activity in front. The action bar's Up arrow goes back as Back does.
 */
public class NavMenuController {

    /**
     * Item ids matched in onOptionsItemSelected: 500 takes its link from the startup bundle
     * fetched before sign-in, 501 from the bundle Home sets after it.
     */
    public static final int LOGIN_EXTERNAL_LINK_ID = 500;
    public static final int HOME_EXTERNAL_LINK_ID = 501;

    private static NavMenuController instance;

    /**
     * Set only by setActivity and used by every action, so it stays null until the first call.
     */
    Activity hostActivity;
    /**
     * Starts as "0" and is read only when the message center title is built.
     */
    private String unreadCount = "0";

    public static NavMenuController getInstance() {
        if (instance == null) {
            instance = new NavMenuController();
        }
        return instance;
    }

    /**
     * The activity in front, whose screen shows: the menu acts on it, and its menu is enabled.
     */
    public void setActivity(Activity activity) {
        hostActivity = activity;
        // The activity must be a BenefitsActivity; its options menu is refreshed and enabled as
        // soon as it comes to the front.
        registerMenu(((BenefitsActivity) activity).getOptionsMenu());
    }

    /**
     * Only stores the count; the title shows it on the next updateMessageCenterIcon, for example
     * through registerMenu.
     */
    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    private static void setMenuEnabled(Menu menu, boolean enabled) {
        // A null menu is ignored, so callers need not check before enabling or disabling.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(enabled);
            }
        }
    }

    public void disableMenu(Menu menu) {
        setMenuEnabled(menu, false);
    }

    public void enableMenu(Menu menu) {
        setMenuEnabled(menu, true);
    }

    public void registerMenu(Menu menu) {
        // The message center item is updated first, then every item is enabled.
        updateMessageCenterIcon(menu);
        enableMenu(menu);
    }

    /**
     * The message center item shows the unread count, and only while Home has given its URI.
     */
    public void updateMessageCenterIcon(Menu menu) {
        // A null menu, or a menu without the message center item, is left untouched.
        MenuItem item = menu != null ? menu.findItem(R.id.action_message_center) : null;
        if (item != null) {
            // With a count of "3" the title becomes the string resource followed by " (3)".
            item.setTitle(MobileBenefits.getAppContext().getString(R.string.action_message_center) + " (" + unreadCount + ")");
            // The item stays hidden until a message center URI has been stored in ServiceUris, and
            // hides again if that URI is set back to null.
            item.setVisible(ServiceUris.getInstance().getMessageCenterUri() != null);
        }
    }

    private void openBuiltScreen(Screen screen, ViewType viewType) {
        // ScreenFactory picks the activity class for the view type, and ScreenIntents puts the
        // screen into the intent that starts it.
        Intent intent = ScreenIntents.createScreenIntent(hostActivity, screen, ScreenFactory.getActivityClass(viewType));
        hostActivity.startActivity(intent);
    }

    private void showExternalLinkDialog(ExternalLinkBundle linkBundle) {
        YesNoDialog dialog = new YesNoDialog();
        dialog.configure(linkBundle.Label, linkBundle.Url, new ExternalLinkClickListener(this, dialog, linkBundle),
                hostActivity.getString(R.string.OtherDialogBoxButtonYes), hostActivity.getString(R.string.OtherDialogBoxButtonNo));
        ((BenefitsActivity) hostActivity).showDialogFragment(dialog);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        MobileBenefits mobileBenefits = (MobileBenefits) hostActivity.getApplication();
        int id = item.getItemId();
        // The pre-login and signed-in contact items open the same screen.
        if (id == R.id.action_prelogin_contact_us || id == R.id.action_contact_us) {
            openBuiltScreen(mobileBenefits.buildContactUsScreen(), ViewType.ContactUs);
        } else if (id == R.id.action_prelogin_help) {
            // Pre-login help passes false to buildHelpScreen and, like the settings item, opens a
            // Settings-type view.
            openBuiltScreen(mobileBenefits.buildHelpScreen(false), ViewType.Settings);
        } else if (id == R.id.action_settings) {
            openBuiltScreen(mobileBenefits.buildSettingsHelpScreen(), ViewType.Settings);
        } else if (id == R.id.action_1me) {
            ((BenefitsActivity) hostActivity).openScreen(null, hostActivity.getString(R.string.action_1me), ViewType.OneMe, NavigationLevel.TopLevel);
        } else if (id == R.id.action_message_center) {
            Uri uri = ServiceUris.getInstance().getMessageCenterUri();
            ((BenefitsActivity) hostActivity).openScreen(uri, hostActivity.getString(R.string.action_message_center), ViewType.MessageCenter, NavigationLevel.TopLevel);
        } else if (id == LOGIN_EXTERNAL_LINK_ID) {
            // Id 500 reads its link from the startup bundle fetched before sign-in.
            showExternalLinkDialog(StartupStateHolder.getInstance().getExternalLinkBundle());
        } else if (id == HOME_EXTERNAL_LINK_ID) {
            // Id 501 reads its link from the bundle Home stored after sign-in.
            PostLoginStartupBundle bundle = StartupStateHolder.getInstance().getPostLoginStartupBundle();
            showExternalLinkDialog(bundle.ExternalLinkBundle);
        } else if (id == android.R.id.home) {
            // android.R.id.home is the action bar's Up arrow, handled here as Back.
            hostActivity.onBackPressed();
        } else if (id == R.id.action_logout) {
            // Stored tokens are cleared first, then the activity logs out with no message.
            TokenStore.getInstance().clearTokens();
            BenefitsActivity.logoutWithMessage(hostActivity, null);
        } else {
            // Unhandled ids return false, so the menu event is passed on for normal handling.
            return false;
        }
        return true;
    }
}
