/*
 * Drives the message center and receipt flows under Robolectric against the fake server that
 * AppTestSupport provides. messageCenter signs in through HomeTest, opens the message center from
 * the menu and waits until the claims list has an adapter. claimWithReceipt builds on it: it opens
 * the first listed claim, presses the yes button of the method dialog, feeds in a picture through
 * ExpenseTest.takePicture and waits until a receipt row appears. The tests then check the listed
 * rows, the upload and reload requests the server recorded, the download handed to a viewer, and
 * the dialog shown when storage is unmounted.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22 message center, J19 a receipt to an existing claim, J20 download and view a receipt. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest extends AppTestSupport {

    MessageCenterActivity messageCenter(String user) {
        HomeActivity home = new HomeTest().signIn(user);
        MenuTest.select(home, R.id.action_message_center);
        MessageCenterActivity messages = next(home, MessageCenterActivity.class);
        // Both checks are needed because the view can exist before its adapter is set, and first()
        // reads the adapter.
        waitUntil("the claims", () -> messages.findViewById(R.id.claims_list) != null
                && ((ListView) messages.findViewById(R.id.claims_list)).getAdapter() != null);
        return messages;
    }

    /**
     * Reads adapter position 0 with no bounds check, so callers rely on the list holding at least
     * one row; a user with no claims still gets the single none row, as the bob test shows.
     */
    static ListItem first(ListView list) {
        return (ListItem) list.getAdapter().getItem(0);
    }

    /** The claim the message center lists, with a receipt uploaded to it. */
    ActivityScreen claimWithReceipt() throws Exception {
        MessageCenterActivity messages = messageCenter("alice");
        ListView claims = (ListView) messages.findViewById(R.id.claims_list);
        claims.performItemClick(null, 0, 0);
        ActivityScreen claim = next(messages, ActivityScreen.class);
        waitUntil("the claim", () -> FormTest.list(claim) != null && !MenuTest.rows(FormTest.list(claim)).isEmpty());
        // The NewReceipt row opens a TripleActionDialog under the tag "Dialog". The fragment is
        // added asynchronously, so the wait must come before the cast.
        FormTest.row(claim, "NewReceipt").executeOnClickBehavior();
        waitUntil("the method dialog", () -> claim.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof TripleActionDialog);
        ((TripleActionDialog) claim.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                .findViewById(R.id.yes_button).performClick();
        ExpenseTest.takePicture(claim);
        // The claim is ready only once a row with Receipt content is present, which happens after
        // the upload finishes and the claim reloads.
        waitUntil("the receipt on the claim", () -> FormTest.list(claim) != null
                && MenuTest.rows(FormTest.list(claim)).stream().anyMatch(row -> row.getContent() == ListItemContent.Receipt));
        return claim;
    }

    @Test
    public void messageCenterListsTheClaimsThatNeedReceipts() {
        ListView claims = (ListView) messageCenter("alice").findViewById(R.id.claims_list);
        assertEquals(ListItemContent.ClaimRequiringReceipt, first(claims).getContent());
        assertEquals("Claim 1001, Pharmacy", first(claims).ScreenTitle);
    }

    @Test
    public void messageCenterWithoutClaimsShowsItsNoneRow() {
        ListView claims = (ListView) messageCenter("bob").findViewById(R.id.claims_list);
        assertEquals(1, claims.getAdapter().getCount());
        assertEquals(ListItemContent.NoClaimsRequiringReceipts, first(claims).getContent());
    }

    @Test
    public void receiptIsUploadedToTheClaimAndTheScreenReloads() throws Exception {
        claimWithReceipt();
        assertEquals("The receipt was uploaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.contains("POST /consumer/claims/c1/receipts"));
        // Exactly two GETs of the claim are expected: one when the claim opens and one after the
        // upload, which is the reload the test name refers to.
        assertEquals(2, server.requests.stream().filter(r -> r.equals("GET /consumer/claims/c1")).count());
    }

    @Test
    public void receiptIsDownloadedAndHandedToAViewer() throws Exception {
        ActivityScreen claim = claimWithReceipt();
        FormTest.row(claim, "Receipt").executeOnClickBehavior();
        // The started activity is a wrapper intent, and the viewing intent sits in its
        // EXTRA_INTENT. Waiting for the download dialog to close as well ensures the flow has
        // finished before the intent is consumed.
        waitUntil("the viewer", () -> shadowOf(claim).peekNextStartedActivity() != null);
        waitUntil("the download dialog closed", () -> claim.getSupportFragmentManager().findFragmentByTag("Dialog") == null);
        Intent viewer = shadowOf(claim).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/jpeg", viewer.getType());
        // Compares the file at the viewer's URI path byte for byte with the JPEG that takePicture
        // supplied, so the download must write exactly the uploaded bytes.
        byte[] shown = Files.readAllBytes(new File(viewer.getData().getPath()).toPath());
        assertArrayEquals(ExpenseTest.jpeg(), shown);
    }

    @Test
    public void downloadWithoutWritableStorageShowsTheInfoDialog() throws Exception {
        ActivityScreen claim = claimWithReceipt();
        // Storage is unmounted only after the receipt exists, so the upload still succeeds and
        // only the download step sees the missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        FormTest.row(claim, "Receipt").executeOnClickBehavior();
        waitUntil("the info dialog", () -> claim.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof LoginErrorDialog);
        assertEquals(claim.getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable),
                shadowOf((android.app.AlertDialog) ((LoginErrorDialog) claim.getSupportFragmentManager().findFragmentByTag("Dialog"))
                        .getDialog()).getMessage().toString());
    }
}
