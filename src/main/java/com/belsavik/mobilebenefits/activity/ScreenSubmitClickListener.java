/*
 * Submits the current screen's form when its action is clicked. Every list item is first flagged
 * to show validation messages. If any input fails, the lists are redrawn in place and an error
 * dialog shows the combined message, and nothing is sent. Valid input is posted as form bytes to
 * the action's URI, with the progress call type derived from the screen content. The EOB summary
 * screen posts the previous form instead of its own.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.view.View;

import com.belsavik.config.ProgressMessages;
import com.belsavik.config.ScreenIntents;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.listener.ActionClickListener;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;

public class ScreenSubmitClickListener extends ActionClickListener {

    final ActivityScreen screen;

    public ScreenSubmitClickListener(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Screen current = screen.getScreen();
        // make the view show red input-rectangles and then we skip submission
        boolean shouldShowValidationErrorMessage = true;
        current.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(shouldShowValidationErrorMessage, screen.getInputValidationResultToInputValidationErrorMessageFormatMap());
        if (current.getHasInputValidationError()) {
            // Refreshing redraws the flagged inputs, and restoring the position keeps the list
            // where the user left it after the redraw.
            screen.refreshScreenLists();
            screen.restoreListPosition();

            LoginErrorDialog dialog = new LoginErrorDialog();
            dialog.showMessageWithFlags(current.getInputValidationErrorMessage(), false, false);
            screen.showDialogFragment(dialog);
            return;
        }
        //
        // if the input is VALID and we are on the DashboardExpensePayEobSummary screen
        // then we need to POST the 'previousForm' rather than
        // using 'getScreenAsFormByteArray()' on the current EobSummary screen
        //
        boolean screenIsDashboardExpensePayEobSummary = ScreenContent.DashboardExpensePayEobSummary ==  current.getContent();
        byte[] bytes;
        if (screenIsDashboardExpensePayEobSummary) {
            bytes = ScreenIntents.getPreviousForm(screen).toByteArray();
        } else {
            bytes = current.getScreenAsFormByteArray();
        }
        Uri uri = getAction().getUri();
        // The screen content picks the call type that the loading view uses for its message and
        // progress bar.
        ServiceCallType callType = ProgressMessages.toProgressState(current.getContent());
        screen.postBytesToUri(bytes, uri, callType);
    }
}
