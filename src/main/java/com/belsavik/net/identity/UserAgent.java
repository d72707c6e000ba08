/*
 * Builds the user-agent string the app identifies itself with: application name and version, then
 * a list of device and configuration attributes in parentheses, then the operating system name and
 * version. getInstance gathers the values once, from app resources, Build fields, AppSettings and
 * the SessionStore device id, and caches that object in a static field for all later calls. create
 * can also build an instance from explicit values without touching that cache, and toString
 * renders whichever instance it is called on.
 */
package com.belsavik.net.identity;

import android.content.Context;
import android.os.Build;

import com.belsavik.config.AppSettings;
import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.gbc.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the user agent, used to identify the product that is communicating with the server over
 * HTTP.
 */
public class UserAgent {

    private final String productToken;

    private String appName;
    private String appVersion;
    private String osName;
    private String osVersion;
    private Map<UserAgentAttribute, String> attributes;

    /**
     * Filled lazily by getInstance and never replaced, so changes to settings or the device id
     * after the first call are not reflected.
     */
    private static UserAgent instance;

    private UserAgent() {
        super();
        productToken = "lh1-user-agent";
    }

    public static UserAgent getInstance() {
        if (instance == null) {
            Context ctx = MobileBenefits.getAppContext();
            instance = create(ctx.getString(R.string.ApplicationName),
                    MobileBenefits.getAppVersionName(),
                    ctx.getString(R.string.DeviceOperatingSystemName),
                    Build.VERSION.RELEASE,
                    AppSettings.getInstance().getParameter(
                            AppSettings.securityDomainAliasKey),
                    Build.BRAND, Build.MODEL,
                    SessionStore.getInstance(ctx).getDeviceUuid(),
                    ctx.getString(R.string.CommunicationEmployerAlias));
        }
        return instance;
    }

    /**
     * buildAttributes filters the attributes before the name and version fields are set; those
     * four fields may be null, and then they print as null.
     */
    public static UserAgent create(String appName, String appVersion,
                                   String osName, String osVersion,
                                   String securityDomainAlias,
                                   String make, String model, String deviceId,
                                   String employerAlias) {

        Map<UserAgentAttribute, String> attributes = buildAttributes(
                securityDomainAlias, make, model, deviceId, employerAlias);
        UserAgent result = new UserAgent();
        result.setAppName(appName);
        result.setAppVersion(appVersion);
        result.setOsName(osName);
        result.setOsVersion(osVersion);
        result.setAttributes(attributes);
        return result;
    }

    private static Map<UserAgentAttribute, String> buildAttributes(String securityDomainAlias, String make, String model, String deviceId, String employerAlias) {
        Map<UserAgentAttribute, String> attrs = new HashMap<>();
        // The security domain alias is dropped when it is null or empty, while make, model and
        // device id are always added, even when null.
        if (securityDomainAlias != null && securityDomainAlias.length() > 0)
            attrs.put(UserAgentAttribute.SecurityDomainAlias, securityDomainAlias);
        attrs.put(UserAgentAttribute.Make, make);
        attrs.put(UserAgentAttribute.Model, model);
        attrs.put(UserAgentAttribute.DeviceId, deviceId);
        // Unlike the security domain alias, the employer alias is checked only for emptiness, so
        // it must not be null here.
        if (employerAlias.length() != 0)
            attrs.put(UserAgentAttribute.EmployerAlias, employerAlias);
        return attrs;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAttributes(Map<UserAgentAttribute, String> attributes) {
        this.attributes = attributes;
    }

    public String getProductToken() {
        return productToken;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** @return string representation of this user agent. */
    public String toUserAgentString() {
        return toString();
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public String toString() {
        // appName/appVersion (attributes) osName/osVersion
        boolean first = true;
        StringBuilder attrStr = new StringBuilder();
        // Attribute pairs use the Key:value format joined by "; ", and their order follows HashMap
        // iteration, which is not fixed.
        for(Map.Entry<UserAgentAttribute, String> attr : attributes.entrySet()){
            String fmt = first ? "%s:%s" : "; %s:%s";
            String key = String.valueOf(attr.getKey());
            String value = attr.getValue();
            attrStr.append(String.format(fmt, key, value));
            first = false;
        }
        // From this line on, attributes names this local string and shadows the field.
        String attributes = attrStr.toString();
        // For example, App and 1.2 with attributes Make:M; Model:X and Android 13 give "App/1.2
        // (Make:M; Model:X) Android/13".
        return String.format("%s/%s (%s) %s/%s", appName, appVersion, attributes, osName, osVersion);
    }
}
