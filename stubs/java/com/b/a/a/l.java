// Stand-in for the RSA device-fingerprint SDK that LocationConfig calls: outside code that no
// registry serves, with its obfuscated names kept. The fingerprint is computed from the device's
// own data and the properties the app applies.
package com.b.a.a;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.util.Properties;
import java.util.TreeMap;

public class l {

    private final Activity activity;
    private Properties properties = new Properties();

    private l(Activity activity) {
        this.activity = activity;
    }

    public static l a(Activity activity) {
        return new l(activity);
    }

    public void a(Properties properties) {
        this.properties = properties;
    }

    /**
     * The device's identity and the applied properties, as sorted key=value pairs.
     */
    public String t() {
        TreeMap<String, String> values = new TreeMap<String, String>();
        values.put("Manufacturer", Build.MANUFACTURER);
        values.put("Model", Build.MODEL);
        values.put("OsVersion", Build.VERSION.RELEASE);
        values.put("AndroidId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        for (String name : properties.stringPropertyNames()) {
            values.put(name, properties.getProperty(name));
        }
        StringBuilder fingerprint = new StringBuilder();
        for (String name : values.keySet()) {
            if (fingerprint.length() > 0) {
                fingerprint.append('&');
            }
            fingerprint.append(name).append('=').append(values.get(name));
        }
        return fingerprint.toString();
    }

    public void u() {
        properties = new Properties();
    }
}
