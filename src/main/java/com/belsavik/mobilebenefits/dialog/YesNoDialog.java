/*
 * Shows a custom two-button dialog in which yes runs a caller-supplied listener and no only
 * dismisses. configure must run before creation, because onCreateDialog reads every field. The
 * dialog_yes_no layout must hold the title, message, yes and no views, or the setters throw on
 * null.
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

@SuppressWarnings("InstanceVariableOfConcreteClass")
public class YesNoDialog extends DialogFragment {

    private String title;
    private String message;
    private View.OnClickListener yesListener;
    private String yesLabel;
    private String noLabel;

    public void configure(String titleIn, String messageIn, View.OnClickListener yesListenerIn, String yesLabelIn, String noLabelIn) {
        title = titleIn;
        message = messageIn;
        yesListener = yesListenerIn;
        yesLabel = yesLabelIn;
        noLabel = noLabelIn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        // With the window background transparent, only the layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelable, so back closes the dialog without running the yes listener.
        dialog.setCancelable(true);

        final TextView messageView = (TextView) dialog.findViewById(R.id.title);
        TextView errorMessageView = (TextView) dialog.findViewById(R.id.message);
        Button okButton = (Button) dialog.findViewById(R.id.yes_button);
        Button noButton = (Button) dialog.findViewById(R.id.no_button);

        messageView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        messageView.setText(title);
        // The message view always stays visible, even for an empty message.
        errorMessageView.setText(message);

        // The yes listener gets the clicked view, and no dismissal follows it here, so it closes
        // the dialog itself if it should.
        okButton.setOnClickListener(yesListener);
        noButton.setOnClickListener(new YesNoDismissListener(this));

        okButton.setText(yesLabel);
        noButton.setText(noLabel);
        return dialog;
    }

}
