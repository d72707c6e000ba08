/*
 * Holds the authentication bundle of the current sign-in in one lazily created shared instance,
 * and reports which pending step that bundle holds. The three step bundles are checked in a fixed
 * order: SecurityQuestionsBundle first, then LoginInformationBundle, then
 * RsaSecurityChallengeBundle. The first non-null one decides both the screen and the challenge
 * code. Callers clear a bundle once its step is done, which lets the next one in that order
 * surface.
 */
package com.belsavik.config;

import com.belsavik.consumer.AuthInfoBundle;
import com.belsavik.resource.Screen;

public class AuthSession
{
	private static AuthSession instance;
	private AuthInfoBundle authInfo;
	
	private AuthSession() { }
	
	public static AuthSession getInstance()
	{
		if (instance == null)
		{
			instance = new AuthSession();
		}
		
		return instance;
	}
	
	public void setAuthInfo(AuthInfoBundle authInfo)
	{
		this.authInfo = authInfo;
	}
	
	public AuthInfoBundle getAuthInfo()
	{
		return authInfo;
	}
	
	/**
	 * Returns null when no auth info is set or none of the three bundles is present.
	 */
	public Screen getCurrentScreen()
	{
		Screen screen = null;
		if (getAuthInfo() != null)
		{
			if (getAuthInfo().getSecurityQuestionsBundle() != null)
			{
				screen = getAuthInfo().getSecurityQuestionsBundle().getScreen();
			}
			else if (getAuthInfo().getLoginInformationBundle() != null)
			{
				screen = getAuthInfo().getLoginInformationBundle().getScreen();
			}
			else if (getAuthInfo().getRsaSecurityChallengeBundle() != null)
			{
				screen = getAuthInfo().getRsaSecurityChallengeBundle().getScreen();
			}
		}
		return screen;
	}
	
	// Code of the pending authentication step; 0 when none is pending
	public int getSecurityChallengeType()
	{
		if (getAuthInfo() != null)
		{
			if (getAuthInfo().getSecurityQuestionsBundle() != null)
			{
				return 128;
			}
			else if (getAuthInfo().getLoginInformationBundle() != null)
			{
				return 129;
			}
			else if (getAuthInfo().getRsaSecurityChallengeBundle() != null)
			{
				return 130;
			}
		}
		return 0;
	}
	
	public void clearSecurityQuestions()
	{
		if (getAuthInfo() != null)
		{
			getAuthInfo().setSecurityQuestionsBundle(null);
		}
	}
	
	public void clearLoginInformation()
	{
		if (getAuthInfo() != null)
		{
			getAuthInfo().setLoginInformationBundle(null);
		}
	}
	
	public void clearRsaSecurityChallenge()
	{
		if (getAuthInfo() != null)
		{
			getAuthInfo().setRsaSecurityChallengeBundle(null);
		}
	}
}
