package com.belsavik.auth;

/**
 * The values of the CredentialType setting.
 */
public enum LoginMethod {
    UsernamePassword,
    TicketPin,
    RsaIdpWebview,
    RsaIdpNative
}
