/*
 * Runs the sign-in screen. On resume, unless a returning screen asked to skip it, it fetches a
 * startup bundle and then picks a flow by login type: username and password, a four-digit passcode
 * tied to a stored ticket, an identity-provider token from a webview fragment, or a setup error.
 * The passcode flow moves through the Setup, Create, Reenter and Enter stages held in viewMode.
 * Typed digits live in two strings, and their lengths drive which slots are masked and which slot
 * is highlighted next. Requests go through the shared RestClient with handler objects built around
 * this activity, and the public result methods here continue the chain: a received ticket leads to
 * a token login, and a login result either opens the next screen for result or shows a lockout
 * dialog. A session reset cancels timeout alarms and deletes temp files; it clears tokens when a
 * fresh setup, password, webview or error layout is shown, but not on pause.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrenia.location.LocationConfig;
import com.pelrenia.model.TokenResponse;
import com.pelrenia.resource.ExternalLinkBundle;
import com.pelrenia.resource.ForgotUsernamePasswordBundle;
import com.pelrenia.resource.StartupBundle;
import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.handler.LoginRestartHandler;
import com.pelrenia.handler.LoginResultHandler;
import com.pelrenia.handler.PasscodeLoginHandler;
import com.pelrenia.handler.LoginStepHandler;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.config.AlarmAction;
import com.belsavik.config.AppSettings;
import com.belsavik.config.AuthSession;
import com.belsavik.core.config.LoginResultHolder;
import com.belsavik.config.LoginTypeChecker;
import com.belsavik.config.NavMenuController;
import com.belsavik.config.ProgressMessages;
import com.belsavik.config.RootDetector;
import com.belsavik.config.ScreenIntents;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.config.TempFileCache;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.dialog.LoginLockoutDialog;
import com.belsavik.mobilebenefits.dialog.ProgressMessageDialog;
import com.belsavik.mobilebenefits.dialog.RootedDeviceDialog;
import com.belsavik.mobilebenefits.fragment.IOnIdpTokenObtainedListener;
import com.belsavik.mobilebenefits.fragment.IdpTokenViaWebviewFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.Screen;

import java.util.ArrayList;
import java.util.Arrays;

public class Login extends BenefitsActivity implements Callback<StartupBundle>, IOnIdpTokenObtainedListener {

    /**
     * The identity-provider webview fragment currently in fragment_container; showIdpTokenWebview
     * removes it before adding a fresh one, and sets it to null if the transaction throws.
     */
    protected IdpTokenViaWebviewFragment idpTokenFragment;

    /**
     * First passcode typed on the keypad. Null means cleared; getPasscodeValue turns null into an
     * empty string, so anything reading through that getter never sees null.
     */
    private String passcode;
    /**
     * Second entry, compared against passcode in the Reenter stage, with the same null-to-empty
     * rule through getReenteredPasscode.
     */
    private String reenteredPasscode;
    /**
     * Stage last set by setViewMode; onKeyDown reads it to step the back button from Reenter to
     * Create and from Create to the initial view.
     */
    private LoginStage viewMode;
    /**
     * Kind of message shown under the keypad; getStatus treats null as Empty.
     */
    private LoginError status;

    /**
     * Set by onActivityResult after a successful return with request code 128, so the onResume
     * that follows does not rebuild the flow and refetch the startup bundle; onResume puts it back
     * to false after skipping once.
     */
    private boolean skipResume = false;

    /**
     * Last values passed to onSetLogoVisible.
     */
    WebView webView;
    boolean  logoVisible;

    /**
     * True once at least one digit is in passcode; the getter turns null into an empty string
     * first, so a cleared passcode reads as not entered.
     */
    private boolean isPasscodeEntered(){
        return isNonEmpty(getPasscodeValue());
    }

    /**
     * Redraws the four slots from the first entry's length; for example, two digits give level
     * Two.
     */
    final void updateEnteredDigits() {
        OrdinalLevel level = getEnteredLevel();
        refreshPasscodeDisplay(level);
    }

    /**
     * Same redraw, driven by the second entry in the Reenter stage.
     */
    final void updateReenteredDigits() {
        OrdinalLevel level = getReenteredLevel();
        refreshPasscodeDisplay(level);
    }

    /**
     * Puts every slot back on the normal background, so highlightNextDigit afterwards leaves
     * exactly one slot, the next one, highlighted.
     */
    private void resetPasscodeBackgrounds() {
        ArrayList<OrdinalLevel> levels = new ArrayList<OrdinalLevel>(
                Arrays.asList(OrdinalLevel.values()));
        setPasscodeBackgrounds(levels, R.drawable.editbox_background_normal);
    }

    private void setPasscodeBackgrounds(ArrayList<OrdinalLevel> levels,
                                        int resource) {
        if (null != levels) {
            for (OrdinalLevel level : levels) {
                setPasscodeBackground(level, resource);
            }
        }
    }

    private OrdinalLevel getEnteredLevel(){
        return getPasscodeLevel(getPasscodeValue());
    }

    private OrdinalLevel getReenteredLevel(){
        return getPasscodeLevel(getReenteredPasscode());
    }

    /**
     * Maps a length of 1 to 4 onto One to Four, and null or empty onto null, which the display
     * helpers read as no digits. A fifth digit throws IllegalArgumentException, so appending must
     * stop at four; isPasscodeComplete reports when that point is reached.
     */
    private OrdinalLevel getPasscodeLevel(String value) {
        OrdinalLevel count;

        if( value == null || value.length()==0 ) {
            count = null;
        } else {
            switch (value.length()){
                case 1:
                    count = OrdinalLevel.One;
                    break;
                case 2:
                    count = OrdinalLevel.Two;
                    break;
                case 3:
                    count = OrdinalLevel.Three;
                    break;
                case 4:
                    count = OrdinalLevel.Four;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return count;
    }

    /**
     * Replaces null with an empty string before returning, so appending or comparing still works
     * after a clear.
     */
    private String getReenteredPasscode(){
        if (null == reenteredPasscode) {
            setReentered("");
        }
        return reenteredPasscode;
    }

    private void setReentered(String value){
        reenteredPasscode = value;
    }

    /**
     * Clears to null rather than empty; the next read through getPasscodeValue restores the empty
     * string.
     */
    final void clearPasscode(){
        setPasscode(null);
    }

    final void clearReentered(){
        setReentered(null);
    }

    private void setPasscode(String value){
        passcode = value;
    }

    /**
     * Drops both entries; used when the Enter or Create stage starts and on pause in the passcode
     * login type.
     */
    private void clearPasscodes(){
        clearPasscode();
        clearReentered();
    }

    final LoginStage getViewMode() {
        return viewMode;
    }

    /**
     * Chooses the title above the slots; Setup, which uses a different layout, and any other stage
     * fall back to the Enter title.
     */
    private int getSeparatorTitleId(LoginStage mode) {
        int id;
        switch (mode) {
    case Enter:
        id = R.string.EnterPasscodeListSeparatorTitle;
        break;
    case Create:
        id = R.string.CreatePasscodeListSeparatorTitle;
        break;
    case Reenter:
        id = R.string.ReEnterPasscodeListSeparatorTitle;
        break;
    default:
        id = R.string.EnterPasscodeListSeparatorTitle;
        break;
        }
        return id;
    }

    /**
     * Cancels both timeout alarms and clears the external-timeout flag, which onActivityResult
     * checks before resuming a login.
     */
    private void cancelAlarms(){
        cancelExternalTimeoutAlarm(Login.class.getSimpleName(), "cancelAllAlarms");
        cancelInternalTimeoutAlarm(Login.class.getSimpleName(), "cancelAllAlarms");
        SessionStore.getInstance(this).setExternalTimeoutElapsed(false);
    }

    /**
     * With a stored ticket the user only enters the passcode; without one the flow starts at the
     * username and password Setup stage.
     */
    private LoginStage getInitialMode(){
        LoginStage mode;
        if(isRemembered()){
            mode = LoginStage.Enter;
        } else {
            mode = LoginStage.Setup;
        }
        return mode;
    }

    /**
     * Applies the configured gray-button text color to the ten digits and Cancel; Delete keeps the
     * color from the layout.
     */
    private void colorKeypadButtons(){
        ArrayList<View> keys = new ArrayList<View>();
        keys.addAll(getDigitButtons());
        keys.add(getCancelButton());
        for (View key : keys) {
            Button b = (Button) key;
            b.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidGrayButtonForegroundKey));
        }
    }

    /**
     * On screens 320 pixels high or less (see isTallScreen), the logo is set to GONE, so it takes
     * no layout space.
     */
    private void hideLogoIfShort(){
        if (false == isTallScreen()) {
            ImageView logo = getLogoView();
            logo.setVisibility(View.GONE);
        }
    }

    /**
     * Lazy default: a null status is replaced by Empty and stored.
     */
    final LoginError getStatus(){
        if (null == status) {
            setStatus(LoginError.Empty);
        }
        return status;
    }

    private void showStatusMessage(){
        LoginError status = getStatus();
        this.updateStatus(status);
    }

    /**
     * Builds the forgot username/password line from the startup bundle. When both URLs are present
     * it uses the two-link format; with one URL it uses the single-link format; with no bundle or
     * no URL the view is hidden. Html.fromHtml plus LinkMovementMethod makes the anchors from
     * formatLink tappable.
     */
    private void showForgotLinks() {
        TextView forgotView = (TextView) findViewById(R.id.ForgotUsernameOrPasswordTextView);
        if (forgotView != null) {
            String forgotUserPwd = null;
            ForgotUsernamePasswordBundle bundle = StartupStateHolder.getInstance().getForgotUsernamePasswordBundle();
            if (bundle != null) {
                if (bundle.ForgotUsernamePortalUrl != null && bundle.ForgotPasswordPortalUrl != null) {
                    String user = formatLink(R.string.ForgotUsernameLinkLabel, bundle.ForgotUsernamePortalUrl);
                    String pwd = formatLink(R.string.ForgotPasswordLinkLabel, bundle.ForgotPasswordPortalUrl);
                    forgotUserPwd = getString(R.string.ForgotUsernameOrPasswordLinksFormat, user, pwd);
                } else if (bundle.ForgotUsernamePortalUrl != null) {
                    String user = formatLink(R.string.ForgotUsernameLinkLabel, bundle.ForgotUsernamePortalUrl);
                    forgotUserPwd = getString(R.string.ForgotUsernameOrPasswordLinkFormat, user);
                } else if (bundle.ForgotPasswordPortalUrl != null) {
                    String pwd = formatLink(R.string.ForgotPasswordLinkLabel, bundle.ForgotPasswordPortalUrl);
                    forgotUserPwd = getString(R.string.ForgotUsernameOrPasswordLinkFormat, pwd);
                }
            }
            if (forgotUserPwd != null && forgotUserPwd.length() > 0) {
                forgotView.setText(Html.fromHtml(forgotUserPwd));
                forgotView.setMovementMethod(LinkMovementMethod.getInstance());
                forgotView.setVisibility(View.VISIBLE);
            }
            else {
                forgotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the external link item to the stored options menu only when the startup bundle carried
     * one; it runs from onCallback and from onCreateOptionsMenu, and does nothing before a bundle
     * exists.
     */
    private void showExternalLink()
    {
        ExternalLinkBundle externalLinkBundle = StartupStateHolder.getInstance().getExternalLinkBundle();

        if (externalLinkBundle != null)
        {
            Menu optionsMenu = getOptionsMenu();

            addExternalLinkMenuItem(externalLinkBundle, optionsMenu, NavMenuController.LOGIN_EXTERNAL_LINK_ID);
        }
    }


    final TextView getForgotView(){
        return (TextView) findViewById(R.id.ForgotPasscodeOrMismatch);
    }

    private ImageView getLogoView() {
        return (ImageView) findViewById(R.id.TPALogo);
    }

    private TextView getSeparatorView() {
    return (TextView) findViewById(R.id.PasscodeListSeparator);
    }

    /**
     * Error view for a failed startup or an unrecognized login type. It resets the session
     * including tokens, shows msg on the setup layout, turns the button into Retry handled by
     * HelpClickListener, and hides the inputs with INVISIBLE so the layout keeps their space.
     */
    private void showSetupError(String msg, boolean requestInProgress) {
        resetSession(true);
        LoginResultHolder.clear();

        setContentView(R.layout.setup);
        setLayoutLoading(requestInProgress);

        // portrait_only wins when both resource flags are true; with neither set, the orientation
        // request is left untouched. The same check repeats in each layout method below.
        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
        EditText passwordEditText = (EditText) this.findViewById(R.id.Password);

        Button loginButton = (Button) this.findViewById(R.id.Button);
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        View instructions = findViewById(R.id.Instructions);

        TextView tv = (TextView) findViewById(R.id.ErrorMessageTextView);
        tv.setText(msg);
        tv.setVisibility(TextView.VISIBLE);

        loginButton.setText(R.string.ButtonLabelRetry);

        loginButton.setOnClickListener(new HelpClickListener(this));

        usernameEditText.setVisibility(View.INVISIBLE);
        passwordEditText.setVisibility(View.INVISIBLE);
        checkbox.setVisibility(View.INVISIBLE);
        instructions.setVisibility(View.INVISIBLE);
    }

    /**
     * The status text goes into ForgotPasscodeOrMismatch, the same view that carries the forgot
     * click listener in keypad stages.
     */
    private void updateStatus(LoginError status) {
        SpannableString spannableString = getStatusText(status);
        setForgotText(spannableString);
    }

    private void updateSeparatorTitle(LoginStage mode) {
        TextView txtView = getSeparatorView();
        if (txtView != null) {
            int id = getSeparatorTitleId(mode);
            txtView.setText(id);
        }
    }

    /**
     * Four is the full passcode length used throughout; value must be non-null, which the lazy
     * getters guarantee.
     */
    private boolean isFourDigits(String value){
        return 4 == value.length();
    }

    final boolean isPasscodeComplete(){
        String value=getPasscodeValue();
        return isFourDigits(value);
    }

    final boolean isReenteredComplete(){
        String value=getReenteredPasscode();
        return isFourDigits(value);
    }

    /**
     * Drops one trailing character, so "123" becomes "12"; null or empty comes back unchanged, so
     * deleting from an empty entry changes nothing.
     */
    private String removeLastChar(String value){
        String last = value;
        if (null != value && 0 != value.length()) {
            int length = last.length();
            String substring = value.substring(0, length - 1);
            last = substring;
        }
        return last;
    }

    final void removeLastPasscodeChar(){
        String value = getPasscodeValue();
        String resizedValue = removeLastChar(value);
        setPasscode(resizedValue);
    }

    final void removeLastReentered(){
        String value = getReenteredPasscode();
        String resizedValue = removeLastChar(value);
        setReentered(resizedValue);
    }

    /**
     * Both getters return non-null strings, so equals never sees null; "1234" against "1243" gives
     * false.
     */
    final boolean isPasscodeMatching(){
        String value1 = getPasscodeValue();
        String value2 = getReenteredPasscode();
        return value1.equals(value2);
    }

    private String getPasscodeValue(){
        if(null == passcode){
            setPasscode("");
        }
        return passcode;
    }

    /**
     * Slot after the given one: null, meaning no digits, gives One, and Four gives null because no
     * slot follows a full entry.
     */
    private OrdinalLevel getNextPasscodeDigit(OrdinalLevel count) {
        OrdinalLevel next;
        if (count == null) {
            next = OrdinalLevel.One;
        } else {
            switch (count) {
                case One:
                    next = OrdinalLevel.Two;
                    break;
                case Two:
                    next = OrdinalLevel.Three;
                    break;
                case Three:
                    next = OrdinalLevel.Four;
                    break;
                case Four:
                    next = null;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
        return next;
    }

    /**
     * Forgot underlines its whole text so it reads as a link; Mismatch is plain; Empty and any
     * other value give an empty string, which clears the view.
     */
    private SpannableString getStatusText(LoginError status){
        String statusFormat;
        SpannableString statusText;
        switch (status) {
    case Forgot:
        statusFormat = getString(R.string.forgot_passcode);
        statusText = new SpannableString(statusFormat);
        statusText.setSpan(new UnderlineSpan(), 0, statusText.length(), 0);
        break;
    case Mismatch:
        statusFormat = getString(R.string.PasscodeMismatch);
        statusText = new SpannableString(statusFormat);
        break;
    case Empty:
    default:
        statusFormat = "";
        statusText = new SpannableString(statusFormat);
        break;
        }
        return statusText;
    }

    /**
     * Digit buttons Zero to Nine in order; Cancel and Delete are fetched separately.
     */
    private ArrayList<View> getDigitButtons() {
        ArrayList<View> digits = new ArrayList<View>();
        digits.add(getKeypadButton(KeypadKey.Zero));
        digits.add(getKeypadButton(KeypadKey.One));
        digits.add(getKeypadButton(KeypadKey.Two));
        digits.add(getKeypadButton(KeypadKey.Three));
        digits.add(getKeypadButton(KeypadKey.Four));
        digits.add(getKeypadButton(KeypadKey.Five));
        digits.add(getKeypadButton(KeypadKey.Six));
        digits.add(getKeypadButton(KeypadKey.Seven));
        digits.add(getKeypadButton(KeypadKey.Eight));
        digits.add(getKeypadButton(KeypadKey.Nine));
        return digits;
    }

    /**
     * Enables the main button only when areCredentialsEntered is true; called at the end of
     * showLoginLayout, so the button starts in the state that matches a prefilled username.
     */
    final void updateButtonEnabled(){
        boolean isEnabled = areCredentialsEntered();
        View button = findViewById(R.id.Button);
        button.setEnabled(isEnabled);
    }

    /**
     * All twelve keypad views, so the whole keypad can be enabled or disabled together.
     */
    private ArrayList<View> getKeypadViews() {
        ArrayList<View> keypad = new ArrayList<View>();
        keypad.addAll(getDigitButtons());
        keypad.add(getCancelButton());
        keypad.add(getDeleteButton());
        return keypad;
    }

    private View getCancelButton() {
        return getKeypadButton(KeypadKey.Cancel);
    }

    private View getDeleteButton() {
        return getKeypadButton(KeypadKey.Delete);
    }

    void setStatus(LoginError status){
        this.status = status;
    }

    /**
     * Expects a non-null string; callers pass values from the null-safe getters.
     */
    private boolean isNonEmpty(String value){
        return value.length()>0;
    }

    private void setMode(LoginStage mode){
        this.viewMode = mode;
    }

    private void setPasscodeText(OrdinalLevel level,
                                 String text) {
        TextView tv = getPasscodeTextView(level);
        tv.setText(text);
    }

    private void setPasscodeTexts(ArrayList<OrdinalLevel> levels,
                                  String value) {
        if (null != levels) {
            for (OrdinalLevel level : levels) {
                setPasscodeText(level, value);
            }
        }
    }

    private void setPasscodeBackground(OrdinalLevel level,
                                              int background) {
        TextView tv = getPasscodeTextView(level);
        tv.setBackgroundResource(background);
    }

    private int getPasscodeTextId(OrdinalLevel level) {
        int id;
        switch (level) {
    case One:
        id = R.id.PasscodeText1;
        break;
    case Two:
        id = R.id.PasscodeText2;
        break;
    case Three:
        id = R.id.PasscodeText3;
        break;
    case Four:
        id = R.id.PasscodeText4;
        break;
    default:
        throw new IllegalArgumentException();
        }
        return id;
    }

    /**
     * With level Two, slots One and Two show "*" and slots Three and Four are emptied; with null,
     * every slot is emptied.
     */
    private void updateDigitMask(OrdinalLevel level) {
        ArrayList<OrdinalLevel> digits;
        String value;

        digits = getFilledDigits(level);
        value = "*";
        setPasscodeTexts(digits, value);

        digits = getDigitsAfter(level);
        value = "";
        setPasscodeTexts(digits, value);
    }

    private void highlightNextDigit(OrdinalLevel level) {
        OrdinalLevel next = getNextPasscodeDigit(level);
        if (next != null) {
            setPasscodeBackground(next,
                    R.drawable.editbox_background_focus_yellow);
        }
    }

    /**
     * Backgrounds are reset before the highlight so only the next slot stays yellow; with four
     * digits no slot is highlighted.
     */
    private void refreshPasscodeDisplay(OrdinalLevel level) {
        updateDigitMask(level);
        resetPasscodeBackgrounds();
        highlightNextDigit(level);
    }

    /**
     * Levels strictly after the given one; null returns all four.
     */
    private ArrayList<OrdinalLevel> getDigitsAfter(
            OrdinalLevel level) {
        ArrayList<OrdinalLevel> afterDigits = new ArrayList<OrdinalLevel>();
        for (OrdinalLevel current : OrdinalLevel.values()) {
            if (level == null || current.ordinal() > level.ordinal()) {
                afterDigits.add(current);
            }
        }
        return afterDigits;
    }

    /**
     * Levels from One up to and including the given one, which relies on the enum declaring them
     * in order; null returns an empty list.
     */
    private ArrayList<OrdinalLevel> getFilledDigits(
            OrdinalLevel lastCharacter) {
        ArrayList<OrdinalLevel> filled = new ArrayList<OrdinalLevel>();
        if (lastCharacter != null) {
            for (OrdinalLevel current : OrdinalLevel.values()) {
                if (current.ordinal() > lastCharacter.ordinal()) {
                    break;
                } else {
                    filled.add(current);
                }
            }
        }
        return filled;
    }

    /**
     * Appends without a length check, so callers use isPasscodeComplete to stay within the four
     * slots getPasscodeLevel accepts.
     */
    void appendDigit(String character) {
        String oldPasscode = getPasscodeValue();
        String newPasscode = oldPasscode + character;
        this.setPasscode(newPasscode);
    }

    void appendReentered(String character) {
        String oldPasscode = getReenteredPasscode();
        String newPasscode = oldPasscode + character;
        setReentered(newPasscode);
    }

    /**
     * Builds an HTML anchor with a bold label. The positional arguments put the URL, the second
     * argument, into href and the label into the link text.
     */
    private String formatLink(int labelId, String url) {
        String label = getString(labelId);
        String formatted = String.format(
                "<a href=\"%2$s\"><b>%1$s</b></a>", label, url);
        return formatted;
    }

    String getButtonText(View view) {
        Button button = (Button) view;
        return button.getText().toString();
    }

    private void setForgotText(SpannableString spannableString) {
        TextView forgotView = getForgotView();
        if (forgotView != null) {
            forgotView.setText(spannableString);
        }
    }

    /**
     * Empties both fields, disables the main button to match the empty fields, hides the keyboard
     * and puts focus on the username.
     */
    public void clearInputs(){
        EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
        EditText passwordEditText = (EditText) this.findViewById(R.id.Password);
        View loginButton = findViewById(R.id.Button);

        this.hideKeyboard();

        loginButton.setEnabled(false);

        passwordEditText.setText("");
        usernameEditText.setText("");

        usernameEditText.requestFocus();
    }

    /**
     * One watcher instance listens on both fields, so a change to either reaches the same object.
     */
    private void addTextWatcher(TextWatcher textWatcher) {
        EditText usernameTextView = (EditText) this
                .findViewById(R.id.Username);
        EditText passwordTextView = (EditText) this
                .findViewById(R.id.Password);

        usernameTextView.addTextChangedListener(textWatcher);
        passwordTextView.addTextChangedListener(textWatcher);
    }

    private void addPasscodeWatcher(){
        TextWatcher passcodeWatcher = new CredentialsWatcher(this);
        addTextWatcher(passcodeWatcher);
    }

    /**
     * Only the digit buttons share the keypad listener; Cancel and Delete get their own listeners
     * in setViewMode.
     */
    private void setKeypadListener(View.OnClickListener listener) {
        ArrayList<View> keys = getDigitButtons();
        for (View key : keys) {
            key.setOnClickListener(listener);
        }
    }

    /**
     * Also toggles whether the forgot/mismatch text reacts to taps, so the keypad and that text
     * are frozen or released together.
     */
    private void setKeypadEnabled(boolean isEnabled) {
        setDigitsEnabled(isEnabled);
        TextView forgotView = getForgotView();
        forgotView.setClickable(isEnabled);
    }

    private void setDigitsEnabled(boolean isEnabled) {
        ArrayList<View> digits = getKeypadViews();
        for (View key : digits) {
            key.setEnabled(isEnabled);
        }
    }

    private View getKeypadButton(KeypadKey key) {
        int kid = getKeypadButtonId(key);
        return findViewById(kid);
    }

    /**
     * Any key without a case here throws IllegalArgumentException instead of returning an id.
     */
    private int getKeypadButtonId(KeypadKey key) {
        int id;
        switch (key) {
    case Zero:
        id = R.id.Button0;
        break;
    case One:
        id = R.id.Button1;
        break;
    case Two:
        id = R.id.Button2;
        break;
    case Three:
        id = R.id.Button3;
        break;
    case Four:
        id = R.id.Button4;
        break;
    case Five:
        id = R.id.Button5;
        break;
    case Six:
        id = R.id.Button6;
        break;
    case Seven:
        id = R.id.Button7;
        break;
    case Eight:
        id = R.id.Button8;
        break;
    case Nine:
        id = R.id.Button9;
        break;
    case Cancel:
        id = R.id.ButtonCancel;
        break;
    case Delete:
        id = R.id.ButtonDelete;
        break;
    default:
        throw new IllegalArgumentException();
        }
        return id;
    }

    private Vibrator getVibrator() {
        return (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    final void vibrate(){
        Vibrator v = getVibrator();
        // Vibrator.vibrate takes milliseconds, so this is a 50 ms buzz.
        v.vibrate(50);
    }

    /**
     * Shows the loading layout and requests a TokenResponse from the authorization services URI
     * through a LoginRestartHandler; reached after a ticket is saved and after an
     * identity-provider token is stored.
     */
    private void loginWithToken()
    {
        showLoadingView();

        ServiceUris uris = ServiceUris.getInstance();
        Uri uri = uris.getAuthorizationServicesUri();
        RestClient client = RestClient.getInstance();
        LoginRestartHandler<TokenResponse, Login> handler = new LoginRestartHandler<>(this);
        client.get(uri.toString(), TokenResponse.class, true, handler);
    }

    /**
     * showVerifyingDialog reads and stores the username and password before clearInputs empties
     * the fields, and only then does the internal timeout alarm start.
     */
    final void verifyCredentials()
    {
        showVerifyingDialog();

        clearInputs();

        this.setInternalTimeoutAlarm(Login.class.getSimpleName(), "verifyUsernameAndPasswordAndInitializeViews");
    }

    /**
     * Saves the credentials, shows the progress dialog, then sends the passcode login request.
     * PasscodeLoginHandler handles the response.
     */
    private void showVerifyingDialog()
    {
        this.saveCredentials();
        ProgressMessageDialog dialog = new ProgressMessageDialog();
        String message = getString(R.string.OtherDialogBoxMessageVerifyingUsernamePassword);
        dialog.setMessage(message);
        showDialogFragment(dialog);

        requestPasscodeLogin();
    }

    /**
     * Credentials are stored and the password field emptied before the request.
     * saveUsernameIfRemembered must run before showLoadingView, because that call replaces the
     * content view and the username field and checkbox could no longer be found.
     */
    final void loginWithUsernamePassword()
    {
        this.hideKeyboard();
        this.saveCredentials();

        EditText passwordEditText = (EditText) this.findViewById(R.id.Password);
        passwordEditText.setText(""); // clear secret

        this.setInternalTimeoutAlarm(Login.class.getSimpleName(), "loginUsernamePassword");
        this.saveUsernameIfRemembered();
        showLoadingView();
        requestLogin();
    }

    /**
     * Password login result request, handled by a LoginStepHandler.
     */
    private void requestLogin()
    {
        ServiceUris uris = ServiceUris.getInstance();
        Uri uri = uris.getLoginResultPasswordUri();
        LoginStepHandler<ConsumerLoginResult, Login> stepHandler = new LoginStepHandler<>(this);

        RestClient client = RestClient.getInstance();
        client.get(uri.toString(), ConsumerLoginResult.class, true, stepHandler);
    }

    /**
     * Same handler type, but against the ticket-based login result URI; used once a ticket is
     * stored.
     */
    private void requestTokenLogin()
    {
        ServiceUris uris = ServiceUris.getInstance();
        Uri uri = uris.getLoginResultTicketUri();
        LoginStepHandler<ConsumerLoginResult, Login> stepHandler = new LoginStepHandler<>(this);

        RestClient client = RestClient.getInstance();
        client.get(uri.toString(), ConsumerLoginResult.class, true, stepHandler);
    }

    /**
     * Same password URI as requestLogin, but handled by PasscodeLoginHandler; used while
     * credentials are verified during passcode setup.
     */
    private void requestPasscodeLogin()
    {
        ServiceUris uris = ServiceUris.getInstance();
        Uri uri = uris.getLoginResultPasswordUri();
        PasscodeLoginHandler<ConsumerLoginResult, Login> stepHandler = new PasscodeLoginHandler<>(this);

        RestClient client = RestClient.getInstance();
        client.get(uri.toString(), ConsumerLoginResult.class, true, stepHandler);
    }

    /**
     * The alarm action follows whether the username changed. applyPasscodeSetAlarm follows
     * whether a passcode is entered.
     */
    final void applyUsernameChangedAlarm(String logClass, String logMsg)
    {
        AlarmAction action = getUsernameChangedAlarm();
        applyInternalTimeoutAlarm(logClass, logMsg, action);
    }

    /**
     * Copies both field texts into TokenStore, so it must run while the setup layout is the
     * content view.
     */
    private void saveCredentials()
    {
        EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
        EditText passwordEditText = (EditText) this.findViewById(R.id.Password);

        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        TokenStore.getInstance().storeUsernamePassword(username, password);
    }

    /**
     * With username saving on, a change means a new password or a different username. With it off,
     * any typed username or password counts as a change.
     */
    private boolean isUsernameChanged() {
        boolean isChanged;

        if (SessionStore.getInstance(this).isSaveUsername())
        {
            isChanged = isCredentialChanged();
        }
        else
        {
            isChanged = isAnyCredentialEntered();
        }
        return isChanged;
    }

    /**
     * A passcode counts as set as soon as one digit is entered, not only when all four are.
     */
    private boolean isPasscodeSet() {
        return isPasscodeEntered();
    }

    /**
     * Compares the stored username with the field text; "user1" saved and "user1" typed gives
     * true.
     */
    private boolean isUsernameSaved()
    {
        SessionStore store = SessionStore.getInstance(this);
        EditText usernameEditText = (EditText) findViewById(R.id.Username);
        String usernameSaved = store.getUsername();
        String usernameFound = usernameEditText.getText().toString();
        return usernameSaved.equals(usernameFound);
    }

    /**
     * Changed when a password is typed or the username differs from the saved one. For example,
     * saved "user1" and typed "user1" with an empty password gives false; typing "user2" instead
     * gives true.
     */
    private boolean isCredentialChanged()
    {
        boolean username = this.isUsernameSaved();
        boolean password = !this.isPasswordEmpty();
        return (password || !username);
    }

    /**
     * Maps true to Set and false to Cancel; both the username-changed and passcode-set alarm
     * helpers go through it.
     */
    private AlarmAction getCheckboxAction(boolean isChecked)
    {
        AlarmAction action;
        if (isChecked)
        {
            action = AlarmAction.Set;
        }
        else
        {
            action = AlarmAction.Cancel;
        }
        return action;
    }

    private AlarmAction getUsernameChangedAlarm()
    {
        boolean isChanged = isUsernameChanged();
        return getCheckboxAction(isChanged);
    }

    private AlarmAction getPasscodeSetAlarm()
    {
        boolean isChanged = isPasscodeSet();
        return getCheckboxAction(isChanged);
    }

    /**
     * A ticket held by SessionStore counts as remembered.
     */
    private boolean isRemembered()
    {
        SessionStore sessionStore = SessionStore.getInstance(this);
        return sessionStore.hasTicket();
    }

    /**
     * Replaces the whole content view with the loading layout, labeled with the LoggingIn progress
     * message. The horizontal bar replaces the spinner only if ProgressMessages reports a receipt
     * submission for that step.
     */
    private void showLoadingView()
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.loading, null);

        ServiceCallType step = ServiceCallType.LoggingIn;
        String message = ProgressMessages.formatProgressMessage(this, step);
        TextView topLabel = (TextView) layout.findViewById(R.id.Label);
        topLabel.setText(message);

        setContentView(layout);

        ProgressBar longProgressBar = (ProgressBar) layout
                .findViewById(R.id.ProgressBarHorizontal);
        ProgressBar shortProgressBar = (ProgressBar) layout
                .findViewById(R.id.ProgressBar);

        boolean longProgressBarNeeded = ProgressMessages
                .isReceiptSubmission(step);

        if (longProgressBarNeeded)
        {
            shortProgressBar.setVisibility(View.GONE);
            longProgressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            shortProgressBar.setVisibility(View.VISIBLE);
            longProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the full passcode with a request to the tickets URI, expecting raw bytes back;
     * onRecordReceived stores such bytes as the ticket.
     */
    final void sendPasscode(){
        String pin = getPasscodeValue();
        Uri pinUri = ServiceUris.getInstance().getTicketsUri();
        LoginResultHandler<byte[], Login> dataHandler = new LoginResultHandler<>(this);
        RestClient client = RestClient.getInstance();
        client.getWithPin(pinUri.toString(), byte[].class, true, pin, dataHandler);
    }

    /**
     * Always cancels alarms and deletes temp files, but clears tokens only when clearToken is
     * true, so onPause keeps them while new layouts start without them.
     */
    protected void resetSession(boolean clearToken)
    {
        cancelAlarms();

        TempFileCache tempFileCache = TempFileCache.getInstance(this);
        tempFileCache.deleteAllTempFiles();

        if (clearToken)
        {
            TokenStore.getInstance().clearTokens();
        }
    }

    final void setCheckboxEnabled(boolean isEnabled)
    {
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setEnabled(isEnabled);
    }

    final void setCheckboxChecked(boolean isChecked){
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
        checkbox.setChecked(isChecked);
    }

    /**
     * The visibility change is posted to the UI thread, so it may take effect after the caller's
     * following lines.
     */
    void setLayoutLoading(boolean isLoading)
    {
        runOnUiThread(new SplashVisibilityTask(this, isLoading));
    }

    /**
     * Username and password layout. When passcodes are enabled, the remember checkbox shows the
     * saved choice, and if it was checked the saved username is filled in; when they are disabled,
     * saved credentials are wiped.
     */
    private void showLoginLayout(boolean isLoading)
    {
        resetSession(true);
        LoginResultHolder.clear();

        setContentView(R.layout.setup);
        setLayoutLoading(isLoading);

        if (getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
        EditText passwordEditText = (EditText) this.findViewById(R.id.Password);

        Button loginButton = (Button) this.findViewById(R.id.Button);
        CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);

        showForgotLinks();

        int colorHint = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidHintKey);
        usernameEditText.setHintTextColor(colorHint);
        passwordEditText.setHintTextColor(colorHint);

        loginButton.setText(R.string.ButtonLabelLogin);
        loginButton.setOnClickListener(new LoginActionClickListener(this));

        passwordEditText.setOnKeyListener(new EnterKeyListener(this));

        if (getMobileBenefits().isPasscodeEnabled())
        {
            SessionStore sessionStore = SessionStore.getInstance(this);
            boolean checked = sessionStore.isSaveUsername();
            checkbox.setVisibility(View.VISIBLE);
            checkbox.setOnClickListener(new TimeoutAlarmClickListener(this));
            this.setCheckboxChecked(checked);

            usernameEditText.addTextChangedListener(new UsernameWatcher(this));

            if (checked)
            {
                SessionStore session = SessionStore.getInstance(this);
                String username = session.getUsername();
                usernameEditText.setText(username);
                // Focus moves to the password because the username is already filled in.
                passwordEditText.requestFocus();
            }
        }
        else
        {
            SessionStore.getInstance(this).clearSavedCredentials();
        }
        // Runs after any prefill, so updateButtonEnabled sees the prefilled username.
        addPasscodeWatcher();
        updateButtonEnabled();
    }

    final void applyPasscodeSetAlarm(String logClass, String logMsg)
    {
        AlarmAction action = getPasscodeSetAlarm();
        applyInternalTimeoutAlarm(logClass, logMsg, action);
    }

    /**
     * Height is in physical pixels; exactly 320 counts as short.
     */
    private boolean isTallScreen(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels > 320;
    }

    protected boolean isAllowedToRun(){
        RootDetector rootDetector = RootDetector.getInstance(this);
        return rootDetector.isAllowedToRun();
    }

    /**
     * Stores the stage, then rebuilds the layout. Create and Reenter start the internal timeout
     * alarm; Setup and Enter reset the session including tokens and drop the stored login result
     * first.
     */
    public void setViewMode(LoginStage value,
                           boolean isLoading) {
        setMode(value);

        if ((LoginStage.Create == value) || (LoginStage.Reenter == value)) {
            setInternalTimeoutAlarm(Login.class.getSimpleName(), "initializeTicketPinView");
        } else if ((LoginStage.Setup == value) || (LoginStage.Enter == value)) {
            resetSession(true);
            LoginResultHolder.clear();
        }

        // Keeps the soft keyboard hidden in every stage.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (LoginStage.Setup == value) {
            setContentView(R.layout.setup);
            setLayoutLoading(isLoading);

            if (getResources().getBoolean(R.bool.portrait_only))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (getResources().getBoolean(R.bool.landscape_only))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


            EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
            EditText passwordEditText = (EditText) this.findViewById(R.id.Password);

            showForgotLinks();

            int colorHint = AppSettings
                    .getInstance().getColorParameter(
                            AppSettings.colorAndroidHintKey);
            usernameEditText.setHintTextColor(colorHint);
            passwordEditText.setHintTextColor(colorHint);

            View button = findViewById(R.id.Button);
            button.setOnClickListener(new RetryClickListener(this));

            passwordEditText
                    .setOnKeyListener(new LoginEnterKeyListener(this));

            TextWatcher watcher = new CredentialsWatcher(this);
            usernameEditText.addTextChangedListener(watcher);
            passwordEditText.addTextChangedListener(watcher);

            // Setup starts with no status message.
            setStatus(LoginError.Empty);

            this.clearInputs();
            addPasscodeWatcher();
        } else if ((LoginStage.Create == value)
                || (LoginStage.Reenter == value)
                || (LoginStage.Enter == value)) {
            setContentView(R.layout.pass);
            setLayoutLoading(isLoading);

            if (getResources().getBoolean(R.bool.portrait_only))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if (getResources().getBoolean(R.bool.landscape_only))
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            hideLogoIfShort();
            getForgotView().setOnClickListener(new ForgotClickListener(this));
            setKeypadListener(new KeypadClickListener(this));

            getCancelButton().setOnClickListener(new CreateStepClickListener(this));
            getDeleteButton().setOnClickListener(new DeleteClickListener(this));

            updateSeparatorTitle(value);
            colorKeypadButtons();

            // Reenter keeps the first passcode so isPasscodeMatching can compare the second entry
            // with it; only Enter and Create start from empty.
            if ((LoginStage.Enter == value)
                    || (LoginStage.Create == value)) {
                clearPasscodes();
            }

            if (LoginStage.Enter == value) {
                // INVISIBLE keeps the Cancel button's space, so the keypad grid does not shift in
                // the Enter stage.
                getCancelButton().setVisibility(View.INVISIBLE);
            }

            if (LoginStage.Enter == value) {
                // Enter shows the underlined forgot-passcode text; Create and Reenter keep
                // whatever status is already set.
                LoginError status = LoginError.Forgot;
                setStatus(status);
            }

            showStatusMessage();
        }
    }

    /**
     * Stores the returned bytes as the ticket, then continues with a token login.
     */
    public void onRecordReceived(ServiceResult<?> result)
    {
        byte[] recordBytes = (byte[]) result.data;
        SessionStore store = SessionStore.getInstance(this);
        store.saveTicketBytes(recordBytes);
        loginWithToken();
    }

    /**
     * Credential check passed: keeps the login result and its identity-provider token, closes the
     * verifying dialog and moves to the Create stage to choose a passcode.
     */
    public void onCredentialsVerified(ServiceResult<?> result)
    {
        LoginResultHolder.getInstance().setLoginResult(result.loginResult);
        this.dismissDialogFragment();
        TokenStore.getInstance().storeAuthorizationToken(result.loginResult.getIdpToken());
        setViewMode(LoginStage.Create, false);
    }

    /**
     * Re-sends the request that matches the login type. In passcode login, a stored ticket uses
     * the ticket URI and no ticket means credentials are verified again; other types use the
     * password request.
     */
    public void resumeLogin() {
        boolean isPasscodeLogin = LoginTypeChecker.getInstance().isTicketPinLogin();
        if (isPasscodeLogin)
        {
            if (SessionStore.getInstance(this).hasTicket())
            {
                requestTokenLogin();
            }
            else
            {
                requestPasscodeLogin();
            }
        }
        else
        {
            requestLogin();
        }
    }

    /**
     * Does nothing once the activity is finishing. A non-null current screen from the new auth
     * info is opened for result, with the security challenge type as request code; without one,
     * the result is shown as an error.
     */
    public void onLoginResult(ServiceResult<?> result) {
        if (isFinishing()) {
            return;
        }

        ConsumerLoginResult loginResult = result.loginResult;

        AuthSession.getInstance().setAuthInfo(loginResult.getAuthInfoBundle());

        Screen currentScreen = AuthSession.getInstance().getCurrentScreen();

        if (currentScreen != null)
        {
            this.dismissDialogFragment();

            Intent intent = ScreenIntents.createScreenIntent(this, currentScreen, PreLoginActivity.class);
            int requestCode = AuthSession.getInstance().getSecurityChallengeType();
            this.startActivityForResult(intent, requestCode);
        }
        else
        {
            onLoginError(result);
        }
    }

    /**
     * Shows the lockout dialog with the message and status carried by the login result.
     */
    public void onLoginError(ServiceResult<?> result)
    {
        if (isFinishing())
        {
            return;
        }

        ConsumerLoginResult loginResult = result.loginResult;

        LoginLockoutDialog dialog = new LoginLockoutDialog();
        String statusMessage = loginResult.getMessage();
        ConsumerLoginStatus status = loginResult.getStatus();
        dialog.setStatus(statusMessage, status);
        showDialogFragment(dialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Once the external timeout has elapsed, returned results are ignored entirely.
        if (!SessionStore.getInstance(this).isExternalTimeoutElapsed())
        {
            // request codes with upper bits set belong to fragments
            if (requestCode >> 16 != 0)
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
            else if (resultCode == RESULT_OK && requestCode == 128)
            {
                // Reached only with request code 128, which is 0 when shifted right by 16, and
                // RESULT_OK. onResume runs after this callback, and skipResume stops it from
                // rebuilding the flow over the login being resumed here.
                skipResume = true;
                resumeLogin();
            }
        }
    }

    /**
     * Webview login: resets the session including tokens, loads the fragment layout and replaces
     * any earlier fragment with a new one. commitAllowingStateLoss lets the transaction go through
     * even after the activity state has been saved; on an exception the trace is printed and no
     * fragment reference is kept.
     */
    protected void showIdpTokenWebview() {
        resetSession(true);
        LoginResultHolder.clear();

        setContentView(R.layout.login_idp_token_via_webview);

        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (this.getResources().getBoolean(R.bool.landscape_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        View frameLayout = findViewById(R.id.fragment_container);
        // Without the container in the layout, no fragment is added.
        if (frameLayout != null) {
            try {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (idpTokenFragment != null) {
                    fragmentTransaction.remove(idpTokenFragment);
                }
                idpTokenFragment = new IdpTokenViaWebviewFragment();
                fragmentTransaction.add(R.id.fragment_container, idpTokenFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                idpTokenFragment = null;
            }
        }
    }

    /**
     * Passes the token from the login result to onIdpTokenObtained, the same entry the webview
     * fragment's listener interface uses.
     */
    public void onTokenResult(ServiceResult<?> result){
        ConsumerLoginResult data = result.loginResult;
        String token = data.getIdpToken();
        onIdpTokenObtained(token, data);
    }

    /**
     * Shows the passcode entry view when a ticket is stored, otherwise the
     * username/password setup view.
     * @param isLoading indicates whether the loading indicator is shown.
     */
    public void showInitialView(boolean isLoading)
    {
        LoginStage mode = getInitialMode();
        setViewMode(mode, isLoading);
    }

    /** Logs in with the stored ticket using the entered passcode. */
    public void retryLogin()
    {
        // The typed passcode goes into TokenStore before the ticket-based request is sent.
        String pin = getPasscodeValue();
        TokenStore.getInstance().storeTicketPin(pin);

        showLoadingView();

        requestTokenLogin();
    }

    /**
     * The root check comes first, and a disallowed device gets only the dialog. Otherwise the
     * login type picks the flow, and an unrecognized type shows the setup error with an empty
     * message.
     */
    public void showLoginFlow(boolean isLoading)
    {
    	if (!isAllowedToRun())
    	{
    		showDialogFragment(new RootedDeviceDialog());
    	}
    	else
    	{
	    	LoginTypeChecker loginTypeChecker = LoginTypeChecker.getInstance();
	
	        if (loginTypeChecker.isTicketPinLogin())
	        {
	            showInitialView(isLoading);
	        }
	        else if (loginTypeChecker.usesPasswordLogin())
	        {
	            showLoginLayout(isLoading);
	        }
	        else if (loginTypeChecker.isRsaIdpWebviewLogin())
	        {
	            showIdpTokenWebview();
	        }
	        else
	        {
	            String message = "";
	            showSetupError(message, isLoading);
	        }
    	}
    }

    /**
     * Called from onResume before the startup bundle arrives, so the chosen layout starts in its
     * loading state.
     */
    public void showLoadingLoginFlow() {
        showLoginFlow(true);
    }

    @Override
    public void onCallback(ServiceResult<StartupBundle> result)
    {
        // A null result, or a result with null data, means there is no usable bundle. A failed
        // result supplies its login result's message; otherwise a fixed network message is shown.
        if (result == null || result.data == null)
        {
            String errorMessage;
            if (result != null && result.hasFailed())
            {
                errorMessage = result.loginResult.getMessage();
            }
            else
            {
                errorMessage = "Unable to establish connection. Please check your network and try again. If the error continues, contact your administrator.";
            }

            showSetupError(errorMessage, false);
            setLayoutLoading(false);
        }
        else
        {
            StartupBundle resultBundle = result.data;
            // The bundle is stored before showForgotLinks and showExternalLink read it back from
            // StartupStateHolder.
            StartupStateHolder.getInstance().setStartupBundle(resultBundle);

            showForgotLinks();
            showExternalLink();

            boolean isRsaIdpLogin = LoginTypeChecker.getInstance().isRsaIdpLogin();
            // The token refresh through LocationConfig starts only for this login type.
            if (isRsaIdpLogin) {
                LocationConfig.getInstance().refreshToken(this);
            }

            // Rebuilds the flow with loading off now that the bundle is stored.
            showLoginFlow(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // setOptionsMenu keeps the menu so showExternalLink can add its item to it.
        MenuInflater menuInflater = getMenuInflater();
        int resourceId = R.menu.login;
        menuInflater.inflate(resourceId, menu);
        setOptionsMenu(menu);
        // A menu made after the startup bundle arrived gets its external link here.
        showExternalLink();
        return true;
    }

    @Override
    public void onIdpFailedUrlRequest(int errorCode, String description) {
        // Shows the generic error text with the status for a request that failed without a login
        // result.
        String message = MobileBenefits.getAppContext().getString(R.string.OtherDialogBoxMessageGenericError);
        LoginLockoutDialog dialog = new LoginLockoutDialog();
        dialog.setStatus(message, ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult);
        showDialogFragment(dialog);
    }

    @Override
    public void onIdpRestart() {
        showLoginFlow(false);
    }

    @Override
    public void onIdpSetAlarm(String className, String methodName) {
        this.setInternalTimeoutAlarm(className, methodName);
    }

    @Override
    public void onIdpTokenObtained(String token, ConsumerLoginResult loginResult) {
        // Stores the login result and the token, then requests the authorization token through
        // loginWithToken.
        LoginResultHolder.getInstance().setLoginResult(loginResult);
        TokenStore.getInstance().storeAuthorizationToken(token);
        loginWithToken();
    }

    /**
     * Handles the back button in the passcode flow and swallows the search key.
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // When rooted devices are not allowed, back is always consumed and does nothing,
            // whatever the login type.
            if (RootDetector.getInstance(this).getAllowRootedDevices() == false)
            {
                consumed = true;
            }
            else if (LoginTypeChecker.getInstance().isTicketPinLogin())
            {
                // Create returns to the initial stage and Reenter goes back to Create; in Enter
                // and Setup the key falls through to the default back behavior.
                LoginStage mode = getViewMode();
                if (LoginStage.Create == mode)
                {
                    boolean isLoading = false;
                    showInitialView(isLoading);
                    consumed = true;
                }
                else if (LoginStage.Reenter == mode)
                {
                    setViewMode(LoginStage.Create, false);
                    consumed = true;
                }
            }
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
        {
            consumed = true;
        }

        // Only keys not handled above reach the superclass.
        if (!consumed)
        {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        NavMenuController controller = NavMenuController.getInstance();
        return controller.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Typed digits do not survive a pause; tokens do, because the reset here passes false.
        if (LoginTypeChecker.getInstance().isTicketPinLogin())
        {
            clearPasscodes();
        }

        this.resetSession(false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Contact us is hidden only when the phone, TTY phone and email parameters are all empty;
        // any one of them keeps it visible.
        if (AppSettings.getInstance().getParameter(AppSettings.contactInformationPhoneNumberKey).isEmpty() &&
                AppSettings.getInstance().getParameter(AppSettings.contactInformationTtyPhoneNumberKey).isEmpty() &&
                AppSettings.getInstance().getParameter(AppSettings.contactInformationEmailAddressKey).isEmpty())
        {
            MenuItem item = menu.findItem(R.id.action_prelogin_contact_us);
            item.setVisible(false);

        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Normal resume: shows the flow in loading state, points the menu controller at this
        // activity, then refetches the startup bundle, whose result arrives in onCallback.
        if (!skipResume) {
            showLoadingLoginFlow();

            NavMenuController controller = NavMenuController.getInstance();
            controller.setActivity(this);

            requestStartupBundle();
        }
        else {
            // Skips once only; the next resume runs the full flow.
            skipResume = false;
        }
    }

    /**
     * Fetches the startup bundle with caching off, with this activity as the callback, so each
     * resume asks for it again.
     */
    final void requestStartupBundle() {
        setLayoutLoading(true);

        ServiceUris uris = ServiceUris.getInstance();
        Uri startupUri = uris.getMobileProductInstanceUri();
        RestClient client = RestClient.getInstance();
        String url = startupUri.toString();
        boolean useCache = false;
        client.get(url, StartupBundle.class, useCache, this);
    }

    @Override
    public void onSetLogoVisible(boolean isVisible, WebView view) {
        // Both fields are filled before LogoBackgroundTask, built with this activity, is posted to
        // the UI thread.
        webView = view;
        logoVisible = isVisible;
        runOnUiThread(new LogoBackgroundTask(this));
    }

    private TextView getPasscodeTextView(OrdinalLevel level){
        int id = getPasscodeTextId(level);
        return (TextView) findViewById(id);
    }

    /**
     * Only when passcodes are enabled: saves the checkbox state together with the username,
     * reading both from the setup layout.
     */
    private void saveUsernameIfRemembered()
    {
        if (getMobileBenefits().isPasscodeEnabled())
        {
            EditText usernameEditText = (EditText) this.findViewById(R.id.Username);
            String username = usernameEditText.getText().toString();
            CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox);
            boolean isChecked = checkbox.isChecked();
            SessionStore sessionStore = SessionStore.getInstance(this);
            sessionStore.saveUsername(isChecked, username);
        }
    }
}
