package com.pelrenia.model;

/**
 * A token the services answer with as a bare string element.
 */
public class TokenResponse {

    private final String token;

    public TokenResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
