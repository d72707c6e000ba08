/*
 * Resolves named configuration values through one shared instance. getParameter looks each key up
 * in three places in order: a bundle parsed from the assets file developer.xml, then the product
 * instance bundle held by StartupStateHolder, then a string resource whose name equals the key.
 * The typed getters build on getParameter and turn missing or unparsable values into false, 0 or
 * null instead of throwing. The parsed developer bundle is cached in the instance once a non-empty
 * file has been read.
 */
package com.belsavik.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.pelrenia.resource.MobileProductInstanceBundle;
import com.belsavik.mobilebenefits.MobileBenefits;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppSettings
{
	/**
	 * Created on the first getInstance call, with no locking.
	 */
	private static AppSettings instance;

	// Keys of parameters looked up in the MobileProductInstanceBundle
	// parameters or, failing that, in the string resources.
	public static String rsaIdpWebviewUriKey = "RsaIdpWebviewUri";

	public static String idpServiceUriKey = "IdpServiceUri";
	public static String authorizationServicesUriKey = "AuthorizationServicesUri";
	public static String authorizationServicesTokensUriPathSegmentKey = "AuthorizationServicesTokensUriPathSegment";
	public static String authorizationServicesTokensElevatePermissionsUriQueryStringKey = "AuthorizationServicesTokensElevatePermissionsUriQueryString";
	public static String consumerServiceUriKey = "ConsumerServiceUri";

	public static String securityDomainAliasKey = "SecurityDomainAlias";
	public static String credentialTypeKey = "CredentialType";
	public static String enableSaveUsernameKey = "EnableSaveUsername";
	public static String canViewQuickViewKey = "CanViewQuickView";
	public static String allowScreenshotsKey = "AllowScreenshots";

	public static String contactInformationEmailAddressKey = "ContactInformationEmailAddress";
	public static String contactInformationPhoneNumberKey = "ContactInformationPhoneNumber";
	public static String contactInformationTtyPhoneNumberKey = "ContactInformationTtyPhoneNumber";

	public static String rsaTimeoutKey = "RsaTimeout";
	public static String rsaBestLocationAgeKey = "RsaBestLocationAge";
	public static String rsaMaxLocationAgeKey = "RsaMaxLocationAge";
	public static String rsaMaxAccuracyKey = "RsaMaxAccuracy";
	public static String rsaAddTimeStampKey = "RsaAddTimeStamp";
	public static String rsaSilentPeriodKey = "RsaSilentPeriod";

	// Color parameter keys.
	public static String colorAndroid1MeTextKey = "Color_Android_1MeText";
	public static String colorAndroidAllAccountTitleKey = "Color_Android_All_Account_Title";
	public static String colorAndroidBackgroundHeaderKey = "Color_Android_BackgroundHeader";
	public static String colorAndroidClaimReasonTextKey = "Color_Android_ClaimReasonText";
	public static String colorAndroidErrorMessageKey = "Color_Android_ErrorMessage";
	public static String colorAndroidGrayButtonForegroundKey = "Color_Android_Gray_Button_Foreground";
	public static String colorAndroidHintKey = "Color_Android_Hint";
	public static String colorAndroidList1Key = "Color_Android_List1";
	public static String colorAndroidList2Key = "Color_Android_List2";
	public static String colorAndroidListSeparatorKey = "Color_Android_ListSeparator";
	public static String colorAndroidListViewSeparatorKey = "Color_Android_ListViewSeparator";
	public static String colorAndroidPrimaryClickableKey = "Color_Android_PrimaryClickable";
	public static String colorAndroidRedKey = "Color_Android_Red";
	public static String colorAndroidRequiredFieldIndicatorKey = "Color_Android_RequiredFieldIndicator";
	public static String colorAndroidSummaryTextValueKey = "Color_Android_Summary_TextValue";
	public static String colorAndroidTextValueKey = "Color_Android_TextValue";
	public static String colorAndroidTitleKey = "Color_Android_Title";
	public static String colorAndroidTitleDarkKey = "Color_Android_Title_Dark";
	public static String colorAndroidTransparentKey = "Color_Android_Transparent";

	/**
	 * Cache of the parsed developer.xml; it stays null while the asset is missing or empty, so
	 * each lookup then tries to read the file again.
	 */
	private MobileProductInstanceBundle developerBundle;

	public static AppSettings getInstance()
	{
		if (instance == null)
		{
			instance = new AppSettings();
		}

		return instance;
	}

	/**
	 * getIdentifier returns 0 when no string resource has that name, and that case maps to null.
	 */
	private String resolveStringResource(Context context, String key)
	{
		int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return resId != 0 ? context.getString(resId) : null;
	}

	/**
	 * Returns null rather than throwing: AssetManager.open throws when developer.xml is absent,
	 * and that exception, like any read or parse error, is swallowed by the empty catch.
	 */
	private String loadDeveloperParameter(String key)
	{
		String developerValue = null;

		try
		{
			if (developerBundle == null)
			{
				AssetManager assetManager = MobileBenefits.getAppContext().getAssets();
				InputStream developerInputStream = assetManager.open("developer.xml");
				if (developerInputStream == null)
				{
					return developerValue; // fail gracefully
				}

				// Parse the assets/developer.xml file into a
				// MobileProductInstanceBundle object.
				BufferedReader reader = new BufferedReader(new InputStreamReader(developerInputStream));
				StringBuilder out = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null)
				{
					out.append(line);
					// readLine strips line terminators, so each line gets a '\n' back before the
					// text is parsed.
					out.append('\n');
				}
				reader.close();

				if (out.length() > 0)
				{
					developerBundle = MobileProductInstanceBundle.fromXmlString(out.toString());
				}
				else
				{
					return developerValue;
				}
			}

			if (developerBundle != null)
			{
				developerValue = developerBundle.getParameter(key);
			}
		}
		catch (Exception ex)
		{
		}

		return developerValue;
	}

	public String getParameter(String key)
	{
		// A value from developer.xml wins over both other sources; only a null there falls through
		// to the product bundle and then the string resources.
		String value = loadDeveloperParameter(key);
		if (value == null)
		{
			// Check the Product Instance Settings just in case.
			MobileProductInstanceBundle bundle = StartupStateHolder.getInstance().getProductInstanceBundle();
			if (bundle != null)
			{
				value = bundle.getParameter(key);
				if (value != null)
				{
					return value;
				}
			}

			// Fall back to the string resource named by the key.
			value = resolveStringResource(MobileBenefits.getAppContext(), key);
		}
		
		return value;
	}

	/**
	 * Only a value equal to "true", ignoring case, gives true; null, "yes" or "1" all give false.
	 */
	public boolean getBooleanParameter(String key)
	{
		String value = getParameter(key);
		return value != null && Boolean.parseBoolean(value);
	}

	/**
	 * Also returns 0 for a missing key, because parseInt throws NumberFormatException on null, so
	 * a stored 0 and an absent value look the same to callers.
	 */
	public int getIntParameter(String key)
	{
		String value = getParameter(key);

		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	public int getColorParameter(String key)
	{
		String value = getParameter(key);
		if (value == null)
		{
			return 0;
		}
		// For example "FF0000" becomes "#FF0000" and parses to opaque red, 0xFFFF0000.
		if (!value.startsWith("#"))
		{
			// Color.parseColor expects a leading '#'.
			value = "#" + value;
		}

		// A name such as "red" becomes "#red" and fails here, returning 0, because parseColor
		// throws IllegalArgumentException on input it cannot read.
		try
		{
			return Color.parseColor(value);
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/**
	 * Returns null whenever getColorParameter gives 0, which covers a missing or bad value and
	 * also a real fully transparent color such as "#00000000".
	 */
	public ColorDrawable getColorDrawableParameter(String key)
	{
		int color = getColorParameter(key);
		return color != 0 ? new ColorDrawable(color) : null;
	}
}
