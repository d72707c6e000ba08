/*
 * Switches every password list item found in a login result, a screen or a list to the Password
 * text format, changing the items in place. maskPasswords picks the path from the given class. A
 * login result fans out to the screens of its login-information, security-question and RSA
 * challenge bundles, skipping any bundle that is null. ResourceQuery finds the password items in
 * each screen or list.
 */
package com.belsavik.config;

import com.belsavik.consumer.AuthInfoBundle;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.LoginInformationBundle;
import com.belsavik.consumer.RsaSecurityChallengeBundle;
import com.belsavik.consumer.SecurityQuestionsBundle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.TextFieldInputFormat;

import java.util.ArrayList;

public class PasswordMasker
{
	private static void maskLoginResultPasswords(ConsumerLoginResult loginResult)
	{
		AuthInfoBundle authInfoBundle = loginResult.getAuthInfoBundle();
		if (authInfoBundle != null)
		{
			LoginInformationBundle loginInformationBundle = authInfoBundle.getLoginInformationBundle();
			if (loginInformationBundle != null)
			{
				maskScreenPasswords(loginInformationBundle.getScreen());
			}

			SecurityQuestionsBundle securityQuestionsBundle = authInfoBundle.getSecurityQuestionsBundle();
			if (securityQuestionsBundle != null)
			{
				maskScreenPasswords(securityQuestionsBundle.getScreen());
			}
			
			RsaSecurityChallengeBundle rsaSecurityChallengeBundle = authInfoBundle.getRsaSecurityChallengeBundle();
			if (rsaSecurityChallengeBundle != null)
			{
				maskScreenPasswords(rsaSecurityChallengeBundle.getScreen());
			}
			
		}
	}

	private static void maskListPasswords(List list)
	{
		// Mask the password items.
		setPasswordFormat(ResourceQuery.getPasswordListItems(list));
	}

	private static void maskScreenPasswords(Screen screen)
	{
		// Mask the password items.
		setPasswordFormat(ResourceQuery.getPasswordListItems(screen));
	}

	/**
	 * isAssignableFrom is true when clazz is the named class or one of its supertypes, so passing
	 * Object.class takes the first branch and casts obj to ConsumerLoginResult; a class matching
	 * no branch does nothing.
	 */
	public static <T> void maskPasswords(Class<T> clazz, Object obj)
	{
		if (clazz.isAssignableFrom(ConsumerLoginResult.class))
		{
			maskLoginResultPasswords((ConsumerLoginResult) obj);
		}
		else if (clazz.isAssignableFrom(Screen.class))
		{
			maskScreenPasswords((Screen) obj);
		}
		else if (clazz.isAssignableFrom(List.class))
		{
			maskListPasswords((List) obj);
		}
	}

	/**
	 * Input and TextField are read on every item without null checks.
	 */
	private static void setPasswordFormat(ArrayList<ListItem> listItems)
	{
		for (ListItem listItem : listItems)
		{
			listItem.Input.TextField.setFormat(TextFieldInputFormat.Password);
		}
	}
}
