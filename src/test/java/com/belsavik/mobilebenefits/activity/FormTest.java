/*
 * Helpers find rows of a ListView of ListItem by their content text, build a row's view through
 * the list's adapter to reach its widgets, type into text fields, pick dates and press the last
 * action row. ExpenseTest and CameraTest reuse these helpers. Row views are built anew by getView
 * rather than taken from the screen. The tests cover a claim form's client-side validation and
 * posting, the closing of open dialogs when the form is recreated, and a reason from the server
 * shown on its row and in a dialog.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J16 a generic server screen and its form. */
@RunWith(RobolectricTestRunner.class)
public class FormTest extends AppTestSupport {

    static ListView list(ActivityScreen screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    /**
     * The first row whose content text matches wins. A missing row fails the test instead of
     * returning null.
     */
    static ListItem row(ListView list, String content) {
        for (ListItem item : MenuTest.rows(list)) {
            if (content.equals(item.getContentAsText())) {
                return item;
            }
        }
        throw new AssertionError("no row " + content);
    }

    static ListItem row(ActivityScreen screen, String content) {
        return row(list(screen), content);
    }

    /** The row's view, as the list builds it. */
    static View view(ListView list, ListItem item) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matched by identity, so only the exact ListItem object found by row() matches.
            if (adapter.getItem(i) == item) {
                // A null convert view makes the adapter build a new view for the row.
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no view for " + item.getContentAsText());
    }

    static View view(ActivityScreen screen, ListItem item) {
        return view(list(screen), item);
    }

    static String type(ListView list, String content, String text) {
        EditText field = (EditText) view(list, row(list, content)).findViewById(R.id.TextField);
        field.setText(text);
        // Returns the field's text after setText, which may differ from the input: the claim test
        // expects 2500 to read 25.00 and 900 to read 500.
        return field.getText().toString();
    }

    static String type(ActivityScreen screen, String content, String text) {
        return type(list(screen), content, text);
    }

    static void pickDate(ListView list, String content, int year, int month, int day) {
        row(list, content).executeOnClickBehavior();
        waitUntil("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 11 is passed as 10, and the date posts as
        // 2026-11-05 in the claim test.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback so the row shows the date before the caller continues.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void submit(ListView list) {
        // Scanning from the bottom, the last row that has Actions is pressed; a form with no such
        // row fails the test.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (list.getAdapter().getItem(i) instanceof ListItem && ((ListItem) list.getAdapter().getItem(i)).Actions != null) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.Action).performClick();
                return;
            }
        }
        throw new AssertionError("no submit row");
    }

    static void submit(ActivityScreen screen) {
        submit(list(screen));
    }

    static ActivityScreen claimForm() {
        HomeActivity home = new HomeTest().signIn("alice");
        home.findViewById(R.id.request_payment_button).performClick();
        // Asserts that the next activity the home screen started is an ActivityScreen, then starts
        // it.
        ActivityScreen form = next(home, ActivityScreen.class);
        waitUntil("the claim form", () -> form.findViewById(android.R.id.list) != null
                && !MenuTest.rows((ListView) form.findViewById(android.R.id.list)).isEmpty());
        return form;
    }

    @Test
    public void claimFormIsValidatedEditedAndPosted() {
        ActivityScreen form = claimForm();
        // Submitting the empty form must flag the provider row on the client and post nothing, so
        // the stub server has recorded no forms.
        submit(form);
        ListItem provider = row(form, "ClaimOptionProvider");
        assertTrue(provider.getHasInputValidationError());
        assertEquals(form.getString(R.string.OtherValidationErrorMessageNotSpecified),
                ((TextView) view(form, provider).findViewById(R.id.ValidationErrorMessage)).getText().toString());
        assertTrue(server.forms.isEmpty());

        type(form, "ClaimOptionProvider", "City Pharmacy");
        assertEquals("25.00", type(form, "ClaimOptionAmount", "2500"));
        assertEquals("500", type(form, "ClaimOptionMileage", "900"));
        pickDate(list(form), "ClaimOptionDateOfService", 2026, 11, 5);
        row(form, "ClaimOptionCategoryAndType").executeOnClickBehavior();
        waitUntil("the chooser", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the chooser list is Dental, which posts as DEN below.
        chooser.getListView().performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Dental", row(form, "ClaimOptionCategoryAndType").Input.getDisplayString());

        submit(form);
        waitUntil("the claim posted", () -> "Your claim was submitted.".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> posted = server.forms.get("/consumer/workflows/RequestPayment");
        assertEquals("City Pharmacy", posted.get("ClaimOptionProvider"));
        assertEquals("25.00", posted.get("ClaimOptionAmount"));
        assertEquals("500", posted.get("ClaimOptionMileage"));
        // The picked date is posted at midnight with an offset of -00:00.
        assertEquals("2026-11-05T00:00:00-00:00", posted.get("ClaimOptionDateOfService"));
        assertEquals("DEN", posted.get("ClaimOptionCategoryAndType"));
    }

    @Test
    public void openDialogsCloseWhenTheFormIsRecreated() {
        ActivityScreen form = claimForm();
        row(form, "ClaimOptionCategoryAndType").executeOnClickBehavior();
        waitUntil("the chooser", () -> form.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        // The controller saved by start recreates the form; get() returns the new activity
        // instance.
        ActivityScreen recreated = (ActivityScreen) controller(form).recreate().get();
        waitUntil("the form again", () -> list(recreated) != null && !MenuTest.rows(list(recreated)).isEmpty());
        assertEquals(null, recreated.getSupportFragmentManager().findFragmentByTag("Dialog"));

        row(recreated, "ClaimOptionDateOfService").executeOnClickBehavior();
        waitUntil("the date picker", () -> recreated.getSupportFragmentManager().findFragmentByTag("Dialog") != null);
        // The map holds the controller only under the first activity. That controller now tracks
        // the recreated instance, so it recreates that one again.
        ActivityScreen again = (ActivityScreen) controller(form).recreate().get();
        waitUntil("the form once more", () -> list(again) != null && !MenuTest.rows(list(again)).isEmpty());
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void serverValidationReasonIsShownOnItsRow() {
        ActivityScreen form = claimForm();
        type(form, "ClaimOptionProvider", "City Pharmacy");
        // Read as cents, 900000 is 9,000.00, above the range the server names, so the server's
        // reason is expected rather than a client error.
        type(form, "ClaimOptionAmount", "900000");
        pickDate(list(form), "ClaimOptionDateOfService", 2026, 11, 6);
        row(form, "ClaimOptionCategoryAndType").executeOnClickBehavior();
        waitUntil("the chooser", () -> !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);

        submit(form);
        // Logout is disabled while the submission is in flight and enabled again once the reason
        // arrives.
        assertFalse(menu(form).findItem(R.id.action_logout).isEnabled());
        waitUntil("the reason on the amount row", () -> form.findViewById(android.R.id.list) != null
                && row(form, "ClaimOptionAmount").getHasInputValidationErrorMessage());
        assertTrue(menu(form).findItem(R.id.action_logout).isEnabled());
        assertEquals("Enter an amount from 0.01 to 5,000.00.",
                ((TextView) view(form, row(form, "ClaimOptionAmount")).findViewById(R.id.ValidationErrorMessage)).getText().toString());
        assertFalse(form.isFinishing());
        waitUntil("the dialog", () -> form.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof LoginErrorDialog);
        AlertDialog dialog = (AlertDialog) ((LoginErrorDialog) form.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        // The dialog message joins the row's label and the server's reason.
        assertEquals("Amount Enter an amount from 0.01 to 5,000.00.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // 9000 reads as 90.00, inside the range, so the resubmission is accepted.
        type(form, "ClaimOptionAmount", "9000");
        submit(form);
        waitUntil("the claim posted", () -> "Your claim was submitted.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
