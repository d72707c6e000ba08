/*
 * Shows a custom dialog with a title, an optional message and three buttons. Yes and no run
 * caller-supplied listeners, and the third only dismisses. configure must run before creation,
 * since onCreateDialog reads every field and calls isEmpty on the message. The
 * dialog_triple_action layout must hold the title, message, yes, no and cancel views, or
 * findViewById returns null and the setters throw.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;

public class TripleActionDialog extends DialogFragment {

    private String title;
    private String message;
    private View.OnClickListener yesListener;
    private View.OnClickListener noListener;
    private String yesLabel;
    private String noLabel;
    private String cancelLabel;

    public void configure(String titleIn, String messageIn, View.OnClickListener yesListenerIn, View.OnClickListener noListenerIn, String yesLabelIn, String noLabelIn, String cancelLabelIn) {
        title = titleIn;
        message = messageIn;
        yesListener = yesListenerIn;
        noListener = noListenerIn;
        yesLabel = yesLabelIn;
        noLabel = noLabelIn;
        cancelLabel = cancelLabelIn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_triple_action);
        // With the window background transparent, only the layout's own background is visible, not
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back also closes the dialog without running any listener.
        dialog.setCancelable(true);

        final TextView messageView = (TextView) dialog.findViewById(R.id.title);
        TextView errorMessageView = (TextView) dialog.findViewById(R.id.message);
        Button okButton = (Button) dialog.findViewById(R.id.yes_button);
        Button noButton = (Button) dialog.findViewById(R.id.no_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);

        messageView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        messageView.setText(title);
        // An empty message hides its view so the title stands alone; a null message throws
        // NullPointerException here.
        if (!message.isEmpty()) {
            errorMessageView.setText(message);
        } else {
            errorMessageView.setVisibility(View.GONE);
        }

        // The yes and no listeners receive the clicked view, and nothing here dismisses after
        // them, so they close the dialog themselves if needed.
        okButton.setOnClickListener(yesListener);
        noButton.setOnClickListener(noListener);
        cancelButton.setOnClickListener(new TripleActionDismissListener(this));

        okButton.setText(yesLabel);
        noButton.setText(noLabel);
        cancelButton.setText(cancelLabel);
        return dialog;
    }

}
