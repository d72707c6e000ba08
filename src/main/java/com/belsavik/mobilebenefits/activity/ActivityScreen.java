/*
 * Shows a screen described by a server `Screen` resource and runs the receipt-photo flow that
 * feeds it. `onCreate` takes the screen from saved state, from the intent, or from a GET or form
 * POST through `RestClient`. `showScreen` then adds the header views and hands the built lists to
 * one lazily created adapter. Camera and camera-roll intents write either into a shared temp file
 * (request 125) or into a reserved slot from a `FileSlotPool` (request 126), and
 * `onActivityResult` sends each result to an upload or to a new linked list item. The screen,
 * pool, current slot, gallery snapshot, post URI and loading flag live in fields and are saved and
 * restored in the instance state under string keys.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrenia.network.RestClient;
import com.pelrenia.handler.ActivityResultHandler;
import com.pelrenia.handler.LoginResponseHandler;
import com.pelrenia.handler.ReceiptUploadHandler;
import com.pelrenia.handler.ScreenBindHandler;
import com.belsavik.config.AppSettings;
import com.belsavik.config.FileSlotId;
import com.belsavik.config.FileSlotPool;
import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.config.PostQueue;
import com.belsavik.config.ScreenIntents;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.config.TempFileCache;
import com.belsavik.net.ProgressListener;
import com.belsavik.net.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.adapters.ListItemAdapter;
import com.belsavik.mobilebenefits.adapters.ListPositionCalculator;
import com.belsavik.mobilebenefits.adapters.ListsCallback;
import com.belsavik.mobilebenefits.adapters.SectionedListAdapter;
import com.belsavik.mobilebenefits.dialog.ChooserDialog;
import com.belsavik.mobilebenefits.dialog.DatePickerDialog;
import com.belsavik.mobilebenefits.dialog.ErrorMessageDialog;
import com.belsavik.mobilebenefits.dialog.ForgotPasscodeDialog;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.mobilebenefits.fragment.IOnActionButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOnChangePasscodeButtonClickListener;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.ChooserInputValueSet;
import com.belsavik.resource.Form;
import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.InputValidationResult;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.OnFocusChangeListenerType;
import com.belsavik.resource.ResourceHelper;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ScreenContent;
import com.belsavik.resource.ViewType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for non-login screens that also serves as the listener for its fragments' action and
 * change-passcode buttons. It is the owner that list-item behaviors and dialogs call back into for
 * files, slots and dialogs.
 */
public class ActivityScreen extends BaseNonLoginActivity implements
        IOnActionButtonClickListener, IOnChangePasscodeButtonClickListener, IOwningActivity {
    /**
     * Created once, on the first `processLists` call that has lists, and reused on every refresh.
     * The casts in this class require it to also be an `OnItemClickListener`, `OnScrollListener`
     * and `ListsCallback`, and `scrollToPosition` and `restoreListPosition` also need the
     * sectioned and position-calculator types.
     */
    private BaseAdapter adapter;
    /**
     * The slot reserved for a capture that is still running under request 126.
     * `prepareFileForFileSlot` sets it and `handleFileSlotResult` clears it, and it is kept across
     * recreation so the result can still find its slot.
     */
    private FileSlotId currentFileSlot;
    /**
     * Lazily created by `getOrCreateFileSlotManager`, set to null by `clearFileSlotManager`, and
     * saved to and restored from the bundle.
     */
    private FileSlotPool fileSlotManager;
    /**
     * Built on first use by `getListItemOnClickBehaviorTypeToBehaviorMap` and then cached for the
     * life of the activity.
     */
    private HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviors;
    /**
     * Built on first use by `getOnFocusChangeListenerTypeToListenerMap` and cached the same way.
     */
    private HashMap<OnFocusChangeListenerType, OnFocusChangeListener> focusChangeListeners;

    final void showExternalMediaNotAvailableDialog() {
        showInfoDialogFragment(getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable));
    }

    /**
     * Reserves a new slot and deletes any leftover file at its path. Because of that delete, the
     * `file.exists()` check in `handleFileSlotResult` can only pass for a file written by this
     * capture. The slot is stored as current so the result handler knows which slot to link or
     * release.
     */
    private File prepareFileForFileSlot() {
        FileSlotId newFileSlot = getOrCreateFileSlotManager().acquireSlot();
        File file = getFileForFileSlot(newFileSlot);
        TempFileCache.getInstance(this).deleteFile(file);

        setCurrentFileSlot(newFileSlot);

        return file;
    }

    /**
     * Takes a snapshot of the media display names before the capture app starts.
     * `addFileToGallery` and `getCapturedImage` later hand this same snapshot back to
     * `TempFileCache`.
     */
    private void captureGalleryList() {
        HashMap<String, String> mediaDisplayNames = TempFileCache.getInstance(this).getMediaDisplayNames();
        setGalleryList(mediaDisplayNames);
    }

    /**
     * Turns a sectioned position and a y offset into a flat row index on the list view. This needs
     * the adapter to be a `SectionedListAdapter`; with a plain `ListItemAdapter` the cast throws
     * `ClassCastException`.
     */
    void scrollToPosition(int position, int listYOffset) {
        ListView listView = (ListView) findViewById(android.R.id.list);
        int correctedPosition = this.getSectionedListAdapter().toFlatPosition(listView, position, listYOffset);
        listView.setSelection(correctedPosition);
    }

    private void setAdapter(BaseAdapter value) {
        adapter = value;
    }

    private void setFileSlotManager(FileSlotPool fileSlotPool) {
        fileSlotManager = fileSlotPool;
    }

    /**
     * The banner is added as a non-selectable header, so it takes no clicks but still moves the
     * list's row positions down by one.
     */
    private void addBannerHeader(Screen screen, ListView listView) {
        if (screen.DisplayBanner) {
            LayoutInflater inflater = getLayoutInflater();
            View headerView = inflater.inflate(R.layout.banner, null);
            listView.addHeaderView(headerView, null, false);
        }
    }

    /**
     * Passes the pre-capture gallery snapshot, together with the new file, to `TempFileCache`.
     */
    private void addFileToGallery(File file) {
        HashMap<String, String> galleryList = getGalleryList();

        TempFileCache.getInstance(this).purgeStaleMedia(galleryList, file);
    }

    /**
     * A null value clears the map already held instead of storing null. The field starts as a new
     * map and is only ever assigned non-null values, so `getGalleryList` never returns null.
     */
    private void setGalleryList(HashMap<String, String> value) {
        if (null == value) {
            galleryList.clear();
        } else {
            galleryList = value;
        }
    }

    /**
     * The startup bundle's `UseExternalCamera` flag picks the camera. When it is set, the system
     * image-capture action is wrapped in a chooser; otherwise the in-app `CameraActivity` is used.
     * Both intents carry the prepared file as `EXTRA_OUTPUT`, so the picture lands where the
     * result handlers look for it.
     */
    private Intent createCameraIntent(File file) {
        Intent intent;
        if (StartupStateHolder.getInstance().getPostLoginStartupBundle().UseExternalCamera) {
            Intent externalCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            externalCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent = Intent.createChooser(externalCameraIntent, getString(R.string.GenericActivityIntentChooserTitleTakePicture));
        } else {
            intent = new Intent(this, CameraActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        return intent;
    }

    /**
     * Looks up the slot's file name through the pool and deletes that file by name. The slot
     * itself stays reserved; `unreserveFileSlot` or `releaseSlots` must be called separately to
     * free it.
     */
    private void deleteFileSlotFile(FileSlotId fileSlotId) {
        FileSlotPool fileSlotPool = getOrCreateFileSlotManager();
        String filename = fileSlotPool.getSlotName(fileSlotId);
        TempFileCache.getInstance(null).deleteNamedFile(filename);
    }

    /**
     * Added only when the screen has a heading. The header background color comes from
     * `AppSettings`, and the subheading is set from `screen.Subheading` even when that value is
     * null.
     */
    private void addHeadingHeader(Screen screen, ListView listView) {
        if (screen.Heading != null) {
            LayoutInflater inflater = getLayoutInflater();
            View headerView = inflater.inflate(R.layout.header, null);
            listView.addHeaderView(headerView, null, false);

            ColorDrawable colorDrawable = AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidBackgroundHeaderKey);
            headerView.findViewById(R.id.Header).setBackground(colorDrawable);

            ((TextView)headerView.findViewById(R.id.Heading)).setText(screen.Heading);
            ((TextView)headerView.findViewById(R.id.SubHeading)).setText(screen.Subheading);
        }
    }

    private void restoreCurrentFileSlot(Serializable serializable) {
        setCurrentFileSlot((FileSlotId) serializable);
    }

    private void setTitleIfPresent(String title) {
        if (title != null) {
            setTitle(title);
        }
    }

    /**
     * Unlike the camera, the camera roll always opens the in-app `CameraRollActivity`, writing to
     * the given output file.
     */
    private Intent createCameraRollIntent(File file) {
        Intent intent = new Intent(this, CameraRollActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        return intent;
    }

    private void setScreen(Screen screen) {
        this.screen = screen;
    }

    private void restoreFileSlotManager(Serializable serializable) {
        FileSlotPool fileSlotPool = (FileSlotPool) serializable;
        setFileSlotManager(fileSlotPool);
    }

    /**
     * A null list does nothing; otherwise each slot's file is deleted and the slots stay reserved.
     */
    private void deleteFileSlots(ArrayList<FileSlotId> receiptList) {
        if (receiptList != null) {
            for (FileSlotId fileSlotId : receiptList) {
                deleteFileSlotFile(fileSlotId);
            }
        }
    }

    /**
     * The submitting flag is cleared first, so a later recreation shows the screen rather than the
     * blank loading view. On OK the captured image is uploaded if it exists; otherwise the error
     * path runs, which also reloads the screen. Any other result code stops after clearing the
     * flag.
     */
    private void handleCameraResult(int resultCode) {
        setDisplaySubmittingReceiptLoadingView(false);
        if (Activity.RESULT_OK == resultCode) {
            File file = getCapturedImage();
            if (file.exists()) {
                uploadReceiptFile(file);
            } else {
                displayErrorDialogReceiptImageCaptureFailed();
            }
        }
    }

    /**
     * Slots are only released for screens that can be submitted as a form, since only those have
     * their slots tied to their list items.
     */
    private void unreserveFormSlots(Screen screen) {
        if (ResourceHelper.getIsScreenSubmittableAsForm(screen)) {
            deleteAndUnreserveManagedFileSlotsForScreen(screen);
        }
    }

    /**
     * `getAndClearPostReceiptUri` takes the URI and empties the field in one step, so the same URI
     * is never posted twice. `postReceiptUri` must be set before this runs, because its
     * `toString()` is called directly. The `ConsumerLoginResult` response goes to an
     * `ActivityResultHandler` bound to this activity.
     */
    private void uploadReceiptFile(File file) {
        final String postUri;
        ProgressListener progressListener = displayLoadingView(ServiceCallType.SubmittingReceipt);
        setTitleFromIntent();
        postUri = getAndClearPostReceiptUri().toString();

        ActivityResultHandler handler = new ActivityResultHandler<>(this);
        RestClient.getInstance().postFile(postUri, file, ConsumerLoginResult.class, true, handler, progressListener);
    }

    private void restoreGalleryList(Serializable serializable) {
        setGalleryList((HashMap<String, String>) serializable);
    }

    /**
     * Handles the result for request code 126. The slot stays reserved, as a linked item, only
     * when the result is OK and the file exists. It is released on cancel and when no file was
     * written. The current slot is cleared on every path, so a second result cannot reuse it.
     */
    private void handleFileSlotResult(int resultCode) {
        FileSlotId fileSlot = getCurrentFileSlot();
        if (Activity.RESULT_OK == resultCode) {
            // Before the existence check, the slot's file and the pre-capture gallery snapshot are
            // passed to `TempFileCache` through `addFileToGallery`.
            File file = getFileAndResolveAnyGalleryIssuesForFileSlot(fileSlot);
            if (file.exists()) {
                // The slot becomes a linked list item on the screen, and the lists are rebuilt so
                // the new item shows at once.
                ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlot);
                refreshScreenLists();
            } else {
                unreserveFileSlot(fileSlot);
                displayErrorDialogReceiptImageCaptureFailed();
            }
        } else if (Activity.RESULT_CANCELED == resultCode) {
            unreserveFileSlot(fileSlot);
        }

        clearCurrentFileSlot();
    }

    private void setScreenTitle(Screen screen) {
        if (screen.Title != null) {
            setTitle(screen.Title);
        }
    }

    /**
     * Returns null when the screen has no lists, and callers then leave the adapter unchanged. The
     * actions are added to the screen's own lists before they are cloned, so the clones include
     * them. Next, the attached-receipt flag is set and the attached-receipt item is dropped when
     * the pool has no free slot. Last, each item gets its click and focus behavior along with the
     * accept-header string.
     */
    private ArrayList<List> buildScreenLists(Screen screen) {
        ArrayList<List> lists = null;
        if (screen.Lists != null && screen.Lists.size() > 0) {
            ScreenSubmitClickListener screenSubmitClickListener = new ScreenSubmitClickListener(this);
            ResourceHelper.addActionsAsListItems(screen.Actions, screen.Lists, screenSubmitClickListener);
            lists = screen.getClonedLists();
            setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
            removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists);
            ResourceHelper.setListsBehaviors(lists, getListItemOnClickBehaviorTypeToBehaviorMap(), getOnFocusChangeListenerTypeToListenerMap(),
                    getString(R.string.CommunicationLh1AcceptHeaderScreen));
        }

        return lists;
    }

    private SectionedListAdapter getSectionedListAdapter() {
        return (SectionedListAdapter) getAdapter();
    }

    private ListPositionCalculator getListPositionCalculator() {
        return (ListPositionCalculator) getAdapter();
    }

    private FileSlotPool getFileSlotManager() {
        return fileSlotManager;
    }

    /**
     * Every slot operation in this class goes through here, so a new pool appears after
     * `clearFileSlotManager` or before anything is restored.
     */
    private FileSlotPool getOrCreateFileSlotManager() {
        if (getFileSlotManager() == null) {
            setFileSlotManager(FileSlotPool.createPool());
        }
        return getFileSlotManager();
    }

    /**
     * Keeps the current title when the intent carries no screen title.
     */
    private void setTitleFromIntent() {
        String title = ScreenIntents.getScreenTitle(this);
        setTitleIfPresent(title);
    }

    private HashMap<String, String> getGalleryList() {
        return galleryList;
    }

    /**
     * When there is a URI, this shows the loading view and the intent title, then requests the
     * `Screen`. If the intent carries a previous form, that form's bytes are POSTed; otherwise a
     * plain GET is made. The response goes to a `ScreenBindHandler` bound to this activity.
     */
    private void loadScreen() {
        Uri uri = ScreenIntents.getIntentUri(this);
        if (uri == null) {
            showScreen(null, false);
        } else {
            showLoadingForScreen();
            setTitleFromIntent();

            ScreenBindHandler handler = new ScreenBindHandler<>(this);

            Form form = ScreenIntents.getPreviousForm(this);
            if (form == null) {
                RestClient.getInstance().get(uri.toString(), Screen.class, true, handler);
            } else {
                RestClient.getInstance().postBytes(uri.toString(), form.toByteArray(), Screen.class, true, handler);
            }
        }
    }

    /**
     * A single list with no title gets the flat `ListItemAdapter`; everything else gets the
     * sectioned adapter. For example, two lists, or one list titled "Claims", give a
     * `SectionedListAdapter`. An empty list gives one too, because the size test fails before
     * `get(0)` is evaluated.
     */
    protected BaseAdapter createAdapter(ArrayList<List> lists) {
        return 1 == lists.size() && null == lists.get(0).Title ? new ListItemAdapter(this, true) : new SectionedListAdapter(this);
    }

    /**
     * Any open dialog, such as the upload-method chooser, is dismissed first. Request codes other
     * than 125 and 126 start nothing.
     */
    public void startCameraForResult(int requestCode) {
        dismissDialogFragment();

        // 126 reserves a managed file slot, 125 uses the shared temp file.
        if (requestCode == 126) {
            startActivityForResult(getCameraIntentUsingFileSlot(), requestCode);
        } else if (requestCode == 125) {
            startActivityForResult(getCameraIntentUsingTempFile(), requestCode);
        }
    }

    /**
     * Only screens that can be submitted as a form are saved. Other screens are loaded again from
     * the intent or the network after recreation.
     */
    protected void saveScreenToBundle(Bundle outState) {
        if (ResourceHelper.getIsScreenSubmittableAsForm(getScreen())) {
            outState.putSerializable(screenKey, getScreen());
        }
    }

    /**
     * The same adapter object is set as item-click listener, adapter and scroll listener. When no
     * adapter exists yet, the list stays empty.
     */
    protected void bindAdapterToList(ListView listView) {
        BaseAdapter adapter = getAdapter();
        if (adapter != null) {
            listView.setOnItemClickListener((OnItemClickListener) adapter);
            listView.setAdapter(adapter);
            listView.setOnScrollListener((OnScrollListener) adapter);
        }
    }

    public void setCurrentFileSlot(FileSlotId fileSlotId) {
        currentFileSlot = fileSlotId;
    }

    /**
     * This calls `super.onBackPressed` rather than `onBackPressed`, because this class's override
     * calls back into this method and would loop. The menu is disabled and the form slots released
     * before leaving.
     */
    protected void navigateBack(Screen screen) {
        NavMenuController.getInstance().disableMenu(getOptionsMenu());
        unreserveFormSlots(screen);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            // This is a replacement for onBackPressed if we have finished the activity stack and have nowhere to go.
            Intent intent = ScreenIntents.createLoginIntent(this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * The layout is inflated again on every call, so the list view and headers are fresh each
     * time, while the adapter is kept. The portrait flag is checked before the landscape flag. The
     * screen field is set before the lists are processed, so later `refreshScreenLists` calls use
     * this screen. Header views are added before the adapter is set, as older `ListView` versions
     * require.
     */
    public void showScreen(Screen screen, boolean restoredInstance) {
        setContentView(R.layout.screen);

        boolean lockToPortrait = getResources().getBoolean(R.bool.portrait_only);
        if (lockToPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getResources().getBoolean(R.bool.landscape_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        ListView listView = (ListView) findViewById(android.R.id.list);

        setScreen(screen);
        NavMenuController.getInstance().setActivity(this);
        MenuItemRegistry.getInstance().registerMenuItems(screen.MenuItems);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setScreenTitle(screen);
        addBannerHeader(screen, listView);
        addHeadingHeader(screen, listView);
        processLists(screen);
        bindAdapterToList(listView);
    }

    protected void restoreScreen(Serializable serializable) {
        setScreen((Screen) serializable);
    }

    /**
     * Completes using the screen this activity holds.
     */
    public void completeScreen(String message) {
        complete(message, screen);
    }

    /**
     * Uploads the queued slot files one at a time. When the queue gives no next slot, all temp
     * files are deleted. After that, if any post failed, the alternate message is shown (when
     * present) and the screen stays open; otherwise the screen completes with the main message. In
     * both cases the screen's slots are then freed. Otherwise a counted progress view is shown,
     * for example 2 of 3, and the next file is posted to `reloadUri` with a handler that carries
     * the same queue and messages.
     */
    public void handleUploadResult(String message, String alternateMessage, Uri reloadUri, PostQueue postQueue) {
        FileSlotId nextSlot = postQueue.nextSlot();

        if (nextSlot == null) {
            TempFileCache cache = TempFileCache.getInstance(this);
            cache.deleteAllTempFiles();

            if (postQueue.hasFailedPost()) {
                if (alternateMessage != null) {
                    showInfoDialogFragment(alternateMessage);
                }
            } else {
                completeScreen(message);
            }
            deleteAndUnreserveManagedFileSlotsForScreen(getScreen());
        } else {
            int current = postQueue.getNextIndex();
            int total= postQueue.getItemCount();

            ProgressListener progressListener = displayLoadingView(ServiceCallType.SubmittingReceiptWithCount, current, total);

            ReceiptUploadHandler handler = new ReceiptUploadHandler<>(this, message, alternateMessage, reloadUri, postQueue);
            File file = getFileForFileSlot(nextSlot);
            RestClient.getInstance().postFile(reloadUri.toString(), file, ConsumerLoginResult.class, true, handler, progressListener);
        }
    }

    /**
     * A null call type posts without a loading view. The response is handled as a
     * `ConsumerLoginResult` by a `LoginResponseHandler`.
     */
    public void postBytesToUri(byte[] bytes, Uri uri, ServiceCallType serviceCallType) {
        if (serviceCallType != null) {
            displayLoadingView(serviceCallType);
        }

        LoginResponseHandler handler = new LoginResponseHandler<>(this);
        RestClient.getInstance().postBytes(uri.toString(), bytes, ConsumerLoginResult.class, true, handler);
    }

    public boolean isDisplaySubmittingReceiptLoadingView() {
        return displaySubmittingReceiptLoadingView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Hook for subclasses to change the built lists before they reach the adapter; here it returns
     * its input.
     */
    protected ArrayList<List> processLists(ArrayList<List> lists) {
        return lists;  // Nothing to do based on this Activity subclass.
    }

    /**
     * Same split as `startCameraForResult`, but it launches the camera roll.
     */
    public void startCameraRollForResult(int requestCode) {
        dismissDialogFragment();

        // 126 reserves a managed file slot, 125 uses the shared temp file.
        if (requestCode == 126) {
            startActivityForResult(getCameraRollIntentUsingFileSlot(), requestCode);
        } else if (requestCode == 125) {
            startActivityForResult(getCameraRollIntentUsingTempFile(), requestCode);
        }
    }

    /**
     * Builds the lists, runs the subclass hook, creates the adapter only if none exists, then
     * pushes the lists through `ListsCallback`. When the screen has no lists, the adapter keeps
     * whatever it showed before.
     */
    protected void processLists(Screen screen) {
        ArrayList<List> lists = buildScreenLists(screen);
        if (lists != null) {
            lists = processLists(lists);
            BaseAdapter adapter = getAdapter();
            if (adapter == null) {
                adapter = this.createAdapter(lists);
                setAdapter(adapter);
            }
            ((ListsCallback) adapter).onListsReceived(lists);
        }
    }

    /**
     * Always binds as a new display (`restoredInstance` is false).
     */
    @Override
    public void bindFragmentScreen(Screen screen) {
        boolean restoredInstance = false;
        showScreen(screen, restoredInstance);
    }

    public OnItemClickListener getOnItemClickListener() {
        return (OnItemClickListener) getAdapter();
    }

    /**
     * Both option listeners get the request code and the dialog, so the chosen source is started
     * with the same code. The third button cancels, and the message is empty.
     */
    public void showReceiptUploadMethodDialog(int requestCode) {
        TripleActionDialog dialog = new TripleActionDialog();
        DialogOptionClickListener cameraClickListener = new DialogOptionClickListener(this, requestCode, dialog);
        ScreenOptionDialogClickListener cameraRollClickListener = new ScreenOptionDialogClickListener(this, requestCode, dialog);
        dialog.configure(getString(R.string.ReceiptUploadMethodDialogTitle), "",
                cameraClickListener, cameraRollClickListener,
                getString(R.string.CameraDialogOption), getString(R.string.CameraRollDialogOption), getString(R.string.OtherDialogBoxButtonCancel));
        showDialogFragment(dialog);
    }

    @Override
    public void clearCurrentFileSlot() {
        setCurrentFileSlot(null);
    }

    /**
     * Shows the message as a toast, then either goes home or finishes with `RESULT_OK`, as the
     * screen requires.
     */
    @Override
    public void complete(String message, Screen screen) {
        showToast(message);

        if (ResourceQuery.getShouldScreenNavigateToHome(screen)) {
            returnToHome();
        } else {
            finishSuccessfully();
        }
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * The slot files are deleted before their slots go back to the pool, so a slot that is handed
     * out again does not start with an old image.
     */
    @Override
    public void deleteAndUnreserveManagedFileSlotsForScreen(Screen screen) {
        ArrayList<FileSlotId> existingReceiptList = ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen);
        deleteFileSlots(existingReceiptList);
        getOrCreateFileSlotManager().releaseSlots(existingReceiptList);
    }

    /**
     * Reloads the screen from its intent URI and then shows the external-media message on top of
     * the loading state.
     */
    @Override
    public void displayErrorDialogReceiptImageCaptureFailed() {
        loadScreen();
        showInfoDialogFragment(getString(R.string.GenericActivityDialogBoxMessageExternalMediaNotAvailable));
    }

    /**
     * A null file shows the media-unavailable dialog. Otherwise a `VIEW` chooser is opened for the
     * file's URI and MIME type, and its result comes back under `requestCode`.
     */
    @Override
    public void displayFile(File file, String mimeType, int requestCode) {
        if (null == file) {
            showExternalMediaNotAvailableDialog();
        } else {
            Uri uri = Uri.fromFile(file);
            Intent intentViewFile = new Intent();
            intentViewFile.setAction(Intent.ACTION_VIEW);
            intentViewFile.setDataAndType(uri, mimeType);
            startActivityForResult(Intent.createChooser(intentViewFile, getString(R.string.GenericActivityIntentChooserTitleOpenFile)), requestCode);
        }
    }

    /**
     * Deletes every temp file and drops the pool. The next slot call creates an empty pool, so
     * earlier reservations are forgotten.
     */
    protected void clearFileSlotManager() {
        TempFileCache cache = TempFileCache.getInstance(this);
        cache.deleteAllTempFiles();

        setFileSlotManager(null);
    }

    public void reloadScreen() {
        loadScreen();
    }

    /**
     * Goes through `onBackPressed`, and so through `navigateBack`, which means the menu is
     * disabled and the form slots are freed on success as well.
     */
    @Override
    public void finishSuccessfully() {
        setResult(RESULT_OK);
        onBackPressed();
    }

    /**
     * The logging-in flag is used once: it picks the `LoggingIn` view and is then cleared, so the
     * next load shows `Loading`.
     */
    protected void showLoadingForScreen() {
        ServiceCallType callType;
        if (ScreenIntents.isLoggingIn(this)) {
            callType = ServiceCallType.LoggingIn;
            ScreenIntents.clearLoggingIn(this);
        } else {
            callType = ServiceCallType.Loading;
        }
        displayLoadingView(callType);
    }

    /**
     * One-shot read: a second call returns null until the URI is set again.
     */
    @Override
    public Uri getAndClearPostReceiptUri() {
        Uri uri = postReceiptUri;
        postReceiptUri = null;

        return uri;
    }

    /**
     * Reserves a slot for request 126. The gallery snapshot is taken after the file is prepared
     * and just before the capture starts.
     */
    @Override
    public Intent getCameraIntentUsingFileSlot() {
        File tempFile = prepareFileForFileSlot();
        captureGalleryList();
        return createCameraIntent(tempFile);
    }

    @Override
    public Intent getCameraIntentUsingTempFile() {
        TempFileCache tempFileCache = TempFileCache.getInstance(this);
        File tempFile = tempFileCache.resetTempFile();
        captureGalleryList();
        return createCameraIntent(tempFile);
    }

    @Override
    public Intent getCameraRollIntentUsingFileSlot() {
        File tempFile = prepareFileForFileSlot();
        captureGalleryList();
        return createCameraRollIntent(tempFile);
    }

    @Override
    public Intent getCameraRollIntentUsingTempFile() {
        TempFileCache tempFileCache = TempFileCache.getInstance(this);
        File tempFile = tempFileCache.resetTempFile();
        captureGalleryList();
        return createCameraRollIntent(tempFile);
    }

    @Override
    public File getCapturedImage() {
        HashMap<String, String> galleryList = getGalleryList();
        TempFileCache cache = TempFileCache.getInstance(this);
        return cache.prepareTempFile(galleryList);
    }

    @Override
    public FileSlotId getCurrentFileSlot() {
        return currentFileSlot;
    }

    @Override
    public File getFileAndResolveAnyGalleryIssuesForFileSlot(FileSlotId fileSlotId) {
        File file = getFileForFileSlot(fileSlotId);
        addFileToGallery(file);
        return file;
    }

    @Override
    public File getFileForFileSlot(FileSlotId fileSlotId) {
        TempFileCache tempFileCache = TempFileCache.getInstance(this);
        FileSlotPool fileSlotManager = getOrCreateFileSlotManager();
        return tempFileCache.getSlotFile(fileSlotId, fileSlotManager);
    }

    @Override
    public HashMap<InputValidationResult, String> getInputValidationResultToInputValidationErrorMessageFormatMap() {
        HashMap<InputValidationResult, String> map = new HashMap<InputValidationResult, String>();
        map.put(InputValidationResult.NotSpecified, getString(R.string.OtherValidationErrorMessageNotSpecified));
        return map;
    }

    @Override
    public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        if (null == listItemOnClickBehaviors) {
            HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> newMap = new HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior>();

            newMap.put(ListItemOnClickBehaviorType.NextPage, new NextPageClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.MailTo, new SendEmailClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.Tel, new ViewUriClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.ChangePasscode, new InfoDialogClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.ContainsMediaType, new OtherTypeClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.NewReceipt, new AttachImageClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.DownloadReceipt, new ReceiptDownloadClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.ShowMessage, new ListItemMessageClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.InputDatePicker, new InputDatePickerClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.InputChooser, new InputChooserClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.AddLinkedResource, new AddPhotoClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new ReceiptActionsClickBehavior(this));
            newMap.put(ListItemOnClickBehaviorType.PostToUri, new UriDialogClickBehavior(this));

            listItemOnClickBehaviors = newMap;
        }

        return listItemOnClickBehaviors;
    }

    @Override
    public HashMap<OnFocusChangeListenerType, OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap() {
        if (null == focusChangeListeners) {
            HashMap<OnFocusChangeListenerType, OnFocusChangeListener> newMap = new HashMap<OnFocusChangeListenerType, OnFocusChangeListener>();

            newMap.put(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField, new SectionFocusChangeListener(this));

            focusChangeListeners = newMap;
        }

        return focusChangeListeners;
    }

    @Override
    public String getPostLinkedResourceUnsuccessfulMessage(ScreenContent screenContent) {
        String message = null;

        if (ScreenContent.ClaimOptions == screenContent) {
            message = getString(R.string.OtherDialogBoxMessagePostClaimFormLinkedResourceUnsuccessful);
        } else if (ScreenContent.DashboardExpenseForm == screenContent || ScreenContent.ExpenseOptions == screenContent) {
            message = getString(R.string.OtherDialogBoxMessagePostExpenseFormLinkedResourceUnsuccessful);
        } else if (ScreenContent.ExpenseOptionsUpdate == screenContent) {
            message = getString(R.string.OtherDialogBoxMessagePostExpenseUpdateFormLinkedResourceUnsuccessful);
        }

        return message;
    }

    /**
     * Rebuilds the lists from the held screen and gives them to the existing adapter.
     */
    public void refreshScreenLists() {
        processLists(getScreen());
    }

    @Override
    public void handleObjectFromUnsuccessfulRequest(ServiceResult<?> serviceResult) {
        if (!isFinishing()) {
            if (ConsumerLoginStatus.HSATransactionPermissionsRequired == serviceResult.loginResult.getStatus()) {
                Uri uri = ServiceUris.getInstance().buildElevatePermissionsOptionsUri(ConsumerLoginStatus.HSATransactionPermissionsRequired.toString());
                openScreenForResult(uri, "Security", ViewType.Generic, null, null, 140, NavigationLevel.Other);
            } else if ((serviceResult.loginResult.Link != null) && (serviceResult.loginResult.Link.Uri != null)) {
                openLink(serviceResult.loginResult.Link);
            } else {
                ConsumerLoginResult consumerLoginResult = serviceResult.loginResult;

                LoginErrorDialog dialogLoginError = new LoginErrorDialog();
                dialogLoginError.showResult(consumerLoginResult);
                showDialogFragment(dialogLoginError);
            }
        }
    }

    @Override
    public void hideLoadingView() {
        dismissDialogFragment();
    }

    /**
     * Asks the adapter, as a `ListPositionCalculator`, for the row to restore, then selects that
     * row.
     */
    public void restoreListPosition() {
        ListView listView = (ListView) findViewById(android.R.id.list);
        int position = getListPositionCalculator().computePosition(listView);
        listView.setSelection(position);
    }

    /**
     * Nothing opens when no help-link URI is configured.
     */
    public void openDocumentsScreen() {
        Uri documentsUri = ServiceUris.getInstance().getHelpLinkUri();
        if (null != documentsUri) {
            openScreen(documentsUri, getString(R.string.title_documents), ViewType.Documents, NavigationLevel.Other);
        }
    }

    @Override
    public void onActionButtonClick(ListItem listItem) {
        listItem.executeOnClickBehavior();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLog.log("Activity Lifecycle", this, "onActivityResult");

        if (!SessionStore.getInstance(this).isExternalTimeoutElapsed()) {
            // Request codes with upper bits set belong to fragments.
            if (requestCode >> 16 != 0) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // Order matters in this chain. A canceled 140 is tested before the general 124/140
                // reload, so cancelling backs out instead of reloading. For form screens, 124
                // redraws the held screen without a network call; for other screens, 124 or a
                // non-canceled 140 reloads from the URI. 123 clears the shared temp file.
                Screen screen = getScreen();
                boolean screenSubmittableAsForm = ResourceHelper.getIsScreenSubmittableAsForm(screen);
                if (123 == requestCode) {
                    TempFileCache cache = TempFileCache.getInstance(this);
                    cache.clearTempFile();
                } else if (125 == requestCode) {
                    handleCameraResult(resultCode);
                } else if ((screenSubmittableAsForm) && (124 == requestCode)) {
                    showScreen(getScreen(), false);
                } else if ((140 == requestCode) && (Activity.RESULT_CANCELED == resultCode)) {
                    onBackPressed();
                } else if ((!screenSubmittableAsForm) && ((124 == requestCode) || (140 == requestCode))) {
                    loadScreen();
                } else if (126 == requestCode) {
                    handleFileSlotResult(resultCode);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack(getScreen());
    }

    @Override
    public void onChangePasscodeButtonClick() {
        ForgotPasscodeDialog forgotPasscodeDialog = new ForgotPasscodeDialog();
        showDialogFragment(forgotPasscodeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLog.log("Activity Lifecycle", this, "onCreate");

        Screen screen = null;
        if (savedInstanceState != null) {
            setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(displayBlankScreenKey));

            screen = (Screen) savedInstanceState.getSerializable(screenKey);

            Serializable fileSlotManagerSerializable = savedInstanceState.getSerializable(fileSlotManagerKey);
            if (fileSlotManagerSerializable != null) {
                restoreFileSlotManager(fileSlotManagerSerializable);
            }

            Serializable fileSlotSerializable = savedInstanceState.getSerializable(currentFileSlotKey);
            if (fileSlotSerializable != null) {
                restoreCurrentFileSlot(fileSlotSerializable);
            }
        }

        if (screen != null) {
            showScreen(screen, true);
        } else if (isDisplaySubmittingReceiptLoadingView()) {
            displayLoadingView(ServiceCallType.SubmittingReceipt);
            setTitleFromIntent();
        } else {
            screen = ScreenIntents.getScreen(this);

            if (screen == null) {
                if (savedInstanceState == null) {
                    loadScreen();
                }
            } else {
                showScreen(screen, false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLog.log("Activity Lifecycle", this, "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityLog.log("Activity Lifecycle", this, "onPause");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ActivityLog.log("Activity Lifecycle", this, "onRestoreInstanceState");

        if (getScreen() == null) {
            Serializable screenSerializable = savedInstanceState.getSerializable(screenKey);
            if (screenSerializable != null) {
                restoreScreen(screenSerializable);
            }
        }

        if (getFileSlotManager() == null) {
            Serializable fileSlotManagerSerializable = savedInstanceState.getSerializable(fileSlotManagerKey);
            if (fileSlotManagerSerializable != null) {
                restoreFileSlotManager(fileSlotManagerSerializable);
            }
        }

        if (getCurrentFileSlot() == null) {
            Serializable fileSlotSerializable = savedInstanceState.getSerializable(currentFileSlotKey);
            if (fileSlotSerializable != null) {
                restoreCurrentFileSlot(fileSlotSerializable);
            }
        }

        restoreGalleryList(savedInstanceState.getSerializable(galleryListKey));

        postReceiptUri = savedInstanceState.getParcelable(postReceiptUriKey);
        setDisplaySubmittingReceiptLoadingView(savedInstanceState.getBoolean(displayBlankScreenKey));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLog.log("Activity Lifecycle", this, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ActivityLog.log("Activity Lifecycle", this, "onSaveInstanceState");

        saveScreenToBundle(outState);

        FileSlotPool fileSlotPool = getFileSlotManager();
        if (fileSlotPool != null) {
            outState.putSerializable(fileSlotManagerKey, fileSlotPool);
        }

        FileSlotId fileSlotId = getCurrentFileSlot();
        if (fileSlotId != null) {
            outState.putSerializable(currentFileSlotKey, fileSlotId);
        }

        outState.putSerializable(galleryListKey, getGalleryList());
        outState.putParcelable(postReceiptUriKey, postReceiptUri);
        outState.putBoolean(displayBlankScreenKey, isDisplaySubmittingReceiptLoadingView());
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLog.log("Activity Lifecycle", this, "onStop");
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(ArrayList<List> lists) {
        FileSlotPool fileSlotPool = getOrCreateFileSlotManager();
        boolean fileSlotAvailable = fileSlotPool.hasAvailable();
        ResourceHelper.removeClaimOptionHasAttachedReceiptListItemIfNecessary(lists, fileSlotAvailable);
    }

    @Override
    public void removeListItemFromScreenAndClearFileSlot(ListItem listItem) {
        // Delete the temp file associated with this list item and give the file slot back.
        FileSlotId fileSlotId = listItem.getFileSlot();
        deleteFileSlotFile(fileSlotId);
        unreserveFileSlot(fileSlotId);
        ResourceHelper.removeLinkedResourceListItem(getScreen(), listItem);
        refreshScreenLists();
    }

    @Override
    public void setDisplaySubmittingReceiptLoadingView(boolean value) {
        displaySubmittingReceiptLoadingView = value;
    }

    @Override
    public void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(ArrayList<List> lists) {
        ResourceHelper.setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(lists);
    }

    @Override
    public void showInfoDialogFragment(String message) {
        LoginErrorDialog dialogInfo = new LoginErrorDialog();
        dialogInfo.showMessageWithFlags(message, false, true);
        showDialogFragment(dialogInfo);
    }

    @Override
    public void showInputChooserDialog(ListItem listItem, BaseAdapter baseAdapter) {
        String dialogTitle = listItem.Input.Title;
        ChooserInputValueSet inputParameterSet = listItem.Input.Chooser.ValueSet;

        ChooserDialog chooserDialog = new ChooserDialog();
        chooserDialog.configure(dialogTitle, inputParameterSet, baseAdapter);
        showDialogFragment(chooserDialog);
    }

    @Override
    public void showInputDatePickerDialog(ListItem listItem, BaseAdapter baseAdapter) {
        IListItemInputDatePicker datePickerInfo = listItem.getListItemInputDatePicker();

        final DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.configure(datePickerInfo, baseAdapter);
        showDialogFragment(datePickerDialog);
    }

    @Override
    public void showPostFormUnsuccessfulDialog(Screen screen) {
        String errorMessage = screen.getSubmitFailureMessage();

        if ((null != errorMessage) && (!errorMessage.isEmpty())) {
            ErrorMessageDialog dialogErrorMessage = new ErrorMessageDialog();
            dialogErrorMessage.setMessage(errorMessage);
            showDialogFragment(dialogErrorMessage);
        }
    }

    @Override
    public void showReceiptActionsDialog(ListItem listItem) {
        TripleActionDialog dialog = new TripleActionDialog();
        ViewFileDialogClickListener viewClickListener = new ViewFileDialogClickListener(this, listItem, dialog);
        RemoveItemDialogClickListener removeClickListener = new RemoveItemDialogClickListener(this, listItem, dialog);
        dialog.configure(getString(R.string.ReceiptActionsDialogTitle), "",
                viewClickListener, removeClickListener,
                getString(R.string.ReceiptActionsDialogPositiveButtonLabel), getString(R.string.ReceiptActionsDialogNeutralButtonLabel), getString(R.string.OtherDialogBoxButtonCancel));
        showDialogFragment(dialog);
    }

    @Override
    public void showToast(ConsumerLoginResult consumerLoginResult) {
        showToast(consumerLoginResult.getMessage());
    }

    @Override
    public void unreserveFileSlot(FileSlotId fileSlotId) {
        FileSlotPool fileSlotPool = getOrCreateFileSlotManager();
        fileSlotPool.releaseSlot(fileSlotId);
    }

    /**
     * Bundle key for the saved screen, shared with subclasses through `saveScreenToBundle` and the
     * restore paths.
     */
    protected final String screenKey = "screen";

    private Screen screen = null;
    private final String postReceiptUriKey = "postReceiptUri";
    /**
     * Package-private so code in the same package can set it. It is consumed once by
     * `getAndClearPostReceiptUri` and saved as a parcelable.
     */
    Uri postReceiptUri = null;
    private final String displayBlankScreenKey = "displayBlankScreen";
    /**
     * When this flag is restored as true, `onCreate` shows only the submitting view and skips
     * loading the screen.
     */
    private boolean displaySubmittingReceiptLoadingView = false;
    private String currentFileSlotKey = "currentFileSlot";
    private String fileSlotManagerKey = "fileSlotManager";
    private final String galleryListKey = "galleryList";
    /**
     * Snapshot of media display names taken before each capture; it is never null (see
     * `setGalleryList`).
     */
    private HashMap<String, String> galleryList = new HashMap<String, String>();
}
