/*
 * Lists what a hosting activity must supply to its fragments. This covers loading views, file
 * slots and temporary files for captured or chosen images, camera and gallery intents, and lookup
 * maps for focus listeners, click behaviours and validation message formats. It also covers
 * dialogs and toasts, handling of unsuccessful requests, and completion.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.belsavik.config.FileSlotId;
import com.belsavik.net.ProgressListener;
import com.belsavik.net.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.InputValidationResult;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public interface IOwningActivity {
    public void setDisplaySubmittingReceiptLoadingView(boolean displaySubmittingReceiptLoadingView);
    /**
     * The varargs parameter lets callers pass no format arguments at all, and the returned
     * ProgressListener goes back to the caller.
     */
    public ProgressListener displayLoadingView(ServiceCallType callType, Object... loadingMessageFormatParameters);
    public void hideLoadingView();
    public File getCapturedImage();
    public void clearCurrentFileSlot();
    public FileSlotId getCurrentFileSlot();
    /**
     * Each slot operation is keyed by a FileSlotId, and
     * deleteAndUnreserveManagedFileSlotsForScreen works on a whole Screen instead of a single id.
     */
    public void unreserveFileSlot(FileSlotId fileSlotId);
    public void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen);
    /**
     * Camera and gallery intents come in two variants each, one backed by a file slot and one by a
     * temporary file.
     */
    public Intent getCameraRollIntentUsingFileSlot();
    public Intent getCameraRollIntentUsingTempFile();
    public File getFileForFileSlot(FileSlotId fileSlotId);
    public File getFileAndResolveAnyGalleryIssuesForFileSlot(FileSlotId fileSlotId);
    public Intent getCameraIntentUsingFileSlot();
    public Intent getCameraIntentUsingTempFile();
    public void displayFile(File file, String type,  int id);
    /**
     * Each map is keyed by a type (a focus listener type, click behaviour type or validation
     * result) and yields a listener, a behaviour or a message format string.
     */
    public HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap();
    public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap();
    public HashMap<InputValidationResult, String> getInputValidationResultToInputValidationErrorMessageFormatMap();
    public Uri getAndClearPostReceiptUri();
    public void displayErrorDialogReceiptImageCaptureFailed();
    public void bindFragmentScreen(Screen fragmentScreen);
    public void showInputChooserDialog(ListItem listItem, BaseAdapter listItemListAdapter);
    public void showInputDatePickerDialog(ListItem listItem, BaseAdapter listItemListAdapter);
    public void showReceiptActionsDialog(ListItem listItem);
    public void removeListItemFromScreenAndClearFileSlot(ListItem receiptListItem);
    public void showDialogFragment(DialogFragment dialogFragment);
    public void showInfoDialogFragment(String message);
    public void showPostFormUnsuccessfulDialog(Screen postFormScreen);
    public String getPostLinkedResourceUnsuccessfulMessage(ScreenContent result);
    public void handleObjectFromUnsuccessfulRequest(ServiceResult<?> result);
    /**
     * Takes the whole ConsumerLoginResult, unlike the showToast(String) on BenefitsActivity that
     * the disclaimer fragment calls.
     */
    public void showToast(ConsumerLoginResult loginResult);
    public void complete(String message, Screen result);
    public void finishSuccessfully();
    /**
     * Both methods take an ArrayList of the resource List type, not java.util.List.
     */
    public void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(ArrayList<List> lists);
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> lists);
}
