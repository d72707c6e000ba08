/*
 * An abstract support fragment that shows a server-supplied Screen as a list through an adapter
 * built by a subclass, and submits that screen as a form. bindScreenToBaseAdapter clones the
 * screen's lists, appends its actions as list items, and wires click and focus behaviors taken
 * from the owning activity plus this fragment's own. It creates the adapter once and pushes each
 * new set of lists to it. FragmentOnClickListenerSubmitForm validates the screen and either
 * highlights errors or posts the form bytes. Receipt images are captured into file slots through
 * request code 126, and postNextLinkedResourceIfNecessaryOtherwiseComplete later uploads queued
 * slots one at a time until the queue is empty.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrenia.network.RestClient;
import com.pelrenia.handler.FragmentListHandler;
import com.pelrenia.handler.FragmentLoginResponseHandler;
import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.config.AppSettings;
import com.belsavik.config.FileSlotId;
import com.belsavik.config.PostQueue;
import com.belsavik.config.ProgressMessages;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.config.TempFileCache;
import com.belsavik.net.ProgressListener;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.adapters.ListPositionCalculator;
import com.belsavik.mobilebenefits.adapters.ListsCallback;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.listener.ActionClickListener;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.Form;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseFragment extends Fragment
{
ViewType viewType;
private NavigationLevel navigationLevel;
protected Screen screen;
/**
 * Assigned in onAttach, so nearly every method here requires the fragment to be attached to an
 * IOwningActivity first.
 */
IOwningActivity owningActivity;
protected View view;
Uri uri;
Form previousScreenAsForm;
/**
 * Built lazily by bindScreenToBaseAdapter and reused afterwards; it is cast to
 * OnItemClickListener, OnScrollListener, ListsCallback and ListPositionCalculator, so the subclass
 * adapter must implement all four.
 */
private BaseAdapter baseAdapter;


/**
 * Bundle keys shared by onSaveInstanceState and onCreate; a value written under one key is read
 * back under the same key.
 */
private final String extraKeyScreen = "fragmentScreen";
private final String extraKeyUri = "fragmentUri";
private final String extraKeyViewType = "fragmentViewType";
private final String extraKeyPreviousScreenAsForm = "fragmentPreviousScreenAsForm";

private boolean isGetDataUnsuccessful;
/**
 * Set only when onCreate restores state, so it stays null on a fresh creation; setHeading passes
 * it to getLayoutInflater.
 */
private Bundle savedInstanceState;

final BaseAdapter getBaseAdapter()
{
	return baseAdapter;
}

/**
 * Returns null when the screen has no lists, which callers treat as nothing to bind.
 */
private ArrayList<List> getClonedLists(Screen screen)
{
	ArrayList<List> lists = null;
	if (screen.Lists!=null && screen.Lists.size()>0)
	{
		ActionClickListener actionClickListener = new FragmentOnClickListenerSubmitForm(this);
		ResourceHelper.addActionsAsListItems(screen.Actions, screen.Lists, actionClickListener);
		lists = screen.getClonedLists();
		owningActivity.setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
		owningActivity.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists);

		HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap = owningActivity.getListItemOnClickBehaviorTypeToBehaviorMap();
		HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap = owningActivity.getOnFocusChangeListenerTypeToListenerMap();

		// The activity's maps are shallow-cloned so that the fragment's own behavior entries and
		// the removed focus listener affect only this fragment's lists, not the maps the activity
		// keeps.
		HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMapClone = (HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>)listItemOnClickBehaviorTypeToBehaviorMap.clone();
		HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerTypeToListenerMapClone = (HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener>)onFocusChangeListenerTypeToListenerMap.clone();

		// Lets this class or a subclass add fragment-bound behaviors, replacing any activity entry
		// under the same key.
		getListItemOnClickBehaviorTypeToBehaviorMap(listItemOnClickBehaviorTypeToBehaviorMapClone);
		onFocusChangeListenerTypeToListenerMapClone.remove(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField);
		ResourceHelper.setListsBehaviors(lists, listItemOnClickBehaviorTypeToBehaviorMapClone,  onFocusChangeListenerTypeToListenerMapClone, getString(R.string.CommunicationLh1AcceptHeaderScreen));
	}

	return lists;
}

private ListPositionCalculator getListPositionCalculator()
{
	return (ListPositionCalculator) getBaseAdapter();
}

/**
 * On RESULT_OK with an existing file, a linked-resource item is added to the screen and the list
 * is rebound; a missing file shows an error dialog. On cancel the slot is released, and other
 * result codes change nothing. In every case the current slot is cleared afterwards.
 */
private void handleRequestCodeTakePictureLinkedResource(int resultCode)
{
	FileSlotId fileSlotId = owningActivity.getCurrentFileSlot();
	if (Activity.RESULT_OK == resultCode)
	{
		File tempFile = owningActivity.getFileAndResolveAnyGalleryIssuesForFileSlot(fileSlotId);
		boolean tempFileExists = tempFile.exists();
		if (tempFileExists)
		{
			ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlotId);
			refreshBaseAdapter();
		}
		else
		{
			this.owningActivity.displayErrorDialogReceiptImageCaptureFailed();
		}
	}
	else if (resultCode == Activity.RESULT_CANCELED)
	{
		owningActivity.unreserveFileSlot(fileSlotId);
	}
	owningActivity.clearCurrentFileSlot();
}

private void setBaseAdapter(BaseAdapter baseAdapter)
{
	this.baseAdapter = baseAdapter;
}

/**
 * Does nothing until bindScreenToBaseAdapter has created the adapter, so it must be called after
 * that.
 */
protected void bindBaseAdapterToListView(ListView listView)
{
	BaseAdapter baseAdapter = getBaseAdapter();
	if (baseAdapter!=null)
	{
		listView.setOnItemClickListener((AdapterView.OnItemClickListener)baseAdapter);
		listView.setAdapter(baseAdapter);
	    listView.setOnScrollListener((AbsListView.OnScrollListener)baseAdapter);
	}
}

protected void bindScreen()
{
	bindScreen(screen);
}

/**
 * The base version only hides the loading view; subclasses override it to do the actual binding.
 */
public void bindScreen(Screen mScreen)
{
	owningActivity.hideLoadingView();
}

/**
 * When the screen has no lists nothing happens. Otherwise the existing adapter is kept and only
 * receives the new lists through onListsReceived.
 */
protected void bindScreenToBaseAdapter(Screen screen)
{
	ArrayList<List> lists = getClonedLists(screen);
	if (lists != null)
	{
		lists = filterLists(lists);
		BaseAdapter baseAdapter = getBaseAdapter();
		if (baseAdapter == null)
		{
			baseAdapter = getNewBaseAdapter(lists);
			setBaseAdapter(baseAdapter);
		}
		
		((ListsCallback)baseAdapter).onListsReceived(lists);
	}
}

public void complete(String message)
{
	owningActivity.complete(message, getScreen());
}

/**
 * Hook for subclasses; the default keeps every list.
 */
protected ArrayList<List> filterLists(ArrayList<List> lists)
{
	return lists;
}	

public boolean getIsGetDataUnsuccessful()
{
	return isGetDataUnsuccessful;
}

/**
 * Puts five behaviors into the given map, replacing any existing entries for those types.
 */
protected void getListItemOnClickBehaviorTypeToBehaviorMap(HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviorMap)
{
	behaviorMap.put(ListItemOnClickBehaviorType.NextPage, new IListItemOnClickBehavior()
	{
		@Override
		public void execute(ListItem listItem)
		{
			// Clears the item click listener so further taps are ignored while the next page
			// request is in flight.
			getListView().setOnItemClickListener(null);
			Uri uri = listItem.getUri();

			ResourceHelper.convertToNextPageLoadingListItem(listItem, getString(R.string.GenericActivityLoading));
			// Redraws the list at once so the converted loading item is visible before the
			// response arrives.
			getBaseAdapter().notifyDataSetChanged();

			FragmentListHandler<List, BaseFragment> ajaxHandler = new FragmentListHandler<>(BaseFragment.this);
			RestClient.getInstance().get(uri.toString(), List.class, true, ajaxHandler);
		}
	});
	behaviorMap.put(ListItemOnClickBehaviorType.AddLinkedResource, new IListItemOnClickBehavior()
	{
		@Override
		public void execute(ListItem listItem)
		{
			PostLoginStartupBundle loginResult = StartupStateHolder.getInstance().getPostLoginStartupBundle();
			boolean isCameraRollEnabled = loginResult.IsCameraRollEnabled;
			// With the camera roll enabled, the user picks between camera and gallery. Otherwise
			// the camera opens directly, and its result reaches
			// handleRequestCodeTakePictureLinkedResource through onActivityResult.
			if (isCameraRollEnabled)
			{
				showUploadReceiptOptionsDialog();
			}
			else
			{	
				startActivityForResult(owningActivity.getCameraIntentUsingFileSlot(), 126);
			}		
		}
	});

	behaviorMap.put(ListItemOnClickBehaviorType.InputDatePicker, new IListItemOnClickBehavior()
	{
		@Override
		public void execute(ListItem listItem)
		{
			owningActivity.showInputDatePickerDialog(listItem, getBaseAdapter());
		}
	});
	behaviorMap.put(ListItemOnClickBehaviorType.InputChooser, new IListItemOnClickBehavior()
	{
		@Override
		public void execute(ListItem listItem)
		{
			owningActivity.showInputChooserDialog(listItem, getBaseAdapter());
		}
	});
	
	behaviorMap.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new IListItemOnClickBehavior()
	{
		@Override
		public void execute(ListItem listItem)
		{
			showReceiptActionsDialog(listItem);
		}
	});
}


public abstract ListView getListView();
public NavigationLevel getNavigationLevel() {
	return navigationLevel;
}

abstract BaseAdapter getNewBaseAdapter(ArrayList<List> lists);

public AdapterView.OnItemClickListener getOnItemClickListener()
{
   return (AdapterView.OnItemClickListener) getBaseAdapter();
}

public IOwningActivity getOwningActivity() {
	return owningActivity;
}

public Form getPreviousScreenAsForm() {
	return previousScreenAsForm;
}
public Screen getScreen() {
	return screen;
}

public Uri getUri() {
	return uri;
}

public String getUriAsText()
{
	Uri uri = getUri();
	return uri!=null ? uri.toString() : null;
}

/**
 * Unchecked cast; the caller's target type decides T, and the subclass must have set view before
 * calling this.
 */
protected<T extends View> T getView(int id)
{
	return (T)view.findViewById(id);
}

public ViewType getViewType() {
	return viewType;
}

public boolean isShowingUri(String uri)
{
	// Compares case-insensitively and returns false when no screen is bound.
	return screen!=null && screen.Uri.equalsIgnoreCase(uri);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data)
{
	ActivityLog.log("Fragment Lifecycle", this, "onActivityResult");
	// Only request code 126 is handled; every other result is ignored here.
	if (126 == requestCode)
	{
		handleRequestCodeTakePictureLinkedResource(resultCode);
	}
}

@Override
public void onAttach(Activity activity)
{
	super.onAttach(activity);
	// Fails fast at attach time, so later code can use owningActivity without checking its type.
	if (!(activity instanceof IOwningActivity))
	{
		throw new ClassCastException(activity.toString() + " must implemenet IOwningActivity");
	}
	owningActivity = (IOwningActivity) activity;
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	ActivityLog.log("Fragment Lifecycle", this, "onCreate");

	// Restoration happens only on recreation. screen can come back null, because
	// onSaveInstanceState stores it only when it is submittable as a form.
	if (savedInstanceState != null)
	{
	    screen = (Screen) savedInstanceState.getSerializable(extraKeyScreen);
		setUriAsText(savedInstanceState.getString(extraKeyUri));
		setViewType((ViewType) savedInstanceState.getSerializable(extraKeyViewType));
		setPreviousScreenAsForm((Form) savedInstanceState.getSerializable(extraKeyPreviousScreenAsForm));
        this.savedInstanceState = savedInstanceState;
	} 
}

@Override
public void onDestroy()
{
	super.onDestroy();
	ActivityLog.log("Fragment Lifecycle", this, "onDestroy");
}

@Override
public void onSaveInstanceState(Bundle bundle)
{
	super.onSaveInstanceState(bundle);
	ActivityLog.log("Fragment Lifecycle", this, "onSaveInstanceState");
	// Non-submittable screens are not saved, so after a restore they must be fetched again.
	if (ResourceHelper.getIsScreenSubmittableAsForm(getScreen()))
	{
		bundle.putSerializable(extraKeyScreen, getScreen());
	}
	bundle.putString(extraKeyUri, getUriAsText());
	bundle.putSerializable(extraKeyViewType, getViewType());
	bundle.putSerializable(extraKeyPreviousScreenAsForm, getPreviousScreenAsForm());
}

/**
 * Called once to start, then again from PostLinkedResourceRequestCallback after each upload. With
 * two queued slots, the first call posts slot one, the callback's call posts slot two, and the
 * next call finds nextSlot null and finishes. When the queue is exhausted, temp files are deleted
 * and the screen's slots are released. Any failed post shows the unsuccessful message only if it
 * is non-null; otherwise complete runs with the success message.
 */
public void postNextLinkedResourceIfNecessaryOtherwiseComplete(String postFormSuccessfulMessage, String postLinkedResourceUnsuccessfulMessage, Uri linkedResourceUri, PostQueue fileSlotPostManager)
{
	FileSlotId fileSlotId = fileSlotPostManager.nextSlot();
	if (fileSlotId == null)
	{
		TempFileCache.getInstance(getActivity()).deleteAllTempFiles();
		if (fileSlotPostManager.hasFailedPost())
		{
			if (postLinkedResourceUnsuccessfulMessage != null)
			{
				this.owningActivity.showInfoDialogFragment(postLinkedResourceUnsuccessfulMessage);
			}
		}
		else 
		{
			complete(postFormSuccessfulMessage);
		}
		owningActivity.deleteAndUnreserveManagedFileSlotsForScreen(getScreen());
	}
	else
	{
		int nextIndex = fileSlotPostManager.getNextIndex();
		int itemCount = fileSlotPostManager.getItemCount();
		
		// The progress display receives the next index and the total count so it can show upload
		// progress per file.
		ProgressListener progressListener = owningActivity.displayLoadingView(ServiceCallType.SubmittingReceiptWithCount, nextIndex, itemCount);
		
		
		PostLinkedResourceRequestCallback<ConsumerLoginResult, BaseFragment> ajaxHandler = new PostLinkedResourceRequestCallback<ConsumerLoginResult, BaseFragment>(this, postFormSuccessfulMessage, postLinkedResourceUnsuccessfulMessage, linkedResourceUri, fileSlotPostManager);
		File tempFile = owningActivity.getFileForFileSlot(fileSlotId);
		RestClient.getInstance().postFile(linkedResourceUri.toString(), tempFile, ConsumerLoginResult.class, true, ajaxHandler, progressListener);
	}
}

public void refreshBaseAdapter()
{
	bindScreenToBaseAdapter(screen);
}

public void scrollToFirstListItemThatHasInputValidationError()
{
	ListView listView = getListView();
	// The adapter computes the position of the first item with a validation error.
	listView.setSelection(getListPositionCalculator().computePosition(listView));
}

/**
 * Adds a header only when the screen has a heading; the header is added as non-selectable, and its
 * background comes from the app settings color.
 */
protected void setHeading()
{
	if (screen.Heading != null)
	{
		View header = getLayoutInflater(savedInstanceState).inflate(R.layout.header, null);
		getListView().addHeaderView(header, null, false);
		ColorDrawable colorDrawableParameter = AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidBackgroundHeaderKey);
		getListView().findViewById(R.id.Header).setBackground(colorDrawableParameter);
		((TextView) getListView().findViewById(R.id.Heading)).setText(screen.Heading);
		((TextView) getListView().findViewById(R.id.SubHeading)).setText(screen.Subheading);
	}
}

public void setIsGetDataUnsuccessful(boolean isGetDataUnsuccessful)
{
	this.isGetDataUnsuccessful = isGetDataUnsuccessful;
}

public void setNavigationLevel(NavigationLevel navigationLevel) {
	this.navigationLevel = navigationLevel;
}

public void setPreviousScreenAsForm(Form previousScreenAsForm) {
	this.previousScreenAsForm = previousScreenAsForm;
}

public void setUri(Uri uri)
{
	this.uri = uri;
}

public void setUriAsText(String uri)
{
	setUri(ResourceHelper.parseUri(uri));
}

public void setViewType(ViewType viewType)
{
	this.viewType = viewType;
}

/**
 * The positive button opens the slot's file using the media type of the item's first content type.
 * The neutral button removes the item, clears its slot and rebinds the list. The third button gets
 * only a label and no listener here.
 */
public void showReceiptActionsDialog(ListItem listItem)
{
	final TripleActionDialog dialog = new TripleActionDialog();

	View.OnClickListener yesEventListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			File tempFile = owningActivity.getFileForFileSlot(listItem.getFileSlot());
			String value = listItem.UriContentTypes.get(0).MediaType;
			owningActivity.displayFile(tempFile, value, 127);
			dialog.dismiss();
		}
	};
	View.OnClickListener noEventListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			owningActivity.removeListItemFromScreenAndClearFileSlot(listItem);
			refreshBaseAdapter();
			dialog.dismiss();
		}
	};
	
	dialog.configure(getString(R.string.ReceiptActionsDialogTitle), "", yesEventListener, noEventListener, getString(R.string.ReceiptActionsDialogPositiveButtonLabel), getString(R.string.ReceiptActionsDialogNeutralButtonLabel), getString(R.string.OtherDialogBoxButtonCancel));
	owningActivity.showDialogFragment(dialog);		
}

/**
 * Both choices start their activity with request code 126, so camera and gallery results take the
 * same path through onActivityResult.
 */
public void showUploadReceiptOptionsDialog()
{
	final TripleActionDialog dialog = new TripleActionDialog();

	View.OnClickListener yesEventListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivityForResult(owningActivity.getCameraIntentUsingFileSlot(), 126);
			dialog.dismiss();
		}
	};

	View.OnClickListener noEventListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			startActivityForResult(owningActivity.getCameraRollIntentUsingFileSlot(), 126);
			dialog.dismiss();			}
	};

	dialog.configure(getString(R.string.ReceiptUploadMethodDialogTitle), "", yesEventListener, noEventListener, getString(R.string.CameraDialogOption), getString(R.string.CameraRollDialogOption), getString(R.string.OtherDialogBoxButtonCancel));
	owningActivity.showDialogFragment(dialog);		
}

/**
 * The loading view is shown only when a progress state is given; the response goes to
 * FragmentLoginResponseHandler.
 */
public void submitForm(byte[] screenAsFormByteArray, Uri uri, ServiceCallType progressState)
{
	if (progressState != null)
	{
		owningActivity.displayLoadingView(progressState);							
	}
	FragmentLoginResponseHandler<ConsumerLoginResult, BaseFragment> ajaxHandler = new FragmentLoginResponseHandler<>(BaseFragment.this);
	RestClient.getInstance().postBytes(uri.toString(), screenAsFormByteArray, ConsumerLoginResult.class, true, ajaxHandler);
}

/**
 * Static nested class holding an explicit fragment reference; it runs when a screen action added
 * as a list item is clicked.
 */
public static class FragmentOnClickListenerSubmitForm extends ActionClickListener
{
final BaseFragment fragment;
	
public FragmentOnClickListenerSubmitForm(BaseFragment fragment)
{
	this.fragment = fragment;
}

@Override
public void onClick(View view)
{
	Screen screen = fragment.getScreen();
	// Marks every list item to show its validation message, so errors appear once the list is
	// refreshed.
	screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, fragment.owningActivity.getInputValidationResultToInputValidationErrorMessageFormatMap());

	if (screen.getHasInputValidationError())
	{
		fragment.refreshBaseAdapter();
		fragment.scrollToFirstListItemThatHasInputValidationError();

		LoginErrorDialog dialogFragment = new LoginErrorDialog();
		dialogFragment.showMessageWithFlags(screen.getInputValidationErrorMessage(), false, false);
		fragment.owningActivity.showDialogFragment(dialogFragment);
	}
	else
	{
		// For DashboardExpensePayEobSummary the previous screen's form is submitted instead of
		// this screen, so previousScreenAsForm must be set for that content.
		boolean isPayEob = screen.getContent() == ScreenContent.DashboardExpensePayEobSummary;
		byte[] screenAsFormByteArray = isPayEob ? fragment.getPreviousScreenAsForm().toByteArray() : screen.getScreenAsFormByteArray();
		// The target URI comes from the action this listener is bound to, not from the screen.
		Uri uri = this.getAction().getUri();
		ServiceCallType serviceCallType = ProgressMessages.toProgressState(screen.getContent());
		fragment.submitForm(screenAsFormByteArray, uri, serviceCallType);
	}
}
}

}
