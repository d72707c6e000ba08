/*
 * Tests for the contact, help and external-link items on the login menu, and for the rows of the
 * contact screen. rows, awaitRows and select are helpers the other test classes call. rows reads a
 * list's ListItem rows, awaitRows waits for them, and select chooses a menu item only after
 * asserting that it is enabled.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.StartupStateHolder;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.Screen;
import com.pelrenia.resource.MobileProductInstanceBundle;
import com.pelrenia.resource.MobileProductInstanceParameter;
import com.pelrenia.resource.StartupBundle;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9 help from the login menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

    /**
     * Copies only the adapter items that are ListItem instances into a new list, so the result is
     * a snapshot. A list with no adapter gives an empty list.
     */
    static ArrayList<ListItem> rows(ListView list) {
        ArrayList<ListItem> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ListItem) {
                rows.add((ListItem) adapter.getItem(i));
            }
        }
        return rows;
    }

    /**
     * Waits until the list view exists and holds at least one ListItem, then reads the rows again
     * for the caller.
     */
    static ArrayList<ListItem> awaitRows(BenefitsActivity activity, int listId) {
        waitUntil("the rows", () -> activity.findViewById(listId) != null && !rows((ListView) activity.findViewById(listId)).isEmpty());
        return rows((ListView) activity.findViewById(listId));
    }

    /** Chooses a menu item, as a user can only while it is enabled. */
    static void select(BenefitsActivity activity, int itemId) {
        // onOptionsItemSelected is called directly and would run for a disabled item too, so this
        // assertion is what keeps a disabled item from being chosen.
        assertTrue(menu(activity).findItem(itemId).isEnabled());
        activity.onOptionsItemSelected(menu(activity).findItem(itemId));
    }

    @Test
    public void contactUsShowsPhoneTtyAndEmailRows() {
        Login login = startLogin();
        select(login, R.id.action_prelogin_contact_us);
        ContactUsActivity contactUs = next(login, ContactUsActivity.class);
        ArrayList<ListItem> rows = awaitRows(contactUs, R.id.list);
        // The contact screen has 3 rows: the phone number as a tel: URI, the TTY row by its
        // content type, and the email address as a mailto: URI.
        assertEquals(3, rows.size());
        assertEquals("tel:800-555-0100", rows.get(0).getUriAsText());
        assertEquals(ListItemContent.CallCustomerServiceTty, rows.get(1).getContent());
        assertEquals("mailto:help@benefits.example", rows.get(2).getUriAsText());
    }

    @Test
    public void contactRowWithAnEmptySettingIsHidden() {
        // Installs a startup bundle whose only parameter is the TTY number set to "", then builds
        // the contact screen directly from the application. The empty setting drops the TTY row,
        // which leaves 2 rows.
        MobileProductInstanceParameter tty = new MobileProductInstanceParameter();
        tty.Name = "ContactInformationTtyPhoneNumber";
        tty.Value = "";
        StartupBundle startup = new StartupBundle();
        startup.MobileProductInstanceBundle = new MobileProductInstanceBundle();
        startup.MobileProductInstanceBundle.Parameters = new ArrayList<>(Collections.singletonList(tty));
        StartupStateHolder.getInstance().setStartupBundle(startup);
        Screen screen = ((MobileBenefits) RuntimeEnvironment.getApplication()).buildContactUsScreen();
        assertEquals(2, screen.Lists.get(0).ListItems.size());
        for (ListItem row : screen.Lists.get(0).ListItems) {
            assertFalse(row.getContent() == ListItemContent.CallCustomerServiceTty);
        }
    }

    @Test
    public void helpShowsTheVersion() {
        // Help opens SettingsActivity with a version row showing "1.0". The change passcode button
        // is not shown on this screen before login.
        Login login = startLogin();
        select(login, R.id.action_prelogin_help);
        SettingsActivity help = next(login, SettingsActivity.class);
        waitUntil("the version row", () -> isShown(help, R.id.settings_list));
        assertEquals(help.getString(R.string.HelpContactVersionName), ((TextView) help.findViewById(R.id.LineName)).getText().toString());
        assertEquals("1.0", ((TextView) help.findViewById(R.id.LineValueText)).getText().toString());
        assertFalse(isShown(help, R.id.change_passcode_button));
    }

    @Test
    public void externalLinkAsksThenOpensTheBrowser() {
        // Item 500 asks first with a Yes/No dialog, and only Yes starts the ACTION_VIEW intent for
        // the portal address.
        Login login = startLogin();
        select(login, 500);
        waitUntil("the Yes/No dialog", () -> login.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof YesNoDialog);
        YesNoDialog dialog = (YesNoDialog) login.getSupportFragmentManager().findFragmentByTag("Dialog");
        dialog.getDialog().findViewById(R.id.yes_button).performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://localhost/portal/benefits", browser.getDataString());
    }
}
