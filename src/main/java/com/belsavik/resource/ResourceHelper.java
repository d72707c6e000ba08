/*
 * Static helpers that edit screen, list and list item models in place: they attach actions to the
 * last list item, add and remove local receipt items in the first upload receipts list, turn items
 * into next-page loading placeholders, spread behavior maps over list items and copy validation
 * messages onto matching items. The receipt methods share one piece of state, the linked-resource
 * flag on the token item that ResourceQuery finds as the first upload receipt list item.
 * addLinkedResourceListItem sets that flag, removeLinkedResourceListItem clears it once no local
 * receipt remains, and setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt recomputes it
 * only while it is false.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;

import com.belsavik.config.FileSlotId;
import com.belsavik.consumer.Reason;
import com.belsavik.mobilebenefits.ResourceImages;
import com.belsavik.mobilebenefits.listener.ActionClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ResourceHelper
{
	/**
	 * Display name given to every local receipt item that addLinkedResourceListItem appends.
	 */
	private static String FILE_NAME_CAPTURED_IMAGE = "Mobile Receipt";

	//
	//--- Format action
	//

	public static void addActionsAsListItems(ArrayList<Action> actions, ArrayList<List> lists, ActionClickListener actionAsListItemOnClickListener)
	{
		// Cancel actions are left out of the count, matched case-insensitively; for example
		// [Cancel, Submit] gives 1 and the actions are attached, while [Cancel] alone gives 0 and
		// nothing changes. A null actions list also counts as zero.
		int visibleActionCount = 0;

		if (actions != null)
		{
			for (Action action : actions)
				if (!action.Behavior.equalsIgnoreCase("Cancel"))
					++visibleActionCount;
		}

		if (visibleActionCount > 0)
		{
			// Precondition: when any non-Cancel action exists, lists must hold at least one list,
			// since the last one is read without a size check.
			List lastList = lists.get(lists.size() - 1);

			if (lastList.ListItems != null)
			{
				ListItem lastListItem = null;

				if (lastList.ListItems.size() > 0)
					lastListItem = lastList.ListItems.get(lastList.ListItems.size() - 1);

				// The last item is reused only when it already carries actions, whose list is then
				// replaced; an empty list or a last item without actions gets a new item appended
				// to hold them.
				if ((lastListItem == null) || (lastListItem.Actions == null))
				{
					lastListItem = new ListItem();
					lastList.ListItems.add(lastListItem);
				}

				// The full list, Cancel actions included, is attached; only the count above
				// excluded them.
				lastListItem.Actions = actions;

				for (Action action : actions)
				{
					// Action Submit will be configured with an action as list item on click listener and submit
					//
					if (action.Behavior.equalsIgnoreCase("Submit"))
					{
						// The same listener instance gets setAction once per Submit action, in
						// list order, and each Submit action is wired to that one instance.
						actionAsListItemOnClickListener.setAction(action);
						action.onClickListener = actionAsListItemOnClickListener;
					}
				}
			}
		}
	}

	// Assumes linked resources belong to the first upload receipts list of the screen.
	//
	public static void addLinkedResourceListItem(Screen formResource, FileSlotId fileSlot)
	{
		// With no upload receipts list on the screen, nothing is added and the flag is untouched.
		List receiptsList = ResourceQuery.getFirstUploadReceiptsList(formResource.Lists);

		if (receiptsList != null)
		{
			// The item content depends on which kind of receipts list this is; see
			// getLocalReceiptsListItemContent.
			ListItemContent listItemContent = getLocalReceiptsListItemContent(receiptsList.getContent());
			ListItem receiptListItem = ListItem.CreateLocalImageListItem(
					FILE_NAME_CAPTURED_IMAGE,
					ResourceImages.LocalReceipt,
					fileSlot,
					listItemContent,
					LineImageTag.PreviewImage);

			receiptsList.ListItems.add(receiptListItem);

			// The token item is looked up after the append and dereferenced without a null check,
			// so the receipts list must already contain it.
			ListItem receiptListItemToken = ResourceQuery.getFirstUploadReceiptListItem(receiptsList.ListItems);
			receiptListItemToken.Input.LinkedResource.setHasAtLeastOneLinkedResource(true);
		}
	}

	private static ListItemContent getLocalReceiptsListItemContent(ListContent listContent)
	{
		ListItemContent listItemContent = null;

		// Only these three receipt list contents have a local receipt counterpart; any other
		// content returns null.
		switch (listContent)
		{
			case ClaimOptionsReceipts:
				listItemContent = ListItemContent.ClaimOptionLocalReceipt;
				break;

			case DashboardExpenseFormReceipts:
				listItemContent = ListItemContent.DashboardExpenseFormLocalReceipt;
				break;

			case ExpenseOptionsReceipts:
				listItemContent = ListItemContent.ExpenseOptionLocalReceipt;
				break;
		}

		return listItemContent;
	}

	/**
	 * Same title style and loading image as the line built in convertToNextPageLoadingListItem,
	 * applied here to an existing line.
	 */
	public static void convertToNextPageLoadingLine(Line line, String lineName)
	{
		line.Name = lineName;
		line.setStyle(LineStyle.Title);
		line.setValueImageTag(LineImageTag.Loading);
	}

	public static void convertToNextPageLoadingListItem(ListItem nextPageListItem, String lineName)
	{
		// With no URI and an empty behavior map of its own, tapping the loading item does nothing,
		// while the other items keep the map they share.
		nextPageListItem.setUriAsText(null);
		// Replacing Lines drops the item's earlier content, so only the loading line below is
		// shown.
		nextPageListItem.Lines = new ArrayList<>();

		Line line = new Line();
		line.Name = lineName;
		line.setStyle(LineStyle.Title);
		line.setValueImageTag(LineImageTag.Loading);
		nextPageListItem.Lines.add(line);

		nextPageListItem.setListItemOnClickBehaviorTypeToBehaviorMap(new HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>());
	}

	private static ArrayList<FileSlotId> getFileSlots(ArrayList<ListItem> listItems)
	{
		// One entry per item, in the same order as the items.
		ArrayList<FileSlotId> fileSlots = new ArrayList<>();

		for (ListItem listItem : listItems)
		{
			FileSlotId fileSlotId = listItem.getFileSlot();
			fileSlots.add(fileSlotId);
		}

		return fileSlots;
	}

	private static boolean getIsScreenContentSubmittableAsForm(ScreenContent screenContent)
	{
		// The set is rebuilt on every call and matched by enum equality; a null content is not in
		// it, so it gives false.
		return getSubmittableAsFormScreenContents().contains(screenContent);
	}

	public static boolean getIsScreenSubmittableAsForm(Screen screen)
	{
		// A null screen counts as not submittable.
		boolean isScreenSubmittableAsForm = false;

		if (screen != null)
		{
			ScreenContent screenContent = screen.getContent();

			isScreenSubmittableAsForm = getIsScreenContentSubmittableAsForm(screenContent);
		}

		return isScreenSubmittableAsForm;
	}

	private static ArrayList<ScreenContent> getSubmittableAsFormScreenContents()
	{
		ArrayList<ScreenContent> screenContentsSubmittableAsForm = new ArrayList<>();

		screenContentsSubmittableAsForm.add(ScreenContent.ClaimOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.ExpenseOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.DashboardExpenseForm);
		screenContentsSubmittableAsForm.add(ScreenContent.ExpenseOptionsUpdate);
		screenContentsSubmittableAsForm.add(ScreenContent.LoginInformationOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.SecurityQuestionsOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.ElevatePermissionsOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.HsaDistributionOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.HsaContributionOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.ForgotPasswordForms);
		screenContentsSubmittableAsForm.add(ScreenContent.ForgotUsernameForms);
		screenContentsSubmittableAsForm.add(ScreenContent.RsaSecurityChallengeOptions);
		screenContentsSubmittableAsForm.add(ScreenContent.PayeeForm);
		screenContentsSubmittableAsForm.add(ScreenContent.DashboardExpensePayEobForm);
		screenContentsSubmittableAsForm.add(ScreenContent.DashboardExpensePayEobSummary);

		return screenContentsSubmittableAsForm;
	}

	// Assumes linked resources belong to the first upload receipts list of the screen.
	//
	public static ArrayList<FileSlotId> getUploadReceiptsListLocalReceiptFileSlots(Screen formResource)
	{
		// Stays null when there is no receipts list or its items are null; an existing list with
		// no local receipts gives an empty list instead, so callers must handle both.
		ArrayList<FileSlotId> fileSlots = null;

		List receiptsList = ResourceQuery.getFirstUploadReceiptsList(formResource.Lists);

		if (receiptsList != null)
		{
			ArrayList<ListItem> receiptsListItems = receiptsList.ListItems;

			if (receiptsListItems != null)
			{
				ArrayList<ListItem> localReceiptsListItems = ResourceQuery.getLocalReceiptsListItems(receiptsListItems);

				fileSlots = getFileSlots(localReceiptsListItems);
			}
		}

		return fileSlots;
	}

	public static Uri parseUri(String uriAsText)
	{
		// Null text maps to a null Uri instead of being passed to Uri.parse.
		return (uriAsText != null) ? Uri.parse(uriAsText) : null;
	}

	// Assumes linked resources belong to the first upload receipts list of the given lists.
	//
	public static void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> arrayListResourceLists, boolean atLeastOneLinkedResourceRequired)
	{
		List receiptsList = ResourceQuery.getFirstUploadReceiptsList(arrayListResourceLists);

		if (receiptsList != null)
		{
			// The token item is removed only when no linked resource is required; when one is
			// required the token stays so its flag can be tracked.
			if (!atLeastOneLinkedResourceRequired)
			{
				ArrayList<ListItem> listItems = receiptsList.ListItems;
				ResourceQuery.removeFirstUploadReceiptListItem(listItems);
			}
		}
	}

	// Assumes linked resources belong to the first upload receipts list of the screen.
	//
	public static void removeLinkedResourceListItem(Screen formResource, ListItem listItem)
	{
		List receiptsList = ResourceQuery.getFirstUploadReceiptsList(formResource.Lists);

		if (receiptsList != null)
		{
			// Removal goes by equals; if the item is not in the list, the list is unchanged but
			// the flag check below still runs.
			receiptsList.ListItems.remove(listItem);

			ArrayList<ListItem> localReceiptsListItems = ResourceQuery.getLocalReceiptsListItems(receiptsList.ListItems);

			// The flag is cleared only when the last local receipt is gone; with two local
			// receipts, removing one leaves it true.
			if (localReceiptsListItems.size() == 0)
			{
				ListItem receiptListItemToken = ResourceQuery.getFirstUploadReceiptListItem(receiptsList.ListItems);
				receiptListItemToken.Input.LinkedResource.setHasAtLeastOneLinkedResource(false);
			}
		}
	}

	public static void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(ArrayList<List> resourceLists)
	{
		List receiptsList = ResourceQuery.getFirstUploadReceiptsList(resourceLists);

		if (receiptsList != null)
		{
			ListItem receiptListItemToken = ResourceQuery.getFirstUploadReceiptListItem(receiptsList.ListItems);

			if (receiptListItemToken != null)
			{
				// Only recompute while no linked resource has been recorded yet.
				//
				boolean isClosedQuery = receiptListItemToken.Input.LinkedResource.getHasAtLeastOneLinkedResource();

				if (!isClosedQuery)
				{
					ArrayList<ListItem> receiptsListItems = ResourceQuery.getReceiptsListItems(receiptsList.ListItems);

					boolean hasAtLeastOneLinkedResource = (!receiptsListItems.isEmpty());
					receiptListItemToken.Input.LinkedResource.setHasAtLeastOneLinkedResource(hasAtLeastOneLinkedResource);
				}
			}
		}
	}

	private static void setListItemsBehaviors(ArrayList<ListItem> listItems,
			HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap,
			HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap,
			String communicationLh1AcceptHeaderScreen)
	{
		for (ListItem listItem : listItems)
		{
			// Each item is handed the same three arguments; convertToNextPageLoadingListItem later
			// gives a loading item a click map of its own.
			listItem.setListItemOnClickBehaviorTypeToBehaviorMap(listItemOnClickBehaviorTypeToBehaviorMap);

			listItem.setOnFocusChangeListenerTypeToListenerMap(onFocusChangeListenerTypeToListenerMap);

			listItem.setCommunicationLh1AcceptHeaderScreen(communicationLh1AcceptHeaderScreen);
		}
	}

	public static void setListsBehaviors(ArrayList<List> lists,
			HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap,
			HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap,
			String communicationLh1AcceptHeaderScreen)
	{
		for (List list : lists)
		{
			// Each list's ListItems must be non-null, since the loop over it has no null check.
			ArrayList<ListItem> listItems = list.ListItems;

			setListItemsBehaviors(listItems,
					listItemOnClickBehaviorTypeToBehaviorMap,
					onFocusChangeListenerTypeToListenerMap,
					communicationLh1AcceptHeaderScreen);
		}
	}

	//
	// Validation
	//

	public static void setValidationFailureReasons(Screen screen, ArrayList<Reason> reasons)
	{
		// For each reason, only the first list item matching its content receives the message;
		// reasons whose content matches no item are skipped.
		for (Reason reason : reasons)
		{
			ListItemContent failureContent = reason.getContent();

			ListItem firstListItem = ResourceQuery.getFirstListItem(failureContent, screen);

			if (firstListItem != null)
				firstListItem.setServiceValidationResult(reason.Message);
		}
	}
}
