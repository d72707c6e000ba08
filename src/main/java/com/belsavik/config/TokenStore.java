/*
 * Keeps at most one credential per ServiceType in the map of a lazily created shared instance, and
 * hands out the one that matches a request URI. The store methods wrap raw values into
 * LoginCredentials with a TokenType and put them under a fixed service key, so a later store for
 * the same service replaces the earlier one. getCredential asks ServiceUris to classify the URI
 * and looks up that key.
 */
package com.belsavik.config;

import com.belsavik.auth.LoginCredentials;
import com.belsavik.auth.TokenType;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.gbc.R;

import java.util.HashMap;

public class TokenStore
{
	private HashMap<ServiceType, LoginCredentials> tokens;
	private static TokenStore instance;
	String bearerTokenIdentifier;
	
	private TokenStore()
	{
		tokens = new HashMap<ServiceType, LoginCredentials>();
		// The app context is read on the first getInstance, so it must already exist by then.
		bearerTokenIdentifier = MobileBenefits.getAppContext().getString(R.string.BearerTokenIdentifier);
	}
	
	public static TokenStore getInstance()
	{
		if(instance == null)
		{
			instance = new TokenStore();
		}
		
		return instance;
	}
	
	/**
	 * These factories take (value, name) but pass (type, name, value) to LoginCredentials; keep
	 * that order when adding another one.
	 */
	private static LoginCredentials createIdpTokenCredential(String value, String tokenName)
	{
		return new LoginCredentials(TokenType.IdpToken, tokenName, value);
	}
	
	private static LoginCredentials createIdpAccessCredential(String value, String tokenName)
	{
		return new LoginCredentials(TokenType.IdpAccessToken, tokenName, value);
	}
	
	private static LoginCredentials createUsernamePasswordCredential(String username, String password)
	{
		return new LoginCredentials(TokenType.UsernamePassword, username, password);
	}
	
	private static LoginCredentials createAccessTokenCredential(String value, String tokenName)
	{
		return new LoginCredentials(TokenType.AccessToken, tokenName, value);
	}
	
	private static LoginCredentials createTicketPinCredential(String ticketPin)
	{
		SessionStore sessionStore = SessionStore.getInstance(MobileBenefits.getAppContext());
		// The name is whatever ticket SessionStore holds when this runs, so the ticket must be
		// stored before the pin.
		return new LoginCredentials(TokenType.TicketPin, sessionStore.getTicket(), ticketPin);
	}
	
	public void storeTicketPin(String ticketPin)
	{
		LoginCredentials ticketPinCredential = createTicketPinCredential(ticketPin);
		// IdpService is shared by ticket-pin, username-password and IDP access credentials;
		// getCredential returns whichever of them was stored last.
		tokens.put(ServiceType.IdpService, ticketPinCredential);
	}
	
	public void storeUsernamePassword(String username, String password)
	{
		LoginCredentials usernamePasswordCredential = createUsernamePasswordCredential(username, password);
		tokens.put(ServiceType.IdpService, usernamePasswordCredential);
	}
	
	public void clearTokens()
	{
		tokens.clear();
	}

	public void storeAuthorizationToken(String authorizationToken)
	{
		LoginCredentials tokenCredential = createIdpTokenCredential(authorizationToken, bearerTokenIdentifier);
		tokens.put(ServiceType.AuthorizationServices, tokenCredential);
	}

	public void storeIdpAccessToken(String idpAccessToken)
	{
		LoginCredentials tokenCredential = createIdpAccessCredential(idpAccessToken, bearerTokenIdentifier);
		tokens.put(ServiceType.IdpService, tokenCredential);
	}

	public void storeConsumerToken(String consumerToken)
	{
		LoginCredentials tokenCredential = createAccessTokenCredential(consumerToken, bearerTokenIdentifier);
		tokens.put(ServiceType.ConsumerService, tokenCredential);
	}

	public LoginCredentials getCredential(String uri)
	{
		// Returns null when nothing is stored for the classified service.
		return tokens.get(ServiceUris.getInstance().classifyUri(uri));
	}
}
