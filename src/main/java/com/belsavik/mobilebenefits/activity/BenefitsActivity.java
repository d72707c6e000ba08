/*
 * Base activity for the app's screens. It builds intents for other screens through ScreenIntents
 * and ScreenFactory, disables the stored options menu, and starts each screen for result with
 * request code 124. It passes session-timeout alarm set and cancel requests, marked internal or
 * external, through one logging step to SessionTimeoutManager. It keeps one dialog fragment under
 * the tag "Dialog", reads the Username and Password fields for login checks, and sets FLAG_SECURE
 * in onCreate unless settings allow screenshots. Static helpers send the user back to Login with a
 * toast.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrenia.resource.ExternalLinkBundle;
import com.belsavik.config.AlarmAction;
import com.belsavik.config.AlarmType;
import com.belsavik.config.AppSettings;
import com.belsavik.config.NavMenuController;
import com.belsavik.config.ScreenFactory;
import com.belsavik.config.ScreenIntents;
import com.belsavik.common.config.SessionState;
import com.belsavik.config.SessionTimeoutManager;
import com.belsavik.config.TempFileCache;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Form;
import com.belsavik.resource.Link;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ViewType;
import com.belsavik.resource.Workflow;
import com.belsavik.resource.WorkflowContent;

import java.util.HashMap;

public abstract class BenefitsActivity extends FragmentActivity
{
	private InputMethodManager getInputMethodManager()
	{
		return (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
	}

	/**
	 * Show login activity and toast message
	 */
	public static void logoutToLogin(Context context)
	{
		Intent intent = new Intent(context, Login.class);
		// clearing the top of the stack will cause us to call onCreate again instead of onResume
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		Toast.makeText(context, context.getString(R.string.ToastAutoLogout), Toast.LENGTH_LONG).show();
	}

	/**
	 * Does the same navigation as logoutToLogin, but the toast text comes from the caller. A null
	 * or empty message shows no toast.
	 */
	public static void logoutWithMessage(Context context, String message )
	{
		Intent intent = new Intent( context, Login.class );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		context.startActivity( intent );

		if( null != message && 0 < message.length() )
		{
			Toast.makeText( context, message, Toast.LENGTH_LONG ).show();
		}
	}

	/**
	 * Logs the action, type and caller, then hands the request to the SessionTimeoutManager
	 * instance for this context. The application object is passed, not the activity.
	 */
	private void applyTimeoutAlarm(String logClass, String logMsg
			, AlarmAction alarmAction, AlarmType alarmType)
	{
		ActivityLog.log(
				"Timeout",
				"%s %s Alarm; %s.%s",
				alarmAction, alarmType, logClass, logMsg);
		SessionTimeoutManager.getInstance(this).handleAction(
				alarmAction,
				alarmType,
				getApplication());
	}

	private void applyExternalTimeoutAlarm(String logClass, String logMsg
			, AlarmAction alarmAction)
	{
		applyTimeoutAlarm(logClass, logMsg, alarmAction,
				AlarmType.External);
	}

	/**
	 * The cast picks the HashMap overload, since a bare null would match both the Form and HashMap
	 * versions. The chain then reaches openScreenForResult with a null form and null extras, so no
	 * extras are copied.
	 */
	public void openScreen(Uri viewUri, String screenTitle, ViewType viewType, NavigationLevel level)
	{
		openScreen(viewUri, screenTitle, viewType, (HashMap<String, String>) null, level);
	}

	/**
	 * Only this overload always adds "extras:viewType", holding the enum name. For example,
	 * ViewType.FileClaim gives "FileClaim".
	 */
	public void openScreen(Uri viewUri, String screenTitle, ViewType viewType, Form webForm, NavigationLevel level)
	{
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("extras:viewType", viewType.name());
		openScreen(viewUri, screenTitle, viewType, webForm, extras, level);
	}

	/**
	 * Maps viewType to its activity class, copies each extras entry as a string extra, disables
	 * the options menu and then starts the screen for result.
	 */
	public void openScreenForResult(Uri viewUri, String screenTitle, ViewType viewType, Form webForm,
			HashMap<String, String> extras, int requestCode, NavigationLevel ignoredLevel)
	{
		Intent intent = ScreenIntents.createIntentWithForm(this, viewUri, screenTitle,
				ScreenFactory.getActivityClass(viewType),
				webForm);
		if (extras != null)
		{
			for (String key : extras.keySet())
			{
				intent.putExtra(key, extras.get(key));
			}
		}
		// getOptionsMenu returns null until setOptionsMenu has been called.
		NavMenuController.getInstance().disableMenu(getOptionsMenu());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Every openScreen overload ends here. Each uses the fixed request code 124, which openLink
	 * also uses.
	 */
	public void openScreen(Uri viewUri, String screenTitle,
			ViewType viewType, Form webForm,
			HashMap<String, String> extras, NavigationLevel topLevelScreen)
	{
		openScreenForResult(viewUri, screenTitle,
				viewType, webForm,
				extras, 124,
				topLevelScreen);
	}

	public void openScreen(Uri viewUri, String screenTitle, ViewType viewType,
			HashMap<String, String> extras, NavigationLevel topLevelScreen)
	{
		openScreen(viewUri, screenTitle, viewType, null, extras,
				topLevelScreen);
	}

	public void setOptionsMenu(Menu optionsMenu)
	{
		this.optionsMenu = optionsMenu;
	}

	/**
	 * Adds an always-visible item at order 2 only when the menu exists, no item with that id is
	 * present and the bundle is valid. The id check stops repeated calls from adding the item
	 * twice.
	 */
	protected void addExternalLinkMenuItem(
			ExternalLinkBundle eb, Menu menu, int menuItemId)
	{
		if (menu != null && menu.findItem(menuItemId) == null
				&& ExternalLinkBundle.IsExternalLinkBundleValid(eb))
		{
			MenuItem menuItem = menu.add(0, menuItemId,
					2,
					eb.Label);
			menuItem.setIcon(eb.getDrawableId());
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * Links always open in ActivityScreen, with the same request code 124 as openScreen.
	 */
	public void openLink(Link link)
	{
		Intent intent = ScreenIntents.createLinkIntent(this,
				link, ActivityScreen.class);
		startActivityForResult(intent, 124);
	}

	public void openListItem(ListItem listItem, NavigationLevel level)
	{
		ViewType viewType = ScreenFactory.toViewTypeFromListItem(
				listItem.getContent());
		openScreen(listItem.getUri(), listItem.ScreenTitle, viewType, level);
	}

	/**
	 * Only four payment contents are mapped. The two plain ones go to FileClaim and the two
	 * WithPayee ones go to Payees. Any other content leaves viewType null, so nothing opens.
	 */
	protected void openWorkflow(Workflow workflow, NavigationLevel level)
	{
		ViewType viewType = null;
		if (workflow.getContent() == WorkflowContent.RequestPayment
				|| workflow.getContent() == WorkflowContent.RequestPaymentByAccount)
		{
			viewType = ViewType.FileClaim;
		}
		else if (workflow.getContent() == WorkflowContent.RequestPaymentWithPayee
				|| workflow.getContent() == WorkflowContent.RequestPaymentByAccountWithPayee)
		{
			viewType = ViewType.Payees;
		}
		if (viewType != null)
		{
			openScreen(workflow.getUri(), workflow.ScreenTitle, viewType, level);
		}
	}

	public void showToast(CharSequence msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning true keeps the menu displayed; the menu passed in is not changed here.
		return true;
	}

	/**
	 * These four wrappers pair Set or Cancel with the External or Internal alarm type, and all of
	 * them reach applyTimeoutAlarm.
	 */
	protected void setExternalTimeoutAlarm(String logClass, String logMsg)
	{
		applyExternalTimeoutAlarm(logClass, logMsg, AlarmAction.Set);
	}

	protected void applyInternalTimeoutAlarm(String logClass, String logMsg,
			AlarmAction alarmAction)
	{
		applyTimeoutAlarm(logClass, logMsg, alarmAction,
				AlarmType.Internal);
	}

	protected void cancelExternalTimeoutAlarm(String logClass, String logMsg)
	{
		applyExternalTimeoutAlarm(logClass, logMsg, AlarmAction.Cancel);
	}

	protected void setInternalTimeoutAlarm(String logClass, String logMsg)
	{
		applyInternalTimeoutAlarm(logClass, logMsg, AlarmAction.Set);
	}

	protected void cancelInternalTimeoutAlarm(String logClass, String logMsg)
	{
		applyInternalTimeoutAlarm(logClass, logMsg, AlarmAction.Cancel);
	}

	/**
	 * Stays null until setOptionsMenu is called; openScreenForResult reads it to disable the menu.
	 */
	private Menu optionsMenu;

	public Menu getOptionsMenu()
	{
		return optionsMenu;
	}

	/**
	 * Removes the fragment tagged "Dialog", if there is one. commitAllowingStateLoss lets the
	 * removal go through even after state has been saved, and any exception is printed and
	 * swallowed.
	 */
	public void dismissDialogFragment()
	{
		Fragment prev = getSupportFragmentManager().findFragmentByTag("Dialog");
		if (prev != null)
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction().
					remove(prev);
			try
			{
				ft.commitAllowingStateLoss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	public void showDialogFragment(DialogFragment newFragment)
	{
		// Dismisses first so that only the new fragment holds the "Dialog" tag. If show fails, the
		// error is printed and no dialog appears.
		dismissDialogFragment();
		try
		{
			newFragment.show(getSupportFragmentManager(), "Dialog");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public MobileBenefits getMobileBenefits()
	{
		// The cast throws ClassCastException unless the application class is MobileBenefits.
		return (MobileBenefits) getApplication();
	}

	protected void hideKeyboard()
	{
		// Needs R.id.Username in the current layout for its window token. Without it, findViewById
		// returns null and this throws.
		getInputMethodManager().hideSoftInputFromWindow(findViewById( R.id.Username ).getWindowToken(), 0);
	}

	protected boolean isAnyCredentialEntered()
	{
		// True when at least one field has text, while areCredentialsEntered needs both. For
		// example, username "a" and an empty password give true here and false there.
		return !isUsernameEmpty() || !isPasswordEmpty();
	}

	/**
	 * Controls how screenshots will behave for this activity.
	 * @param savedInstanceState Bundle. The stored bundle.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// FLAG_SECURE marks the window content as secure, which blocks screenshots of this screen.
		if (! AppSettings.getInstance().getBooleanParameter(AppSettings.allowScreenshotsKey))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
	                WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		super.onRestoreInstanceState(savedInstanceState );

		final String ANDROID_SAVED_DIALOGS = "android:savedDialogs";
		// Removes the framework's "android:savedDialogs" bundle from the state after super has
		// restored from it.
		if( savedInstanceState.getBundle(ANDROID_SAVED_DIALOGS) != null )
		{
			savedInstanceState.remove(ANDROID_SAVED_DIALOGS);
		}
	}

	protected boolean areCredentialsEntered()
	{
		return !(isUsernameEmpty() || isPasswordEmpty());
	}

	protected boolean isUsernameEmpty()
	{
		return 0 == ((EditText) findViewById( R.id.Username )).getText().length();
	}

	protected boolean isPasswordEmpty()
	{
		return 0 == ((EditText) findViewById( R.id.Password )).getText().length();
	}
	
	public void returnToHome()
	{
		// setFlags replaces any flags the helper set. With CLEAR_TOP alone, activities above an
		// existing HomeActivity are finished, and the temp file cache is then emptied.
		Intent intent = ScreenIntents.createIntentForUri(this,
				SessionState.getInstance().getHomeUri(), null, HomeActivity.class);
		intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		startActivity(intent);
		TempFileCache.getInstance(this).deleteAllTempFiles();
	}
}
