/*
 * Builds a credential set from the pin and ticket fields of a LoginCredentials object, keyed by
 * CredentialType, and renders it as one header string under a fixed logical name. The constructor
 * is private, so create is the only way to obtain an instance.
 */
package com.belsavik.net.identity;

import com.belsavik.auth.LoginCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates credential values, referenced by logical name that is included in HTTP requests.
 */
public class Credentials {

    private final String name;
    private Map<CredentialType, String> values;

    private Credentials() {
        super();
        name = "lh1-mobile-credentials";
    }

    public static Credentials create(LoginCredentials cred) {
        Map<CredentialType, String> values = buildValues(cred);
        Credentials result = new Credentials();
        result.setValues(values);
        return result;
    }

    private static Map<CredentialType, String> buildValues(LoginCredentials cred) {
        Map<CredentialType, String> values = new HashMap<CredentialType, String>();
        values.put(CredentialType.Pin, cred.pin);
        values.put(CredentialType.Ticket, cred.ticket);
        return values;
    }

    public String getName() {
        return name;
    }

    public void setValues(Map<CredentialType, String> credentialValues) {
        this.values = credentialValues;
    }

    /** @return string representation of these credentials. */
    public String toHeaderValue() {
        return toString();
    }

    @Override
    public String toString() {
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        // Entries are joined as Key:value separated by "; ", so {Pin→1234, Ticket→abc} gives
        // "Pin:1234; Ticket:abc". HashMap iteration order is unspecified, so the two pairs may
        // come out reversed, and a null value prints as null.
        for(Map.Entry<CredentialType, String> attr : values.entrySet()){
            String fmt = first ? "%s:%s" : "; %s:%s";
            String key = String.valueOf(attr.getKey());
            String value = attr.getValue();
            builder.append(String.format(fmt, key, value));
            first = false;
        }
        return builder.toString();
    }
}
