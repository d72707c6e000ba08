/*
 * Starts composing an email to the address in the tapped item's mailto URI, letting the user pick
 * a mail app through a chooser.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.MailTo;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class SendEmailClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    SendEmailClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        // The item's URI text must be a mailto URI, because MailTo.parse rejects anything else.
        // Only the recipient is used; any subject or body in the URI is dropped.
        MailTo mailTo = MailTo.parse(listItem.getUriAsText());
        Intent intent = new Intent(Intent.ACTION_SEND);
        String intentType = screen.getString(R.string.HelpContactSendEmailIntentType);
        intent.setType(intentType);
        String emailAddress = mailTo.getTo();
        String extraKey = Intent.EXTRA_EMAIL;
        String[] extraEmail = { emailAddress };
        intent.putExtra(extraKey, extraEmail);
        String intentChooser = screen.getString(R.string.HelpContactSendEmailIntentChooser);
        Intent chooser = Intent.createChooser(intent, intentChooser);
        screen.startActivity(chooser);
    }
}
