/*
 * Kinds of stored credential; TicketPin makes LoginCredentials fill ticket and pin.
 */
package com.belsavik.auth;

public enum TokenType {
    IdpToken,
    IdpAccessToken,
    UsernamePassword,
    AccessToken,
    TicketPin
}
