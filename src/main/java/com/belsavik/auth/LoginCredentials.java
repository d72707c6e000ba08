package com.belsavik.auth;

/**
 * One stored credential: a username and password, a ticket and PIN, or a named token.
 */
public class LoginCredentials {

    public final TokenType tokenType;
    public final String name;
    public final String value;
    public final String ticket;
    public final String pin;

    public LoginCredentials(TokenType tokenType, String name, String value) {
        this.tokenType = tokenType;
        this.name = name;
        this.value = value;
        boolean isTicketPin = (tokenType == TokenType.TicketPin);
        this.ticket = isTicketPin ? name : null;
        this.pin = isTicketPin ? value : null;
    }

    /**
     * The Basic-auth user name, qualified by the security domain when one is set.
     */
    public String getUsername(String securityDomainAlias) {
        if (securityDomainAlias == null || securityDomainAlias.isEmpty()) {
            return name;
        }
        return securityDomainAlias + "\\" + name;
    }
}
