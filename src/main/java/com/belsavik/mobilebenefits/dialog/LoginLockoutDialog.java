package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.config.SessionStore;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.gbc.R;

@SuppressWarnings("InstanceVariableOfConcreteClass")
public class LoginLockoutDialog extends DialogFragment {
    private String message;
    private boolean logoutOnDismiss;

    /**
     * Clears the stored ticket, then shows the initial Login view.
     */
    final void logoutAndReturn(Login login) {
        SessionStore.getInstance(login).clearTicket();
        login.showLoginFlow(false);
    }

    private void configure(String s, boolean b) {
        message = s;
        logoutOnDismiss = b;
    }

    /**
     * Keeps the ticket and shows the login flow again.
     */
    final void returnToLogin(Login login) {
        login.showLoginFlow(false);
    }

    /**
     * Call before showing. Lockout statuses log out when the dialog closes, and any other status
     * only returns to login.
     */
    public void setStatus(String s, ConsumerLoginStatus status) {
        boolean logout = LoginErrorDialog.isLockoutStatus(status);
        configure(s, logout);
    }

    /**
     * A dialog the system recreates, for example on rotation, gets back the message and the
     * choice it was shown with.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            configure(savedInstanceState.getString("message"), savedInstanceState.getBoolean("logoutOnDismiss"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putBoolean("logoutOnDismiss", logoutOnDismiss);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The host must be a Login, because both listeners and onDismiss cast to it.
        View.OnClickListener listener = logoutOnDismiss ? new LockoutLogoutListener(this, (Login) getActivity()) : new LockoutLoginListener(this, (Login) getActivity());
        String title = getString(R.string.OtherDialogBoxTitleError);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside touch closes it, so only the button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView messageView = (TextView) dialog.findViewById(R.id.title);
        TextView errorMessageView = (TextView) dialog.findViewById(R.id.message);

        Button positiveButton = (Button) dialog.findViewById(R.id.positive_button);
        Button negativeButton = (Button) dialog.findViewById(R.id.negative_button);

        messageView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        messageView.setText(title);
        errorMessageView.setText(message);

        positiveButton.setText(R.string.OtherDialogBoxButtonOK);
        positiveButton.setOnClickListener(listener);

        // One-button layout: the negative button is hidden.
        negativeButton.setVisibility(View.GONE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The button only closes the dialog; the choice is made here, once, so every way of
        // closing the dialog leaves the same way. A dialog closed because its activity went away
        // does nothing; the recreated dialog acts instead.
        super.onDismiss(dialog);
        if (getActivity() == null) {
            return;
        }

        //Return to login screen for the app
        if (logoutOnDismiss) {
            logoutAndReturn((Login) getActivity());
        } else {
            returnToLogin((Login) getActivity());
        }
    }
}
