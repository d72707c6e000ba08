/*
 * Answers which login method the app is set up for. Each call reads the credential type setting
 * from AppSettings and maps it to a LoginMethod, and nothing is cached, so a changed setting
 * counts on the next check.
 */
package com.belsavik.config;

import com.belsavik.auth.LoginMethod;

public class LoginTypeChecker
{
	private static LoginTypeChecker instance;
	
	public static LoginTypeChecker getInstance()
	{
		if (instance == null)
		{
			instance = new LoginTypeChecker();
		}
		
		return instance;
	}
	
	/**
	 * valueOf needs an exact, case-sensitive name. A null or unknown string throws, the exception
	 * is swallowed and null is returned, so every check then gives false.
	 */
	private static LoginMethod getLoginType()
	{	
		LoginMethod method = null;
		String methodString = AppSettings.getInstance().getParameter(AppSettings.credentialTypeKey);
		try
		{
			method = LoginMethod.valueOf(methodString);
		}
		catch (Exception e) { }
		
		return method;
	}
	
	public boolean usesPasswordLogin()
	{
		// RsaIdpNative counts both as password login and as RsaIdp login.
		return (getLoginType() == LoginMethod.UsernamePassword || getLoginType() == LoginMethod.RsaIdpNative);
	}
	
	public boolean isTicketPinLogin()
	{
		if (getLoginType() == LoginMethod.TicketPin)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isRsaIdpLogin()
	{
		if (getLoginType() == LoginMethod.RsaIdpWebview || getLoginType() == LoginMethod.RsaIdpNative)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isRsaIdpWebviewLogin()
	{
		if (getLoginType() == LoginMethod.RsaIdpWebview)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
