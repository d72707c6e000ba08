/*
 * Models one row of a list screen as read from XML by Simple XML: its lines, optional input, HTML,
 * workflows, media types and message. From that data it derives two keys: the tap behaviour type,
 * looked up in behaviorMap to run an action, and the view builder type, looked up in
 * viewBuilderMap to build the row. It also keeps a validation state, a lazily cached input check
 * plus an optional service message, turned into display text through a map set from outside.
 * Content and style travel as text and are parsed to enums, with CustomText catching names the
 * enums lack.
 */
package com.belsavik.resource;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belsavik.config.FileSlotId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The behaviour, focus and view builder maps hold activities and views, so they are transient and
 * set again after a screen is restored.
 */
@Root(name = "ListItem")
public class ListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @ElementList(required = false)
    public ArrayList<Line> Lines;

    @Element(required = false)
    public Input Input;

    @Element(required = false)
    public String HtmlContent;

    @Element(required = false)
    public String ScreenTitle;

    @ElementList(required = false)
    public ArrayList<Workflow> Workflows;

    @ElementList(required = false)
    public ArrayList<UriContentType> UriContentTypes;

    @Element(name = "Message", required = false)
    private ListItemMessage listItemMessage;

    /**
     * No XML annotation, so the Persister neither reads nor writes it; other code sets it, and any
     * non-null value makes the row build as the Actions view.
     */
    public ArrayList<Action> Actions;

    /**
     * Parsed Content, Unspecified until set; _ContentAsText keeps the raw text so CustomText
     * values survive a round trip.
     */
    private ListItemContent _Content = ListItemContent.Unspecified;
    private String _ContentAsText;
    private ListItemStyle _Style = ListItemStyle.Unspecified;
    private String _Uri;
    /**
     * Set only by CreateLocalImageListItem; when present a tap shows the local image unless the
     * style is NextPage.
     */
    private FileSlotId fileSlot;

    /**
     * Cached result of the input check; null means not yet computed.
     */
    private InputValidationResult inputValidationResult;
    /**
     * Message from a service-side check; when non-null it counts as an error and is shown in place
     * of the local message.
     */
    private String serviceValidationResult;
    private boolean shouldShowValidationErrorMessage;
    /**
     * Maps each failed check result to its message text; without it local failures give no
     * message.
     */
    private HashMap<InputValidationResult, String> inputValidationErrorMessageFormatMap;
    /**
     * Media type a tap looks for among UriContentTypes; while null, no entry matches.
     */
    private String communicationLh1AcceptHeaderScreen;

    private transient HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviorMap;
    private transient HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> focusListenerMap;
    private transient HashMap<ListItemViewBuilderType, IListItemViewBuilder> viewBuilderMap;

    public ListItem() {
    }

    /**
     * Builds a one-line text item, tags that line with the image tag and records one media type
     * and the file slot. Example: such an item with Content NewReceipt still resolves to
     * ShowLocalImageFile, since the file slot is checked before input, URI and content.
     */
    public static ListItem CreateLocalImageListItem(String name, String mediaType, FileSlotId fileSlot,
            ListItemContent content, LineImageTag valueImageTag) {
        ListItem listItem = createTextListItem(name, content);
        // Works because createTextListItem always adds exactly one line.
        listItem.Lines.get(0).setValueImageTag(valueImageTag);
        UriContentType uriContentType = new UriContentType();
        uriContentType.MediaType = mediaType;
        listItem.UriContentTypes = new ArrayList<UriContentType>();
        listItem.UriContentTypes.add(uriContentType);
        listItem.fileSlot = fileSlot;
        return listItem;
    }

    public static ListItem createNoDocumentsFoundListItem(String text) {
        return createTextListItem(text, ListItemContent.NoDocumentsFound);
    }

    public static ListItem createNoClaimsRequireReceiptsListItem(String text) {
        return createTextListItem(text, ListItemContent.NoClaimsRequiringReceipts);
    }

    private static ListItem createTextListItem(String text, ListItemContent content) {
        ListItem listItem = new ListItem();
        // Set through setContent so _ContentAsText holds the enum name as well.
        listItem.setContent(content);
        Line line = new Line();
        line.Name = text;
        listItem.Lines = new ArrayList<Line>();
        listItem.Lines.add(line);
        return listItem;
    }

    //region Content, style and URI

    public ListItemContent getContent() {
        return _Content;
    }

    /**
     * Setting CustomText here keeps whatever raw text was there before, possibly null.
     */
    public void setContent(ListItemContent content) {
        _Content = content;
        if (ListItemContent.CustomText != content) {
            _ContentAsText = String.valueOf(content);
        }
    }

    @Element(name = "Content", required = false)
    public String getContentAsText() {
        // Example: a Content name the enum lacks reads back as that original text; an item never
        // given Content gives "Unspecified".
        return (ListItemContent.CustomText == _Content) ? _ContentAsText : String.valueOf(_Content);
    }

    @Element(name = "Content", required = false)
    public void setContentAsText(String value) {
        // Enum.valueOf throws for a name that isn't a constant and for null; both land in
        // CustomText, with the raw value still stored below.
        try {
            _Content = Enum.valueOf(ListItemContent.class, value);
        }
        catch (Exception e) {
            _Content = ListItemContent.CustomText;
        }
        _ContentAsText = value;
    }

    public ListItemStyle getStyle() {
        return _Style;
    }

    @Element(name = "Style", required = false)
    public String getStyleAsText() {
        // Unspecified goes back as null rather than its name, unlike Content.
        return ListItemStyle.Unspecified == _Style ? null : _Style.toString();
    }

    @Element(name = "Style", required = false)
    public void setStyleAsText(String value) {
        // Unknown or null text becomes CustomText; the raw text isn't kept, so it reads back as
        // "CustomText".
        try {
            _Style = Enum.valueOf(ListItemStyle.class, value);
        }
        catch (Exception e) {
            _Style = ListItemStyle.CustomText;
        }
    }

    public Uri getUri() {
        return ResourceHelper.parseUri(getUriAsText());
    }

    @Element(name = "Uri", required = false)
    public String getUriAsText() {
        return _Uri;
    }

    @Element(name = "Uri", required = false)
    public void setUriAsText(String uriAsText) {
        _Uri = uriAsText;
    }

    public FileSlotId getFileSlot() {
        return fileSlot;
    }

    public ListItemMessage getListItemMessage() {
        return listItemMessage;
    }

    public IListItemInputDatePicker getListItemInputDatePicker() {
        // Null when the item has no Input or the Input has no date picker.
        return Input != null ? Input.DatePicker : null;
    }

    //endregion

    //region Behaviours and views

    public HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        return behaviorMap;
    }

    public void setListItemOnClickBehaviorTypeToBehaviorMap(HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> map) {
        behaviorMap = map;
    }

    public void setOnFocusChangeListenerTypeToListenerMap(HashMap<OnFocusChangeListenerType, View.OnFocusChangeListener> map) {
        focusListenerMap = map;
    }

    public void setListItemViewBuilderTypeToViewBuilderMap(HashMap<ListItemViewBuilderType, IListItemViewBuilder> map) {
        viewBuilderMap = map;
    }

    public void setCommunicationLh1AcceptHeaderScreen(String value) {
        communicationLh1AcceptHeaderScreen = value;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        // Only claim-option description rows get a listener, and only once the map is set; all
        // others get null.
        if (focusListenerMap != null && ListItemContent.ClaimOptionDescription == _Content) {
            return focusListenerMap.get(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField);
        }
        return null;
    }

    /**
     * What a tap does follows from the item's own data: its style, local file, input, message,
     * URI scheme, content and media types. Null when a tap does nothing.
     */
    private ListItemOnClickBehaviorType getListItemOnClickBehaviorType() {
        // Order decides: NextPage style wins over everything, then a local file, then input. An
        // input row with only a TextField returns null here even if it has a URI.
        if (ListItemStyle.NextPage == _Style) return ListItemOnClickBehaviorType.NextPage;
        if (fileSlot != null) return ListItemOnClickBehaviorType.ShowLocalImageFile;
        if (Input != null) {
            if (Input.DatePicker != null) return ListItemOnClickBehaviorType.InputDatePicker;
            if (Input.Chooser != null) return ListItemOnClickBehaviorType.InputChooser;
            if (Input.LinkedResource != null) return ListItemOnClickBehaviorType.AddLinkedResource;
            return null;
        }
        // A message outranks the URI; every check below needs a URI.
        if (listItemMessage != null) return ListItemOnClickBehaviorType.ShowMessage;
        if (_Uri == null) return null;
        // ChangePasscode content is matched before the scheme checks, so its URI scheme doesn't
        // matter.
        if (ListItemContent.ChangePasscode == _Content) return ListItemOnClickBehaviorType.ChangePasscode;
        // Example: a "tel:" URI with Content Receipt gives Tel, since schemes are checked before
        // the content switch.
        if (_Uri.startsWith("mailto:")) return ListItemOnClickBehaviorType.MailTo;
        if (_Uri.startsWith("tel:")) return ListItemOnClickBehaviorType.Tel;
        switch (_Content) {
            case NewReceipt:
                return ListItemOnClickBehaviorType.NewReceipt;
            case Receipt:
            case ExpenseReceipt:
            case DashboardExpenseReceipt:
                return ListItemOnClickBehaviorType.DownloadReceipt;
            case ExpenseActionsDelete:
            case DashboardExpenseActionsDelete:
                return ListItemOnClickBehaviorType.PostToUri;
            default:
                break;
        }
        // Last resort: any media type equal to communicationLh1AcceptHeaderScreen; a null media
        // type is skipped.
        if (UriContentTypes != null) {
            for (UriContentType uriContentType : UriContentTypes) {
                if (uriContentType.MediaType != null && uriContentType.MediaType.equals(communicationLh1AcceptHeaderScreen)) {
                    return ListItemOnClickBehaviorType.ContainsMediaType;
                }
            }
        }
        return null;
    }

    public boolean getIsClickable() {
        ListItemOnClickBehaviorType type = getListItemOnClickBehaviorType();
        // A type alone isn't enough: the transient map must be set and hold an entry for that
        // type.
        return type != null && behaviorMap != null && behaviorMap.containsKey(type);
    }

    public void executeOnClickBehavior() {
        if (getIsClickable()) {
            behaviorMap.get(getListItemOnClickBehaviorType()).execute(this);
        }
    }

    public ListItemViewBuilderType getListItemViewBuilderType() {
        // First match wins: Actions, then HTML, then text field, date picker, chooser. Example: an
        // Input with only LinkedResource falls through to Lines.
        if (Actions != null) return ListItemViewBuilderType.Actions;
        if (HtmlContent != null) return ListItemViewBuilderType.HtmlContent;
        if (Input != null && Input.TextField != null) return ListItemViewBuilderType.TextFieldInput;
        if (Input != null && Input.DatePicker != null) return ListItemViewBuilderType.DatePickerInput;
        if (Input != null && Input.Chooser != null) return ListItemViewBuilderType.ChooserInput;
        return ListItemViewBuilderType.Lines;
    }

    public FrameLayout buildView(int position, View convertView, ViewGroup parent) {
        // viewBuilderMap must be set and hold the computed type, or this fails with a
        // NullPointerException.
        return viewBuilderMap.get(getListItemViewBuilderType()).buildView(this, position, convertView, parent);
    }

    //endregion

    //region Validation

    private InputValidationResult getInputValidationResult() {
        // Computed once with the input's own Required flag; later edits to the input aren't seen
        // until resetInputValidationResult runs.
        if (inputValidationResult == null) {
            inputValidationResult = Input != null ? Input.getInputValidationResult(Input.Required) : InputValidationResult.Success;
        }
        return inputValidationResult;
    }

    public boolean getHasInputValidationError() {
        return serviceValidationResult != null || InputValidationResult.Success != getInputValidationResult();
    }

    public boolean getHasInputValidationErrorMessage() {
        // Same answer as getHasInputValidationError, which already counts a service message.
        return serviceValidationResult != null || getHasInputValidationError();
    }

    public String getInputValidationErrorMessage() {
        if (serviceValidationResult != null) {
            return serviceValidationResult;
        }
        InputValidationResult result = getInputValidationResult();
        // Success or a missing map gives null; a map lacking the result also yields null.
        if (InputValidationResult.Success == result || inputValidationErrorMessageFormatMap == null) {
            return null;
        }
        return inputValidationErrorMessageFormatMap.get(result);
    }

    public boolean getShouldShowValidationErrorMessage() {
        return shouldShowValidationErrorMessage;
    }

    public void setShouldShowValidationErrorMessage(boolean value) {
        shouldShowValidationErrorMessage = value;
    }

    public void resetInputValidationResult() {
        // Clears both results so the next check runs again; the show-message flag is left as it
        // was.
        inputValidationResult = null;
        serviceValidationResult = null;
    }

    public void setInputValidationResultToInputValidationErrorMessageFormatMap(HashMap<InputValidationResult, String> map) {
        inputValidationErrorMessageFormatMap = map;
    }

    public void setServiceValidationResult(String message) {
        // Setting a message always turns on showing it, even when the message is null.
        serviceValidationResult = message;
        shouldShowValidationErrorMessage = true;
    }

    //endregion
}
