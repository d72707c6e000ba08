/*
 * Application subclass that stores the application context in a static field at startup and builds
 * the in-memory Screen models for the help, settings-help and contact-us pages. Public builders
 * gather localized strings from resources, values from the AppSettings, ServiceUris,
 * LoginTypeChecker and SessionStore singletons, and the package version. They pass these to two
 * private static assemblers, each of which creates a Screen holding one List of ListItems made of
 * Line objects. getAppContext and getAppVersionName work only after onCreate has run, because
 * appContext stays null until then.
 */
package com.belsavik.mobilebenefits;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belsavik.config.AppSettings;
import com.belsavik.config.LoginTypeChecker;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Line;
import com.belsavik.resource.LineImageTag;
import com.belsavik.resource.LineStyle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;

import java.util.ArrayList;

public class MobileBenefits extends Application {

    /**
     * Set once in onCreate and null before it, so static callers such as getAppVersionName depend
     * on the application having been created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Builds a contact screen with a single list, in a fixed order: phone, TTY, email, then
     * package name. Each of the first three rows is added only when its number or address is
     * non-empty, and isEmpty is called on those values, so they must not be null. Each of these
     * rows has a title line with an icon, a second line with the raw value, and the matching uri
     * argument as its URI text. The list can hold zero to four items.
     */
    private static Screen buildContactScreen(String title, String listTitle, String phoneUri, String phoneName,
                                             String phoneNumber, String ttyUri, String ttyName, String ttyNumber,
                                             String emailUri, String emailName, String emailAddress, boolean displayPackageName, String packageNameLabel, String packageName) {
        Screen screen = new Screen();
        screen.setContent(ScreenContent.ContactInformation);
        screen.Title = title;
        screen.DisplayBanner = true;

        screen.Lists = new ArrayList<List>();
        List list = new List();
        list.setContent(ListContent.ContactInformation);
        list.Title = listTitle;
        list.ListItems = new ArrayList<ListItem>();

        if (!phoneNumber.isEmpty()) {
            ListItem listItem = new ListItem();
            listItem.setContent(ListItemContent.CallCustomerService);
            listItem.setUriAsText(phoneUri);
            listItem.Lines = new ArrayList<Line>();
            Line line = new Line();
            line.setStyle(LineStyle.Title);
            line.Name = phoneName;
            line.setValueImageTag(LineImageTag.Phone);
            listItem.Lines.add(line);
            line = new Line();
            line.Name = phoneNumber;
            listItem.Lines.add(line);
            list.ListItems.add(listItem);
        }

        if (!ttyNumber.isEmpty()) {
            ListItem listItem = new ListItem();
            listItem.setContent(ListItemContent.CallCustomerServiceTty);
            listItem.setUriAsText(ttyUri);
            listItem.Lines = new ArrayList<Line>();
            Line line = new Line();
            line.setStyle(LineStyle.Title);
            line.Name = ttyName;
            line.setValueImageTag(LineImageTag.Phone);
            listItem.Lines.add(line);
            line = new Line();
            line.Name = ttyNumber;
            listItem.Lines.add(line);
            list.ListItems.add(listItem);
        }

        if (!emailAddress.isEmpty()) {
            ListItem listItem = new ListItem();
            listItem.setContent(ListItemContent.EmailCustomerService);
            listItem.setUriAsText(emailUri);
            listItem.Lines = new ArrayList<Line>();
            Line line = new Line();
            line.setStyle(LineStyle.Title);
            line.Name = emailName;
            line.setValueImageTag(LineImageTag.Email);
            listItem.Lines.add(line);
            line = new Line();
            line.Name = emailAddress;
            listItem.Lines.add(line);
            list.ListItems.add(listItem);
        }

        // Unlike the rows above, the package-name row gets no content type and no URI, only its
        // two lines.
        if (displayPackageName) {
            ListItem listItem = new ListItem();
            listItem.Lines = new ArrayList<Line>();
            Line line = new Line();
            line.setStyle(LineStyle.Title);
            line.Name = packageNameLabel;
            listItem.Lines.add(line);

            line = new Line();
            line.Name = packageName;
            listItem.Lines.add(line);
            list.ListItems.add(listItem);
        }

        screen.Lists.add(list);
        // Screens from these builders carry an empty menu list rather than null.
        screen.MenuItems = new ArrayList<>();
        return screen;
    }

    /**
     * Builds the help screen. Its list always holds the client-version row, made of a title line
     * and the version value. When showChangePasscode is true, a change-passcode row follows, with
     * the fixed URI text "changePasscode" and only a title line. The screen content type is
     * ContactInformation, as in buildContactScreen, while the list content type is Settings.
     */
    private static Screen buildVersionScreen(String title, String listTitle, String versionName, String version, String passcodeName, boolean showChangePasscode) {
        Screen screen = new Screen();
        screen.setContent(ScreenContent.ContactInformation);
        screen.Title = title;
        screen.DisplayBanner = true;
        screen.Lists = new ArrayList<List>();

        List list = new List();
        list.setContent(ListContent.Settings);
        list.Title = listTitle;
        list.ListItems = new ArrayList<ListItem>();
        ListItem listItem = new ListItem();
        listItem.setContent(ListItemContent.ClientVersion);

        listItem.Lines = new ArrayList<Line>();
        Line line = new Line();
        line.setStyle(LineStyle.Title);
        line.Name = versionName;
        listItem.Lines.add(line);

        line = new Line();
        line.Name = version;
        listItem.Lines.add(line);
        list.ListItems.add(listItem);

        if (showChangePasscode) {
            ListItem listItem2 = new ListItem();
            listItem2.setContent(ListItemContent.ChangePasscode);
            listItem2.setUriAsText("changePasscode");

            listItem2.Lines = new ArrayList<Line>();
            Line line2 = new Line();
            line2.setStyle(LineStyle.Title);
            line2.Name = passcodeName;
            listItem2.Lines.add(line2);

            list.ListItems.add(listItem2);
        }


        screen.Lists.add(list);
        screen.MenuItems = new ArrayList<>();
        return screen;
    }

    /**
     * Parses a string resource with Boolean.valueOf, which yields true only for "true" in any
     * letter case; any other text gives false.
     */
    private boolean getBooleanResource(int id) {
        return Boolean.valueOf(getString(id));
    }

    /**
     * Looks up the installed package's versionName through PackageManager using the static
     * context. A NameNotFoundException is printed and the method then returns null.
     */
    public static String getAppVersionName() {
        String packageName = MobileBenefits.getAppContext().getPackageName();
        PackageInfo packageInfo = null;
        PackageManager packageManager = MobileBenefits.getAppContext().getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }

    private boolean shouldShowPackageName() {
        return getBooleanResource(R.string.HelpContactDisplayPackageName);
    }

    /**
     * True only when the login type is ticket-PIN and the session store for this context holds a
     * ticket; both are checked on every call.
     */
    private boolean canChangePasscode() {
        boolean isTicketPinLogin = LoginTypeChecker.getInstance().isTicketPinLogin();
        boolean hasTicket = SessionStore.getInstance(this).hasTicket();
        return isTicketPinLogin && hasTicket;
    }

    /**
     * The version row's value comes from getAppVersionName and can be null; the passcode row's
     * title uses the forgot_passcode string.
     */
    public Screen buildHelpScreen(boolean showChangePasscode) {
        return buildVersionScreen(getString(R.string.HelpTitle), getString(R.string.HelpSettingsTitle),
                getString(R.string.HelpContactVersionName), getAppVersionName(),
                getString(R.string.forgot_passcode), showChangePasscode);
    }

    /**
     * Reads the boolean stored under AppSettings.enableSaveUsernameKey.
     */
    public boolean isPasscodeEnabled() {
        return AppSettings.getInstance().getBooleanParameter(AppSettings.enableSaveUsernameKey);
    }

    /**
     * The passcode row depends on canChangePasscode as it stands at the moment of this call, so a
     * screen built earlier does not follow later login or session changes.
     */
    public Screen buildSettingsHelpScreen() {
        return buildHelpScreen(canChangePasscode());
    }


    /**
     * Row URIs come from ServiceUris, while the displayed number and address come from
     * AppSettings. A row appears only when its AppSettings value is non-empty, and the
     * package-name row follows the HelpContactDisplayPackageName resource.
     */
    public Screen buildContactUsScreen() {
        return buildContactScreen(getString(R.string.HelpTitle), getString(R.string.HelpContactTitle),
                ServiceUris.getInstance().getSupportPhone(), getString(R.string.HelpContactPhoneName), AppSettings.getInstance().getParameter(AppSettings.contactInformationPhoneNumberKey),
                ServiceUris.getInstance().getSalesPhone(), getString(R.string.HelpContactTtyPhoneName), AppSettings.getInstance().getParameter(AppSettings.contactInformationTtyPhoneNumberKey),
                ServiceUris.getInstance().getSupportEmail(), getString(R.string.HelpContactEmailName), AppSettings.getInstance().getParameter(AppSettings.contactInformationEmailAddressKey),
                shouldShowPackageName(), getString(R.string.HelpContactPackageNameName), getPackageName());
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before SdkInitializer.initialize, so the static context is already set if any
        // code reached from there calls getAppContext.
        appContext = getApplicationContext();
        com.vendor.sdk.core.SdkInitializer.initialize(this);
    }

}
