/*
 * Builds the Intents that open the app's screens, and reads their extras back in the activity that
 * receives them. The create methods set the target activity, an optional data URI, a title extra,
 * and optionally a Form or Screen extra. The get methods and isLoggingIn read the same keys from
 * the activity's own intent. Most keys come from string resources, so sender and receiver must
 * resolve them from the same resources; the form key and the view type key are literal strings.
 */
package com.belsavik.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Form;
import com.belsavik.resource.Link;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

import java.io.Serializable;

public class ScreenIntents {

    public static Intent createLoginIntent(Context context) {
        // The login intent opens HomeActivity on the accounts service link and carries a
        // logging-in flag, which isLoggingIn reads and clearLoggingIn removes.
        String accountsUri = ServiceUris.getInstance().getAccountsServiceUriPath();
        Link link = ServiceUris.toLink(accountsUri);
        Intent dashboardIntent = createLinkIntent(context, link, HomeActivity.class);
        dashboardIntent.putExtra(context.getString(R.string.OtherExtraKeyIsLoggingIn), true);
        // setFlags replaces any flags already set on the intent rather than adding to them.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return dashboardIntent;
    }

    public static Intent createIntentForUri(Context context, Uri uri, String title, Class<? extends Activity> target) {
        return createIntentWithForm(context, uri, title, target, null);
    }

    public static Intent createIntentWithForm(Context context, Uri uri, String title, Class<? extends Activity> target, Form form) {
        Intent intent = new Intent(context, target);
        // A null uri leaves the intent without data, so getIntentUri returns null in the receiving
        // activity.
        if (uri != null) {
            intent.setData(uri);
        }
        intent.putExtra(context.getString(R.string.OtherExtraKeyScreenTitle), title);
        // A null form adds no extra, and getPreviousForm then returns null.
        putFormExtra(intent, form);
        return intent;
    }

    public static Intent createLinkIntent(Context context, Link link, Class<? extends Activity> target) {
        Uri uri = Uri.parse(link.Uri);
        return createIntentForUri(context, uri, link.ScreenTitle, target);
    }

    public static Intent createScreenIntent(Context context, Screen screen, Class<? extends Activity> target) {
        Intent intent = new Intent(context, target);
        // getScreen reads this value back under the same resource key.
        intent.putExtra(context.getString(R.string.OtherExtraKeyScreen), screen);
        return intent;
    }

    public static Uri getIntentUri(Activity activity) {
        Intent i = activity.getIntent();
        return i.getData();
    }

    public static void putFormExtra(Intent intent, Form previousForm) {
        if (previousForm != null) {
            intent.putExtra("extras:previousScreenAsForm", previousForm);
        }
    }

    public static Form getPreviousForm(Activity activity) {
        Intent intent = activity.getIntent();
        // A missing extra gives null, and a value of another type makes the cast throw
        // ClassCastException.
        Serializable obj = intent.getSerializableExtra("extras:previousScreenAsForm");
        return (Form) obj;
    }

    public static ViewType getViewType(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle extras = intent.getExtras();
        ViewType viewType = null;
        String key = "extras:viewType";
        // Without the extra the result is null; a stored name that matches no ViewType constant
        // makes valueOf throw IllegalArgumentException.
        if (extras != null && extras.containsKey(key)) {
            String value = extras.getString(key);
            viewType = ViewType.valueOf(value);
        }
        return viewType;
    }

    public static String getScreenTitle(Activity activity) {
        Intent intent = activity.getIntent();
        String key = activity.getString(R.string.OtherExtraKeyScreenTitle);
        return intent.getStringExtra(key);
    }

    public static Screen getScreen(Activity activity) {
        Intent intent = activity.getIntent();
        String key = activity.getString(R.string.OtherExtraKeyScreen);
        return (Screen) intent.getSerializableExtra(key);
    }

    public static boolean isLoggingIn(Activity activity) {
        Intent i = activity.getIntent();
        String key = activity.getString(R.string.OtherExtraKeyIsLoggingIn);
        // Gives false when the extra is absent, including after clearLoggingIn.
        return i.getBooleanExtra(key, false);
    }

    public static void clearLoggingIn(Activity activity) {
        Intent i = activity.getIntent();
        String key = activity.getString(R.string.OtherExtraKeyIsLoggingIn);
        // Removes the flag from the intent object that this activity holds, so later isLoggingIn
        // calls on this activity return false.
        i.removeExtra(key);
    }

}
