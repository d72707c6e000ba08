/*
 * Settings are read once from AppSettings when an instance is built, and the token is produced
 * from them. refreshToken fills the token only for RSA IdP logins, and getTokenForService hands it
 * out only for URIs classified as IdP services. The token stays null until a refresh has run.
 */
package com.pelrenia.location;

import android.app.Activity;

import com.b.a.a.l;
import com.belsavik.config.AppSettings;
import com.belsavik.config.LoginTypeChecker;
import com.belsavik.config.ServiceType;
import com.belsavik.config.ServiceUris;

import java.util.Properties;

/**
 * Provides location collection settings and the token collected with them
 * for IdP service requests.
 */

public class LocationConfig {

	/**
	 * No code here reads configuration from settings, so it stays 2 and is sent as "2".
	 */
	private int configuration = 2;

	private int timeout = 2;

	private int bestLocationAge = 3;

	private int maxLocationAge = 2;

	private int maxAccuracy = 100;

	private int addTimestamp = 1;

	private int thresholdValue = 3;

	private String token;

	private static LocationConfig instance;
	
	/**
	 * Public, so an instance made directly holds its own token, apart from the one getInstance
	 * shares.
	 */
	public LocationConfig() {
		loadSettings();
	}

	public static LocationConfig getInstance() {
		if (instance == null)
			instance = new LocationConfig();
		return instance;
	}
	
	/**
	 * The reads run in order inside one try, so one failure stops the rest: if the max accuracy
	 * read throws, timeout and both ages keep their read values while maxAccuracy, addTimestamp
	 * and thresholdValue stay 100, 1 and 3.
	 */
	private void loadSettings() {
		try {
			timeout = AppSettings.getInstance().getIntParameter(AppSettings.rsaTimeoutKey);
			bestLocationAge = AppSettings.getInstance().getIntParameter(AppSettings.rsaBestLocationAgeKey);
			maxLocationAge = AppSettings.getInstance().getIntParameter(AppSettings.rsaMaxLocationAgeKey);
			maxAccuracy = AppSettings.getInstance().getIntParameter(AppSettings.rsaMaxAccuracyKey);
			addTimestamp = AppSettings.getInstance().getIntParameter(AppSettings.rsaAddTimeStampKey);
			thresholdValue = AppSettings.getInstance().getIntParameter(AppSettings.rsaSilentPeriodKey);

		} catch (Exception e) {
			// Settings that cannot be read keep their defaults.
		}
	}

	/**
	 * Each int becomes its decimal string, so maxAccuracy 100 is stored as "100".
	 */
	private Properties buildProperties() {
		Properties props = new Properties();

		props.setProperty("Configuration-key", getConfiguration() + "");
		props.setProperty("Timeout-key", getTimeout()	+ "");
		props.setProperty("Best-location-age-key", getBestLocationAge() + "");
		props.setProperty("Max-location-age-key", getMaxLocationAge() + "");
		props.setProperty("Add-timestamp-key", getAddTimestamp() + "");
		props.setProperty("Max-accuracy-key", getMaxAccuracy() + "");

		return props;

	}

    /**
     * Returns null for non-RSA IdP logins, for any other service type, and while no token has been
     * fetched.
     */
    public String getTokenForService(final String uri) {
        if (!LoginTypeChecker.getInstance().isRsaIdpLogin())
            return null;
        ServiceType type = ServiceUris.getInstance().classifyUri(uri);
        return (type == ServiceType.IdpService) ? token : null;
    }

	public void refreshToken(Activity activity) {
        if (LoginTypeChecker.getInstance().isRsaIdpLogin()) {
            token = fetchToken(activity);
        }
	}

	public int getConfiguration() {
		return configuration;
	}

	/**
	 * The token is read before u() is called, and that read value is what gets returned.
	 */
	public String fetchToken(Activity activity) {
		l lmiInstance = l.a(activity);
		lmiInstance.a(buildProperties());
		String token = lmiInstance.t();
		lmiInstance.u(); // clean up
		return token;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public int getBestLocationAge() {
		return bestLocationAge;
	}

	public int getMaxLocationAge() {
		return maxLocationAge;
	}

	public int getMaxAccuracy() {
		return maxAccuracy;
	}

	public int getAddTimestamp() {
		return addTimestamp;
	}

}
