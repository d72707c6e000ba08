/*
 * Persists login session data in one private SharedPreferences file: an auth ticket, an optional
 * saved username with its flag, a device UUID, an external-timeout flag and a product instance
 * bundle stored as XML. The file name and three of the key names come from string resources; the
 * rest are fixed in the class. Every public write opens its own Editor and commits synchronously
 * before returning.
 */
package com.belsavik.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pelrenia.resource.MobileProductInstanceBundle;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.gbc.R;

import java.util.UUID;

public class SessionStore
{
	private static SessionStore instance;

	/**
	 * Preferences file shared by every read and write in this class.
	 */
	private SharedPreferences preferences;
	private String ticketKey;
	private String deviceUuidKey;
	/**
	 * Boolean flag that getDeviceUuid checks before reading the UUID string itself.
	 */
	private String deviceUuidExistsKey;
	private final String saveUsernameKey = "SaveUsername";
	private final String usernameKey = "Username";
	private final String externalTimeoutElapsedKey = "IsExternalTimeoutElapsed";
	private final String productBundleKey = "MobileProductInstanceBundle";

	private SessionStore(SharedPreferences preferences, String ticketKey, String deviceUuidExistsKey, String deviceUuidKey)
	{
		this.preferences = preferences;
		this.ticketKey = ticketKey;
		this.deviceUuidExistsKey = deviceUuidExistsKey;
		this.deviceUuidKey = deviceUuidKey;
	}

	/**
	 * The context is used only on the first call; later calls return the cached instance and
	 * ignore their argument.
	 */
	public static SessionStore getInstance(Context context)
	{
		if (instance == null)
		{
			SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.OtherLoginPreferences), Context.MODE_PRIVATE);
			String ticketKey = context.getString(R.string.OtherTicketKey);
			String deviceUuidExistsKey = context.getString(R.string.OtherDeviceUuidExists);
			String deviceUuidKey = context.getString(R.string.OtherDeviceUuidKey);
			instance = new SessionStore(preferences, ticketKey, deviceUuidExistsKey, deviceUuidKey);
		}

		return instance;
	}

	/**
	 * These helpers only stage changes on the given Editor; the caller must commit.
	 */
	private void removeUsername(Editor editor)
	{
		editor.remove(usernameKey);
	}

	private void putUsername(Editor editor, String username)
	{
		editor.putString(usernameKey, username);
	}

	private void putSaveUsername(Editor editor, boolean saveUsername)
	{
		editor.putBoolean(saveUsernameKey, saveUsername);
	}

	/**
	 * Writes the UUID and its flag in one commit, so the flag is set together with the string.
	 */
	private void saveDeviceUuid(String deviceUuid)
	{
		Editor editor = preferences.edit();
		editor.putString(deviceUuidKey, deviceUuid);
		editor.putBoolean(deviceUuidExistsKey, true);
		editor.commit();
	}

	private boolean isDeviceUuidExists()
	{
		return preferences.getBoolean(deviceUuidExistsKey, false);
	}

	private void generateDeviceUuid()
	{
		UUID uuid = UUID.randomUUID();
		String deviceUuid = uuid.toString();
		saveDeviceUuid(deviceUuid);
	}

	private void removeSaveUsername()
	{
		Editor editor = preferences.edit();
		editor.remove(saveUsernameKey);
		editor.commit();
	}

	private void removeUsernameEntry()
	{
		Editor editor = preferences.edit();
		removeUsername(editor);
		editor.commit();
	}

	/**
	 * Returns null when nothing was saved; otherwise the stored XML is parsed again on each call.
	 */
	public MobileProductInstanceBundle getProductBundle()
	{
		String activeInstanceXml = preferences.getString(productBundleKey, null);

		MobileProductInstanceBundle bundle = null;
		if (activeInstanceXml != null)
		{
			bundle = MobileProductInstanceBundle.fromXmlString(activeInstanceXml);
		}

		return bundle;
	}

	/**
	 * Uses two separate commits, so the flag is removed before the username.
	 */
	public void clearSavedCredentials()
	{
		removeSaveUsername();
		removeUsernameEntry();
	}

	/**
	 * bundle must be non-null, since toXmlString is called on it.
	 */
	public void saveProductBundle(MobileProductInstanceBundle bundle)
	{
		Editor editor = preferences.edit();
		editor.putString(productBundleKey, bundle.toXmlString());
		editor.commit();
	}

	public void saveTicket(String ticket)
	{
		Editor editor = preferences.edit();
		editor.putString(ticketKey, ticket);
		editor.commit();
	}

	/**
	 * Each set and each read of this flag is logged under the "Timeout" tag.
	 */
	public void setExternalTimeoutElapsed(boolean isElapsed)
	{
		Editor editor = preferences.edit();
		editor.putBoolean(externalTimeoutElapsedKey, isElapsed);
		editor.commit();

		ActivityLog.log("Timeout", "IsExternalTimeoutElapsed, Set %s", isElapsed);
	}

	/**
	 * When isSaveUsername is false, any stored username is removed in the same commit that writes
	 * the flag.
	 */
	public void saveUsername(boolean isSaveUsername, String username)
	{
		Editor editor = preferences.edit();
		putSaveUsername(editor, isSaveUsername);
		if (isSaveUsername)
		{
			putUsername(editor, username);
		}
		else
		{
			removeUsername(editor);
		}
		editor.commit();
	}

	/**
	 * Decodes the bytes with the platform default charset, which is UTF-8 on Android.
	 */
	public void saveTicketBytes(byte[] ticket)
	{
		saveTicket(new String(ticket));
	}

	/**
	 * True for any stored ticket, including an empty string.
	 */
	public boolean hasTicket()
	{
		return getTicket() != null;
	}

	public String getTicket()
	{
		return preferences.getString(ticketKey, null);
	}

	public void clearTicket()
	{
		Editor editor = preferences.edit();
		editor.remove(ticketKey);
		editor.commit();
	}

	/**
	 * The first call creates a random UUID and stores it; later calls return that same value until
	 * the preferences are cleared.
	 */
	public String getDeviceUuid()
	{
		if (!isDeviceUuidExists())
		{
			generateDeviceUuid();
		}

		return preferences.getString(deviceUuidKey, null);
	}

	public boolean isSaveUsername()
	{
		return preferences.getBoolean(saveUsernameKey, false);
	}

	public String getUsername()
	{
		return preferences.getString(usernameKey, null);
	}

	public boolean isExternalTimeoutElapsed()
	{
		boolean elapsed = preferences.getBoolean(externalTimeoutElapsedKey, false);

		ActivityLog.log("Timeout", "IsExternalTimeoutElapsed, Get %s", elapsed);

		return elapsed;
	}
}
