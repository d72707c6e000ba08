/*
 * Turns screen descriptions into UI classes. List items and screen contents are mapped to a
 * ViewType, and each ViewType is then mapped to an activity class to launch and to a new fragment
 * to show. Null or unmapped input falls back to ViewType.Generic, ActivityScreen and
 * ScreenFragment, so an unknown value still opens a generic screen instead of failing. The two
 * ViewType switches must be kept in step by hand: a type added to only one of them gets a specific
 * activity with the generic fragment, or the reverse. For example, ListItemContent.NewExpense
 * becomes CreateExpense, which opens ExpenseOptionsActivity with an ExpenseOptionsFragment.
 */
package com.belsavik.config;

import android.support.v4.app.Fragment;

import com.belsavik.mobilebenefits.activity.AccountDetailsActivity;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.DocumentsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsUpdateActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionDisclaimerActivity;
import com.belsavik.mobilebenefits.activity.LoginInfoActivity;
import com.belsavik.mobilebenefits.activity.MessageCenterActivity;
import com.belsavik.mobilebenefits.activity.OneMeActivity;
import com.belsavik.mobilebenefits.activity.QuickViewActivity;
import com.belsavik.mobilebenefits.activity.ResourceDetailActivity;
import com.belsavik.mobilebenefits.activity.SettingsActivity;
import com.belsavik.mobilebenefits.activity.BaseNonLoginActivity;
import com.belsavik.mobilebenefits.fragment.AccountDetailsFragment;
import com.belsavik.mobilebenefits.fragment.ContactUsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment;
import com.belsavik.mobilebenefits.fragment.DocumentsFragment;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsFragment;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsUpdateFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment;
import com.belsavik.mobilebenefits.fragment.HsaTransactionDisclaimerFragment;
import com.belsavik.mobilebenefits.fragment.LoginInfoFragment;
import com.belsavik.mobilebenefits.fragment.MessageCenterFragment;
import com.belsavik.mobilebenefits.fragment.OneMeFragment;
import com.belsavik.mobilebenefits.fragment.QuickViewFragment;
import com.belsavik.mobilebenefits.fragment.ResourceDetailFragment;
import com.belsavik.mobilebenefits.fragment.ScreenFragment;
import com.belsavik.mobilebenefits.fragment.SettingsFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Form;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

/**
 * Has only static methods and keeps no state, so its calls can be made in any order.
 */
public class ScreenFactory
{
	/**
	 * Null, and any ViewType not listed below such as Generic, keep the ActivityScreen default.
	 */
	public static Class<? extends BaseNonLoginActivity> getActivityClass(ViewType viewType)
	{
		// Default to ActivityScreen
		Class<? extends BaseNonLoginActivity> activityClass = ActivityScreen.class;
		
		if (viewType != null)
		{
			switch (viewType)
			{
				case Settings:
					activityClass = SettingsActivity.class;
					break;
				
				case ContactUs:
					activityClass = ContactUsActivity.class;
					break;
					
				case OneMe:
					activityClass = OneMeActivity.class;
					break;
					
				case Documents:
					activityClass = DocumentsActivity.class;
					break;
					
				case MessageCenter:
					activityClass = MessageCenterActivity.class;
					break;

				case Account:
					activityClass = AccountDetailsActivity.class;
					break;
					
				// Dashboard and Payees share ResourceDetailActivity; createFragment pairs both of
				// them with ResourceDetailFragment.
				case Dashboard:
				case Payees:
					activityClass = ResourceDetailActivity.class;
					break;
					
				case HsaTransactionAccounts:
					activityClass = HsaTransactionAccountsActivity.class;
					break;
					
				// Both disclaimers use one activity; they differ only in the fragment that
				// createFragment builds for each.
				case HsaContributionDisclaimer:
				case HsaDistributionDisclaimer:
					activityClass = HsaTransactionDisclaimerActivity.class;
					break;
					
				case CreateExpense:
					activityClass = ExpenseOptionsActivity.class;
					break;
					
				case EditExpense:
					activityClass = ExpenseOptionsUpdateActivity.class;
					break;
				
				case QuickView:
					activityClass = QuickViewActivity.class;
					break;
					
				case DebitCardList:
					activityClass = DebitCardsActivity.class;
					break;
					
				case DebitCardDetails:
					activityClass = DebitCardDetailsActivity.class;
					break;
					
				case DebitCardLostStolen:
					activityClass = DebitCardLostStolenActivity.class;
					break;
					
				case LoginInfo:
					activityClass = LoginInfoActivity.class;
					break;
			}
		}
		
		return activityClass;
	}
	
	/**
	 * Only AccountDetails and Dashboard are mapped; null and every other ScreenContent value give
	 * Generic.
	 */
	public static ViewType toViewTypeFromScreen(ScreenContent screen)
	{
		ViewType viewType = ViewType.Generic;
		
		if (screen != null)
		{
			switch (screen)
			{
				case AccountDetails:
					viewType = ViewType.Account;
					break;
				case Dashboard:
					viewType = ViewType.Dashboard;
					break;				
			}
		}
		
		return viewType;
	}
	
	/**
	 * Several list items can lead to one ViewType. DashboardExpensePayFromAccountGoToPayees and
	 * DashboardExpensePayEobMakePaymentToOptionPayAnotherProvider both give Payees, which then
	 * opens ResourceDetailActivity. Null and unlisted items give Generic.
	 */
	public static ViewType toViewTypeFromListItem(ListItemContent listItem)
	{
		ViewType viewType = ViewType.Generic;
		
		if (listItem != null)
		{
			switch (listItem)
			{
				case Account:
					viewType = ViewType.Account;
					break;
					
				case Dashboard:
					viewType = ViewType.Dashboard;
					break;					
					
				case NewExpense:
					viewType = ViewType.CreateExpense;
					break;
					
				case ExpenseActionsUpdate:
					viewType = ViewType.EditExpense;
					break;
					
				case DashboardExpensePayFromAccountGoToPayees:
					viewType = ViewType.Payees;
					break;
					
				case DashboardExpensePayFromAccountGoToHsa:
					viewType = ViewType.HsaTransactionAccounts;
					break;
					
				case DashboardExpensePayEobMakePaymentToOptionPayAnotherProvider:
					viewType = ViewType.Payees;
					break;
			}
		}
		
		return viewType;
	}
	
	/**
	 * Only the two disclaimer cases use the form; every other case builds its fragment without it.
	 */
	public static Fragment createFragment(ViewType viewType, Form form)
	{
		// Built up front as the default and replaced when the switch matches, so null or an
		// unlisted type returns a plain ScreenFragment.
		Fragment fragment = new ScreenFragment();			
		
		if (viewType != null)
		{
			switch (viewType)
			{
				case Settings:
					fragment = new SettingsFragment();
					break;
				
				case ContactUs:
					fragment = new ContactUsFragment();
					break;
					
				case OneMe:
					fragment = new OneMeFragment();
					break;
					
				case Documents:
					fragment = new DocumentsFragment();
					break;
					
				case MessageCenter:
					fragment = new MessageCenterFragment();
					break;
					
				case Account:
					fragment = new AccountDetailsFragment();
					break;
					
				case Dashboard:
				case Payees:
					fragment = new ResourceDetailFragment();
					break;
					
				case HsaTransactionAccounts:
					fragment = new HsaTransactionAccountsFragment();
					break;
					
				// The disclaimer fragment is set up from a title string, a message string for when
				// the image cannot be saved, the contribution disclaimer URI read from ServiceUris
				// at this moment, and the form.
				case HsaContributionDisclaimer:
					fragment = HsaTransactionDisclaimerFragment.newInstance(
							R.string.fragment_hsa_contribution_disclaimer_title,
							R.string.fragment_hsa_transaction_contribution_disclaimer_image_cannot_be_saved_message,
							ServiceUris.getInstance().getContributionDisclaimerUri(),
							form);
					break;
					
				// Same fragment as above, given the distribution title, message and URI instead.
				case HsaDistributionDisclaimer:
					fragment = HsaTransactionDisclaimerFragment.newInstance(
							R.string.fragment_hsa_distribution_disclaimer_title,
							R.string.fragment_hsa_transaction_distribution_disclaimer_image_cannot_be_saved_message,
							ServiceUris.getInstance().getDistributionDisclaimerUri(),
							form);
					break;
					
				case CreateExpense:
					fragment = new ExpenseOptionsFragment();
					break;
					
				case EditExpense:
					fragment = new ExpenseOptionsUpdateFragment();
					break;
					
				case QuickView:
					fragment = new QuickViewFragment();
					break;
				
				case DebitCardList:
					fragment = new DebitCardsFragment();
					break;
					
				case DebitCardDetails:
					fragment = new DebitCardDetailsFragment();
					break;
				
				case DebitCardLostStolen:
					fragment = new DebitCardLostStolenFragment();
					break;
					
				case LoginInfo:
					fragment = new LoginInfoFragment();
					break;
			}
		}
		
		return fragment;
	}
}
