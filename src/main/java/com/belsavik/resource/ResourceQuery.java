/*
 * Static lookups over a Screen's Lists, their ListItems and the ListItems' Workflows, choosing
 * entries by a content value, by style, or by membership in fixed groups of content values.
 * Single-value overloads wrap the value in a one-element ArrayList and delegate to the ArrayList
 * version, so content matching always comes down to ArrayList.contains on the entry's
 * getContent(). The getFirst methods return the earliest match in iteration order or null, the
 * getListItems, getLists and getWorkflows methods collect every match in order into a new
 * ArrayList, and the filter and remove methods change the passed-in List or ListItems collection
 * in place. No state is kept between calls, and each group builder returns a new ArrayList.
 */
package com.belsavik.resource;

import java.util.ArrayList;

public class ResourceQuery {

	/**
	 * Keeps only the items whose content is in the documents group and replaces list.ListItems
	 * with a new ArrayList of them, in their original order.
	 */
	public static void filterDocumentsListItems(List list) {
		ArrayList<ListItemContent> listItemContents = getDocumentsListItemContents();
		filterListItems(listItemContents, list);
	}

	/**
	 * A null ListItems becomes an empty ArrayList, not null, so callers can iterate list.ListItems
	 * afterwards. list itself must be non-null.
	 */
	private static void filterListItems(ArrayList<ListItemContent> listItemContents, List list) {
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		if (null != list.ListItems) {
			listItems = getListItems(listItemContents, list.ListItems);
		}
		list.ListItems = listItems;
	}

	/**
	 * The documents group: the two contents that filterDocumentsListItems keeps.
	 */
	public static ArrayList<ListItemContent> getDocumentsListItemContents() {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();

		listItemContents.add(ListItemContent.ViewMobileAgreement);
		listItemContents.add(ListItemContent.ViewPrivacyPolicy);

		return listItemContents;
	}

	/**
	 * A null screen yields null. Otherwise this returns the first List in screen.Lists whose
	 * content equals listContent.
	 */
	public static List getFirstList(ListContent listContent, Screen screen) {
		List list = null;

		if (null != screen) {
			list = getFirstList(listContent, screen.Lists);
		}

		return list;
	}

	public static List getFirstList(ListContent listContent, ArrayList<List> lists) {
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(listContent);
		return getFirstList(listContents, lists);
	}

	/**
	 * Scans in lists order and stops at the first List whose content is in listContents. A null
	 * lists returns null, and no match also returns null.
	 */
	public static List getFirstList(ArrayList<ListContent> listContents, ArrayList<List> lists) {
		List fistList = null;

		if (null != lists) {
			for (List list : lists) {
				if (listContents.contains(list.getContent())) {
					fistList = list;
					break;
				}
			}
		}

		return fistList;
	}

	/**
	 * Goes through lists in order and, inside each one, its items in order. It returns the List
	 * that holds the first item whose style is identical (==) to listItemStyle. lists and every
	 * ListItems must be non-null here.
	 */
	public static List getFirstListContainingListItem(ListItemStyle listItemStyle, ArrayList<List> lists) {
		List fistList = null;

		for (List list : lists) {
			for (ListItem listItem : list.ListItems) {
				if (listItemStyle == listItem.getStyle()) {
					return list;
				}
			}
		}

		return fistList;
	}

	/**
	 * Takes lists in screen order and returns the first matching item found. screen and
	 * screen.Lists must be non-null. A List with null ListItems is passed over because the inner
	 * overload returns null for it.
	 */
	public static ListItem getFirstListItem(ListItemContent listItemContent, Screen screen) {
		ListItem listItem = null;
		for (List list : screen.Lists) {
			listItem = getFirstListItem(listItemContent, list.ListItems);
			if (null != listItem) {
				break;
			}
		}

		return listItem;
	}

	public static ListItem getFirstListItem(ListItemContent listItemContent, ArrayList<ListItem> listItems) {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(listItemContent);
		return getFirstListItem(listItemContents, listItems);
	}

	/**
	 * Compares styles with ==, so it checks identity rather than equals. A null listItems returns
	 * null.
	 */
	public static ListItem getFirstListItem(ListItemStyle listItemStyle, ArrayList<ListItem> listItems) {
		ListItem fistListItem = null;

		if (null != listItems) {
			for (ListItem listItem : listItems) {
				if (listItemStyle == listItem.getStyle()) {
					fistListItem = listItem;
					break;
				}
			}
		}

		return fistListItem;
	}

	/**
	 * Returns the first item whose content is in listItemContents, or null when listItems is null
	 * or nothing matches.
	 */
	public static ListItem getFirstListItem(ArrayList<ListItemContent> listItemContents,
			ArrayList<ListItem> listItems) {
		ListItem fistListItem = null;

		if (null != listItems) {
			for (ListItem listItem : listItems) {
				if (listItemContents.contains(listItem.getContent())) {
					fistListItem = listItem;
					break;
				}
			}
		}

		return fistListItem;
	}

	public static ListItem getFirstUploadReceiptListItem(ArrayList<ListItem> listItems) {
		return getFirstListItem(getUploadReceiptsListItemContents(), listItems);
	}

	/**
	 * Any member of the upload-receipts group counts. For lists with contents
	 * ExpenseOptionsReceipts and then ClaimOptionsReceipts, the first of the two is returned.
	 */
	public static List getFirstUploadReceiptsList(ArrayList<List> lists) {
		return getFirstList(getUploadReceiptsListContents(), lists);
	}

	/**
	 * A null list gives an empty result rather than null, so the Screen overload can addAll for
	 * every list without checks.
	 */
	private static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents, List list) {
		ArrayList<ListItem> listItemsWithMatches = new ArrayList<ListItem>();
		if (null != list) {
			listItemsWithMatches.addAll(getListItems(listItemContents, list.ListItems));
		}

		return listItemsWithMatches;
	}

	/**
	 * Joins the matches list by list, so the result follows screen order. A null screen gives an
	 * empty list, but screen.Lists must be non-null.
	 */
	public static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents, Screen screen) {
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		if (null != screen) {
			for (List list : screen.Lists) {
				listItems.addAll(getListItems(listItemContents, list));
			}
		}

		return listItems;
	}

	/**
	 * Keeps every item whose content is in the group, in order. An item reference that occurs
	 * twice in listItems is added twice.
	 */
	public static ArrayList<ListItem> getListItems(ArrayList<ListItemContent> listItemContents,
			ArrayList<ListItem> listItems) {
		ArrayList<ListItem> listItemsWithMatches = new ArrayList<ListItem>();
		if (null != listItems) {
			for (ListItem listItem : listItems) {
				if (listItemContents.contains(listItem.getContent())) {
					listItemsWithMatches.add(listItem);
				}
			}
		}

		return listItemsWithMatches;
	}

	public static ArrayList<List> getLists(ListContent listContent, ArrayList<List> lists) {
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(listContent);
		return getLists(listContents, lists);
	}

	/**
	 * Same filter applied to Lists: every List whose content is in listContents, in order. A null
	 * lists gives an empty result.
	 */
	public static ArrayList<List> getLists(ArrayList<ListContent> listContents, ArrayList<List> lists) {
		ArrayList<List> listsWithMatches = new ArrayList<List>();

		if (null != lists) {
			for (List list : lists) {
				if (listContents.contains(list.getContent())) {
					listsWithMatches.add(list);
				}
			}
		}

		return listsWithMatches;
	}

	/**
	 * Local-receipt item contents: one each for claim options, the dashboard expense form and
	 * expense options.
	 */
	public static ArrayList<ListItemContent> getLocalReceiptsListItemContents() {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.ClaimOptionLocalReceipt);
		listItemContents.add(ListItemContent.DashboardExpenseFormLocalReceipt);
		listItemContents.add(ListItemContent.ExpenseOptionLocalReceipt);

		return listItemContents;
	}

	public static ArrayList<ListItem> getLocalReceiptsListItems(ArrayList<ListItem> listItems) {
		return getListItems(getLocalReceiptsListItemContents(), listItems);
	}

	/**
	 * Screen contents for which getShouldScreenNavigateToHome answers true.
	 */
	private static ArrayList<ScreenContent> getNavigateToHomeScreenContents() {
		ArrayList<ScreenContent> navigateToHomeScreenContents = new ArrayList<ScreenContent>();

		navigateToHomeScreenContents.add(ScreenContent.ClaimOptions);
		navigateToHomeScreenContents.add(ScreenContent.DashboardExpensePayEobSummary);

		return navigateToHomeScreenContents;
	}

	/**
	 * Password group: the current, new and confirm password fields plus the unenhanced security
	 * question answer.
	 */
	private static ArrayList<ListItemContent> getPasswordListItemContents() {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.LoginInformationOptionsPasswordCurrent);
		listItemContents.add(ListItemContent.LoginInformationOptionsPasswordNew);
		listItemContents.add(ListItemContent.LoginInformationOptionsPasswordConfirm);
		listItemContents.add(ListItemContent.LoginInformationOptionsUnenhancedSecurityQuestionAnswer);

		return listItemContents;
	}

	public static ArrayList<ListItem> getPasswordListItems(List list) {
		return getListItems(getPasswordListItemContents(), list);
	}

	public static ArrayList<ListItem> getPasswordListItems(Screen screen) {
		return getListItems(getPasswordListItemContents(), screen);
	}

	public static ArrayList<ListItemContent> getReceiptsListItemContents() {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.DashboardExpenseReceipt);

		return listItemContents;
	}

	public static ArrayList<ListItem> getReceiptsListItems(ArrayList<ListItem> listItems) {
		return getListItems(getReceiptsListItemContents(), listItems);
	}

	/**
	 * The four WorkflowContent values that getRequestPaymentAndRequestPaymentByAccountWorkflows
	 * collects.
	 */
	private static ArrayList<WorkflowContent> getRequestPaymentAndRequestPaymentByAccountListItemContents() {
		ArrayList<WorkflowContent> workflowContents = new ArrayList<WorkflowContent>();
		workflowContents.add(WorkflowContent.RequestPayment);
		workflowContents.add(WorkflowContent.RequestPaymentByAccount);
		workflowContents.add(WorkflowContent.RequestPaymentWithPayee);
		workflowContents.add(WorkflowContent.RequestPaymentByAccountWithPayee);

		return workflowContents;
	}

	public static ArrayList<Workflow> getRequestPaymentAndRequestPaymentByAccountWorkflows(Screen screen) {
		return getWorkflows(getRequestPaymentAndRequestPaymentByAccountListItemContents(), screen);
	}

	/**
	 * True only for a non-null screen whose content is ClaimOptions or
	 * DashboardExpensePayEobSummary. A screen with CustomText content never matches.
	 */
	public static boolean getShouldScreenNavigateToHome(Screen screen) {
		boolean shouldScreenNavigateToHome = false;
		if (null != screen) {
			if (getNavigateToHomeScreenContents().contains(screen.getContent())) {
				shouldScreenNavigateToHome = true;
			}
		}

		return shouldScreenNavigateToHome;
	}

	public static ArrayList<ListContent> getUploadReceiptsListContents() {
		ArrayList<ListContent> listContents = new ArrayList<ListContent>();
		listContents.add(ListContent.ClaimOptionsReceipts);
		listContents.add(ListContent.DashboardExpenseFormReceipts);
		listContents.add(ListContent.ExpenseOptionsReceipts);

		return listContents;
	}

	public static ArrayList<ListItemContent> getUploadReceiptsListItemContents() {
		ArrayList<ListItemContent> listItemContents = new ArrayList<ListItemContent>();
		listItemContents.add(ListItemContent.ClaimOptionHasAttachedReceipt);
		listItemContents.add(ListItemContent.DashboardExpenseFormHasAttachedReceipt);
		listItemContents.add(ListItemContent.ExpenseOptionHasAttachedReceipt);

		return listItemContents;
	}

	public static ArrayList<Workflow> getWorkflows(WorkflowContent workflowContent, Screen screen) {
		ArrayList<WorkflowContent> workflowContents = new ArrayList<WorkflowContent>();
		workflowContents.add(workflowContent);
		return getWorkflows(workflowContents, screen);
	}

	/**
	 * Walks screen, then Lists, then ListItems, then Workflows, skipping a null at every level. It
	 * collects each workflow whose content is in the group, in traversal order. It is the only
	 * search here that tolerates null elements inside the collections.
	 */
	public static ArrayList<Workflow> getWorkflows(ArrayList<WorkflowContent> workflowContents, Screen screen) {
		ArrayList<Workflow> workflowsWithMatches = new ArrayList<Workflow>();

		if (null != screen) {
			ArrayList<List> lists = screen.Lists;
			if (null != lists) {
				for (List list : lists) {
					if (null != list) {
						ArrayList<ListItem> listItems = list.ListItems;
						if (null != listItems) {
							for (ListItem listItem : listItems) {
								if (null != listItem) {
									ArrayList<Workflow> workflows = listItem.Workflows;
									if (null != workflows) {
										for (Workflow workflow : workflows) {
											if (null != workflow) {
												if (workflowContents.contains(workflow.getContent())) {
													workflowsWithMatches.add(workflow);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return workflowsWithMatches;
	}

	/**
	 * Removes only the first matching item. A null listItems makes the lookup return null, so
	 * nothing is removed and nothing is thrown. remove(Object) uses equals, so it drops the first
	 * element equal to the found item.
	 */
	public static void removeFirstListItem(ArrayList<ListItemContent> listItemContents, ArrayList<ListItem> listItems) {
		ListItem listItem = getFirstListItem(listItemContents, listItems);
		if (null != listItem) {
			listItems.remove(listItem);
		}
	}

	public static void removeFirstUploadReceiptListItem(ArrayList<ListItem> listItems) {
		removeFirstListItem(getUploadReceiptsListItemContents(), listItems);
	}

	/**
	 * Removes the first item whose style is identical to listItemStyle. A null listItems or no
	 * match leaves everything unchanged.
	 */
	public static void removeListItem(ListItemStyle listItemStyle, ArrayList<ListItem> listItems) {
		ListItem listItem = getFirstListItem(listItemStyle, listItems);
		if (null != listItem) {
			listItems.remove(listItem);
		}
	}
}
