/*
 * Drives the expense screens against the stub server and checks both the UI and the server's
 * stored XML and request log. jpeg and takePicture stand in for a camera: takePicture waits for
 * the app to start CameraActivity for a result, writes a JPEG to the requested output path and
 * delivers RESULT_OK to the starting activity. home, expenses and expenseDetails build on one
 * another to reach the expense list and then its first expense, and CameraTest reuses them.
 * localReceipts and receiptAction find local receipt rows and press a button in a receipt's action
 * dialog.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J17 create and update an expense with receipts, J19 receipt to a claim, J20 download, J21 delete. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseTest extends AppTestSupport {

    /** A real JPEG, as a camera writes one. */
    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new BufferedImage is all black. Encoding it with ImageIO gives valid JPEG bytes that a
        // decoder accepts.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The camera the app started writes its picture where asked and returns. */
    static void takePicture(Activity host) throws Exception {
        waitUntil("the camera", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The same start is also consumed from the record of plain started activities. Otherwise a
        // later getNextStartedActivity, such as the viewer check in the creation test, could
        // return this camera intent.
        shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(jpeg());
        }
        // The result is delivered only after the file is fully written, so the app finds a
        // complete picture when it handles RESULT_OK.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    static ArrayList<ListItem> localReceipts(ListView list) {
        ArrayList<ListItem> receipts = new ArrayList<>();
        for (ListItem item : MenuTest.rows(list)) {
            // Only rows whose content is a local receipt are kept; other form rows and receipts of
            // other kinds are skipped.
            if (item.getContent() == ListItemContent.ExpenseOptionLocalReceipt) {
                receipts.add(item);
            }
        }
        return receipts;
    }

    static void receiptAction(ActivityScreen screen, ListItem receipt, int button) {
        receipt.executeOnClickBehavior();
        // The receipt's action dialog is a TripleActionDialog under the tag "Dialog", as is the
        // method dialog; the button id chooses the action.
        waitUntil("the receipt actions", () -> screen.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof TripleActionDialog);
        ((TripleActionDialog) screen.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().findViewById(button).performClick();
        // Idling lets the action's posted work, such as starting a viewer or removing the row, run
        // before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    HomeActivity home() {
        return new HomeTest().signIn("alice");
    }

    ResourceDetailActivity expenses(HomeActivity home) {
        home.findViewById(R.id.expenses_button).performClick();
        ResourceDetailActivity dashboard = HomeTest.opened(home, ResourceDetailActivity.class);
        // Both visibility and a nonempty row list are required, so the wait also covers the
        // dashboard request's response.
        waitUntil("the expenses", () -> isShown(dashboard, R.id.details_list)
                && !MenuTest.rows((ListView) dashboard.findViewById(R.id.details_list)).isEmpty());
        return dashboard;
    }

    ActivityScreen expenseDetails(ResourceDetailActivity dashboard) {
        // The first row is opened by calling its click behavior directly.
        MenuTest.rows((ListView) dashboard.findViewById(R.id.details_list)).get(0).executeOnClickBehavior();
        ActivityScreen details = HomeTest.opened(dashboard, ActivityScreen.class);
        waitUntil("the expense", () -> FormTest.list(details) != null && !MenuTest.rows(FormTest.list(details)).isEmpty());
        return details;
    }

    @Test
    public void upGoesBackToTheExpensesWhichReload() {
        ResourceDetailActivity dashboard = expenses(home());
        ActivityScreen details = expenseDetails(dashboard);
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
        ShadowActivity.IntentForResult opened = shadowOf(dashboard).getNextStartedActivityForResult();
        // The test checks that the dashboard started the details screen with request code 124
        // before passing the details' result back to it.
        assertEquals(124, opened.requestCode);
        // The finished details screen's result is handed to the dashboard here, as the dashboard
        // would receive it.
        shadowOf(dashboard).receiveResult(opened.intent, shadowOf(details).getResultCode(), null);
        // Two dashboard GETs are expected: one for the first load and one for the reload after the
        // result.
        waitUntil("the expenses reloaded", () -> server.requests.stream().filter("GET /consumer/dashboard"::equals).count() == 2);
    }

    @Test
    public void expenseIsCreatedWithReceiptsUploadedOneByOne() throws Exception {
        ResourceDetailActivity dashboard = expenses(home());
        dashboard.findViewById(R.id.action_button).performClick();
        ExpenseOptionsActivity create = HomeTest.opened(dashboard, ExpenseOptionsActivity.class);
        waitUntil("the expense form", () -> create.findViewById(R.id.transactionsList) != null
                && !MenuTest.rows((ListView) create.findViewById(R.id.transactionsList)).isEmpty());
        ListView list = (ListView) create.findViewById(R.id.transactionsList);

        // Three receipts are added, one per pass, each through the method dialog's yes button and
        // a simulated picture.
        for (int i = 0; i < 3; i++) {
            FormTest.row(list, "ExpenseOptionHasAttachedReceipt").executeOnClickBehavior();
            waitUntil("the method dialog", () -> create.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof TripleActionDialog);
            ((TripleActionDialog) create.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()
                    .findViewById(R.id.yes_button).performClick();
            takePicture(create);
        }
        waitUntil("three local receipts", () -> localReceipts(list).size() == 3);

        ListItem third = localReceipts(list).get(2);
        receiptAction(create, third, R.id.yes_button);
        // The started intent carries the view intent in EXTRA_INTENT, and that inner intent must
        // target a JPEG.
        Intent viewer = shadowOf(create).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("image/jpeg", viewer.getType());
        // The same receipt's no button removes it, leaving two local receipts.
        receiptAction(create, third, R.id.no_button);
        waitUntil("one receipt removed", () -> localReceipts(list).size() == 2);

        FormTest.type(list, "ExpenseOptionName", "Eye drops");
        // Typed digits are read as cents: 1250 is stored as 12.50, as checked below.
        FormTest.type(list, "ExpenseOptionAmount", "1250");
        // Months are passed as 1 to 12 here; pickDate converts them to the picker's zero-based
        // month.
        FormTest.pickDate(list, "ExpenseOptionDateOfService", 2026, 12, 1);
        FormTest.submit(list);
        // Two receipts remain, so two POSTs are expected, one per receipt. The pattern matches
        // whatever expense id the server assigns.
        waitUntil("the receipts uploaded", () -> server.requests.stream().filter(r -> r.matches("POST /consumer/expenses/e\\d+/receipts")).count() == 2);
        waitUntil("the expense saved", () -> "The expense was saved.".equals(ShadowToast.getTextOfLatestToast()));
        // The label ends at the last progress step, receipt 2 of 2.
        assertEquals(create.getString(R.string.GenericActivitySubmittingReceiptFormat, 2, 2),
                ((android.widget.TextView) create.findViewById(R.id.Label)).getText().toString());
        // The new expense is item 1, because the stub data already holds the expense at item 0.
        assertEquals("12.50", server.user("alice").getElementsByTagName("Expense").item(1).getAttributes().getNamedItem("amount").getNodeValue());
        // Exactly two Receipt elements for the user means the removed receipt never reached the
        // server.
        assertEquals(2, server.user("alice").getElementsByTagName("Receipt").getLength());
    }

    @Test
    public void expenseIsUpdated() {
        ActivityScreen details = expenseDetails(expenses(home()));
        FormTest.row(details, "ExpenseActionsUpdate").executeOnClickBehavior();
        ExpenseOptionsUpdateActivity update = HomeTest.opened(details, ExpenseOptionsUpdateActivity.class);
        waitUntil("the update form", () -> update.findViewById(R.id.transactionsList) != null
                && !MenuTest.rows((ListView) update.findViewById(R.id.transactionsList)).isEmpty());
        ListView list = (ListView) update.findViewById(R.id.transactionsList);
        assertEquals("Dental cleaning", FormTest.row(list, "ExpenseOptionName").Input.TextField.getDisplayString());
        // 13000 as cents becomes 130.00 in the stored expense.
        FormTest.type(list, "ExpenseOptionAmount", "13000");
        FormTest.submit(list);
        waitUntil("the expense updated", () -> "130.00".equals(server.user("alice").getElementsByTagName("Expense").item(0)
                .getAttributes().getNamedItem("amount").getNodeValue()));
    }

    @Test
    public void expenseIsDeletedAfterItsDialog() {
        ActivityScreen details = expenseDetails(expenses(home()));
        FormTest.row(details, "ExpenseActionsDelete").executeOnClickBehavior();
        waitUntil("the delete dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // No Expense elements are left, so the delete removed the one that was opened.
        waitUntil("the expense deleted", () -> server.user("alice").getElementsByTagName("Expense").getLength() == 0);
        waitUntil("the toast", () -> "The expense was deleted.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
