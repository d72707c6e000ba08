/*
 * Robolectric tests for quick view, the HSA transfer and the tab bar of the transfer accounts
 * screen, each starting from a signed-in Home. The transfer test walks one chain of screens. The
 * accounts screen starts a transfer form, which asks for a permission elevation for a result. The
 * test runs that security screen itself, hands its result back and fills in the amount. It then
 * works the disclaimer screen, whose submit does nothing until the terms are scrolled through and
 * which depends on external storage when saving an image. The server's recorded transfers show
 * when a submit really posted.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.FakeMediaStore;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

/** J27 quick view, J28 HSA transfer, J29 elevate permissions. */
@RunWith(RobolectricTestRunner.class)
public class HsaTest extends AppTestSupport {

    /**
     * Opens quick view from Home and waits until the loading text is gone and the chart pager
     * exists. Both conditions must hold before the pager is read.
     */
    QuickViewActivity quickView(HomeActivity home) {
        home.findViewById(R.id.quickview_button).performClick();
        QuickViewActivity quickView = next(home, QuickViewActivity.class);
        waitUntil("the charts", () -> !isShown(quickView, R.id.textView_loading) && quickView.findViewById(R.id.vp_quickview) != null);
        return quickView;
    }

    @Test
    public void quickViewShowsTheChartPages() {
        QuickViewActivity quickView = quickView(new HomeTest().signIn("alice"));
        ViewPager pager = (ViewPager) quickView.findViewById(R.id.vp_quickview);
        // alice's charts give 2 pages, and the first page is the spending-by-category chart.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Spending by category", pager.getAdapter().getPageTitle(0).toString());
        // The wait needs both the chart web view and its loaded HTML before that HTML is read
        // below.
        waitUntil("the first chart", () -> quickView.findViewById(R.id.webview) != null
                && shadowOf((WebView) quickView.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf((WebView) quickView.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        // The chart page must load its scripts from the app's bundled assets.
        assertTrue(html.contains("file:///android_asset/highcharts.js"));
        assertTrue(html.contains("file:///android_asset/jquery.min.js"));
    }

    @Test
    public void quickViewWithoutChartsSaysSo() {
        HomeActivity home = new HomeTest().signIn("alice");
        // Every Chart element is removed after sign-in but before quick view opens, so quick view
        // loads no charts and must show textView_noviews.
        for (Element chart : stubserver.StubServer.children(server.user("alice"), "Chart")) {
            chart.getParentNode().removeChild(chart);
        }
        QuickViewActivity quickView = quickView(home);
        waitUntil("no views", () -> isShown(quickView, R.id.textView_noviews));
    }

    @Test
    public void hsaTransferIsElevatedPostedAgreedAndSubmitted() throws Exception {
        HomeActivity home = new HomeTest().signIn("alice");
        home.findViewById(R.id.hsa_transaction_button).performClick();
        HsaTransactionAccountsActivity accounts = next(home, HsaTransactionAccountsActivity.class);
        waitUntil("the accounts", () -> isShown(accounts, android.R.id.tabhost));
        TabHost tabs = (TabHost) accounts.findViewById(android.R.id.tabhost);
        assertTrue(tabs.getTabWidget().isShown());
        Spinner to = (Spinner) accounts.findViewById(R.id.spinner_to_distribution_account);
        // The distribution tab lists 2 target accounts, and tab 1 holds the contribution spinner
        // with its own 2 accounts.
        assertEquals(2, to.getCount());
        assertEquals("Pay to Checking 5521", to.getSelectedItem().toString());
        tabs.setCurrentTab(1);
        Spinner from = (Spinner) accounts.findViewById(R.id.spinner_from_contribution_account);
        assertEquals(2, from.getCount());
        assertEquals("Savings 7730", from.getSelectedItem().toString());
        // The test goes back to tab 0 and entry 0 before submitting. The server later records this
        // transfer's toId as "self".
        tabs.setCurrentTab(0);
        to.setSelection(0);
        accounts.findViewById(R.id.Button).performClick();

        ActivityScreen transfer = next(accounts, ActivityScreen.class);
        // The host's list of activities started for a result may still hold the transfer screen's own start.
        waitUntil("the security screen", () -> shadowOf(transfer).peekNextStartedActivityForResult() != null
                && (shadowOf(transfer).peekNextStartedActivityForResult().requestCode == 140
                        || shadowOf(transfer).getNextStartedActivityForResult() == null));
        // The wait above drops each head entry whose request code is not 140. Its second clause
        // takes that entry off the queue and gets it back non-null, so the check fails and runs
        // again. This call then takes the 140 entry.
        ShadowActivity.IntentForResult asked = shadowOf(transfer).getNextStartedActivityForResult();
        // The elevation request names the needed permission in its query string.
        assertEquals(server.base() + "/authorization/tokens?elevatePermissions=HSATransactionPermissionsRequired", asked.intent.getDataString());
        // Takes the same start off the plain started-activity queue, so the disclaimer wait below,
        // which peeks that queue, is not met by this intent.
        shadowOf(transfer).getNextStartedActivity();
        // Robolectric does not launch started activities, so the security screen is built by hand
        // from the requested intent.
        ActivityScreen security = start(ActivityScreen.class, asked.intent);
        waitUntil("the question", () -> FormTest.list(security) != null && !MenuTest.rows(FormTest.list(security)).isEmpty());
        assertEquals("Your favourite colour?", FormTest.row(security, "ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer").Lines.get(0).Name);
        FormTest.type(security, "ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer", "blue");
        FormTest.submit(security);
        // The security screen finishes with RESULT_OK. That result is then delivered to the
        // transfer screen by hand, with the same intent.
        waitUntil("the security screen done", security::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(security).getResultCode());
        shadowOf(transfer).receiveResult(asked.intent, Activity.RESULT_OK, null);
        waitUntil("the transfer form", () -> FormTest.list(transfer) != null && !MenuTest.rows(FormTest.list(transfer)).isEmpty());

        // The amount is typed in cents: the server records "10000" as "100.00".
        FormTest.type(transfer, "HsaDistributionOptionsDetailsAmount", "10000");
        FormTest.submit(transfer);
        waitUntil("the disclaimer", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        HsaTransactionDisclaimerActivity disclaimer = next(transfer, HsaTransactionDisclaimerActivity.class);
        waitUntil("the disclaimers", () -> isShown(disclaimer, R.id.layout_user_input));
        Button submit = (Button) disclaimer.findViewById(R.id.submit_button);
        ((CheckBox) disclaimer.findViewById(R.id.agreementCheckBox)).setChecked(true);
        // With only the agreement checked, submit stays gray and a click posts nothing.
        assertEquals(Color.GRAY, submit.getCurrentTextColor());
        submit.performClick();
        assertTrue(server.transfers("alice").isEmpty());

        ListView terms = (ListView) disclaimer.findViewById(R.id.listView_disclaimers);
        // Each step scrolls by one list height and idles the main looper so the list's scroll
        // handling runs. The loop stops once the list cannot scroll down or after 20 steps, and
        // submit must then be white.
        for (int i = 0; i < 20 && terms.canScrollVertically(1); i++) {
            terms.scrollListBy(terms.getHeight());
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(Color.WHITE, submit.getCurrentTextColor());
        ((CheckBox) disclaimer.findViewById(R.id.saveAsImageCheckBox)).setChecked(true);
        // With save-as-image checked and storage unmounted, submit shows a Yes/No dialog, and
        // answering No still posts no transfer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        submit.performClick();
        waitUntil("the image not saved", () -> disclaimer.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof YesNoDialog);
        ((YesNoDialog) disclaimer.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().findViewById(R.id.no_button).performClick();
        assertTrue(server.transfers("alice").isEmpty());
        // With storage mounted, submit posts the transfer, shows the toast and saves the image,
        // which the test reads back from FakeMediaStore.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        submit.performClick();
        waitUntil("the transfer submitted", () -> "Your transfer was submitted.".equals(ShadowToast.getTextOfLatestToast()));
        byte[] saved = Files.readAllBytes(new File(FakeMediaStore.IMAGES.get(0)).toPath());
        assertEquals(0xd8, saved[1] & 0xff);
        assertEquals("100.00", server.transfers("alice").get(0).getAttribute("amount"));
        assertEquals("self", server.transfers("alice").get(0).getAttribute("toId"));
        // After a successful submit, the disclaimer screen starts Home.
        Intent back = shadowOf(disclaimer).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
    }

    /**
     * contributionAllowed is set to "false" on the Hsa element before sign-in. The tab widget is
     * then hidden and the distribution tab, index 0, stays current.
     */
    @Test
    public void tabBarShowsOnlyWhenBothTransferKindsAreAllowed() {
        ((Element) server.user("alice").getElementsByTagName("Hsa").item(0)).setAttribute("contributionAllowed", "false");
        HomeActivity home = new HomeTest().signIn("alice");
        home.findViewById(R.id.hsa_transaction_button).performClick();
        HsaTransactionAccountsActivity accounts = next(home, HsaTransactionAccountsActivity.class);
        waitUntil("the accounts", () -> isShown(accounts, android.R.id.tabhost));
        TabHost tabs = (TabHost) accounts.findViewById(android.R.id.tabhost);
        assertFalse(tabs.getTabWidget().isShown());
        assertEquals(0, tabs.getCurrentTab());
    }
}
