/*
 * Backs a list view with ListItem rows and handles their clicks, scrolling and paging. Each item
 * added through add, addItem or addAll gets one shared, lazily built map from view-builder type to
 * builder, and getView then calls the item's buildView. The builders call back into the
 * package-level helpers here to reuse line views, bind lines, show validation errors and reshape
 * HTML. View types are the builder type ordinals, clicks run the item's own behavior, and reaching
 * the end of the list while idle fires a trailing NextPage item; results from a lists callback
 * replace all items.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.config.FileSlotId;
import com.belsavik.config.FileSlotPool;
import com.belsavik.config.TempFileCache;
import com.belsavik.image.BitmapHelper;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.LineImageTag;
import com.belsavik.resource.LineStyle;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemStyle;
import com.belsavik.resource.ListItemViewBuilderType;
import com.belsavik.resource.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ListItemAdapter extends ArrayAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListPositionCalculator, ListsCallback {
    /**
     * Thumbnails keyed by file path, so a preview is read from disk once per adapter and reused on
     * later binds; failed loads are not stored.
     */
    private HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();
    private final int maxWidth = 125;
    /**
     * Built on first need by createViewBuilders and then shared by every item.
     */
    private HashMap<ListItemViewBuilderType, IListItemViewBuilder> viewBuilders;
    /**
     * Row layout that the builders inflate when the list gives no view to convert.
     */
    protected int layoutResId;
    protected LayoutInflater inflater;
    /**
     * Set from outside and read back through getCurrentPage; nothing in this class changes it.
     */
    private int currentPage;
    /**
     * Last values reported by onScroll, kept for onScrollStateChanged, which receives no counts of
     * its own.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * When true, getView puts a divider drawable in the foreground of every row but the last.
     */
    private boolean showDividers;

    /**
     * Keeps the layout id and inflater for the builders, which read both fields directly.
     */
    protected ListItemAdapter(Context context, int resource) {
        super(context, resource);
        this.layoutResId = resource;
        this.inflater = LayoutInflater.from(context);
    }

    public ListItemAdapter(Context context, boolean showDividers_) {
        this(context, R.layout.listitem);
        this.showDividers = showDividers_;
    }

    /**
     * Maps a line's image tag to an icon resource. Tags without a case yield -1, which bindLine
     * skips.
     */
    private int iconForTag(LineImageTag tag) {
        int iconId = -1;
        switch (tag) {
            case Add:
                iconId = R.drawable.ic_menu_add;
                break;
            case Chooser:
                iconId = R.drawable.ic_menu_more;
                break;
            case Delete:
                iconId = R.drawable.ic_menu_close_clear_cancel_small;
                break;
            case Edit:
                iconId = R.drawable.ic_menu_edit;
                break;
            case Email:
                iconId = android.R.drawable.sym_action_email;
                break;
            case Help:
                iconId = R.drawable.ic_menu_help;
                break;
            case Pay:
                iconId = R.drawable.ic_menu_pay;
                break;
            case Phone:
                iconId = android.R.drawable.sym_action_call;
                break;
        }
        return iconId;
    }

    /**
     * Title lines get the primary text appearance; every other style falls back to secondary.
     */
    private int textAppearanceForStyle(LineStyle style) {
        int appearanceId = R.style.TextAppearance_Secondary;
        switch (style) {
            case Title:
                appearanceId = R.style.TextAppearance_Primary;
                break;
        }

        return appearanceId;
    }

    /**
     * Reuses the first recycled view whose name text has the wanted ellipsize: none for wrapped
     * lines, MARQUEE otherwise. The match is removed from the list so no view is handed out twice.
     * With no match, it inflates linewrap or line instead.
     */
    View obtainLineView(ArrayList<View> recyclableLinesInput, boolean wrapped) {
        View lineView = null;
        TextUtils.TruncateAt ellipsize = wrapped ? null : TextUtils.TruncateAt.MARQUEE;
        for (int i = 0; i < recyclableLinesInput.size(); i++) {
            View candidateView = recyclableLinesInput.get(i);
            TextView nameTextView = (TextView) candidateView.findViewById(R.id.LineName);
            if (nameTextView != null && nameTextView.getEllipsize() == ellipsize) {
                recyclableLinesInput.remove(i);
                lineView = candidateView;
                break; // from for.
            }
        }
        if (lineView == null) {
            int layoutId = wrapped ? R.layout.linewrap : R.layout.line;
            lineView = inflater.inflate(layoutId, null);
        }
        return lineView;
    }

    /**
     * Rewrites a flat HTML list into paragraphs led by a tab and a bullet. Example:
     * "<ul><li>A</li><li>B</li></ul>" becomes "<p>\t• A</p><p>\t• B</p>". Only tags written back
     * to back, without spaces or attributes, match, and html must not be null.
     */
    String htmlListToParagraphs(String html) {
        String p = "<p>";
        String tab = "\t";
        String bullet = "\u2022";
        String leadLeft = p + tab + bullet + ' ';
        return html.replace("<ul>" + "<li>", leadLeft)
                .replace("</li>" + "<li>", "</p>" + leadLeft)
                .replace("</li>" + "</ul>", "</p>");
    }

    /**
     * Creates the builder map once. DatePickerInput and ChooserInput share one
     * LinesItemViewBuilder instance, and types missing from the map get no builder.
     */
    private HashMap<ListItemViewBuilderType, IListItemViewBuilder> createViewBuilders() {
        if (null == viewBuilders) {
            HashMap<ListItemViewBuilderType, IListItemViewBuilder> viewBuildersLocal
                    = new HashMap<ListItemViewBuilderType, IListItemViewBuilder>();

            viewBuildersLocal.put(ListItemViewBuilderType.Actions, new ActionViewBuilder(this));
            viewBuildersLocal.put(ListItemViewBuilderType.Lines, new LinesViewBuilder(this));
            viewBuildersLocal.put(ListItemViewBuilderType.HtmlContent, new HtmlViewBuilder(this));
            viewBuildersLocal.put(ListItemViewBuilderType.TextFieldInput, new TextFieldItemViewBuilder(this));
            LinesItemViewBuilder linesInputViewBuilder = new LinesItemViewBuilder(this);
            viewBuildersLocal.put(ListItemViewBuilderType.DatePickerInput, linesInputViewBuilder);
            viewBuildersLocal.put(ListItemViewBuilderType.ChooserInput, linesInputViewBuilder);

            viewBuilders = viewBuildersLocal;
        }

        return viewBuilders;
    }

    /**
     * Walks raw indexes from 0 to the last item, or to a null item. Each item is keyed by its list
     * position; LinkedHashMap keeps raw order for findPosition.
     */
    private LinkedHashMap<Integer, ListItem> mapPositionsToItems(AdapterView<?> parent) {
        LinkedHashMap<Integer, ListItem> itemsMap = new LinkedHashMap<Integer, ListItem>();
        int rawPos = 0;
        ListItem item = null;

        do {
            // The bounds check comes before getItem, so running past the last item ends the loop
            // the same way a null item does.
            item = rawPos < getCount() ? (ListItem) getItem(rawPos) : null;
            if (item != null) {
                int position = AdapterPositionHelper.toListPosition(parent, rawPos);
                itemsMap.put(position, item);
                ++rawPos;
            } else {
                break; // from do.
            }
        } while (true);

        return itemsMap;
    }

    /**
     * Binds one line into a line view that may be recycled, so every value view is hidden first
     * and only the one chosen by valueTypeOf is shown again. The chosen view's id becomes the
     * name's LEFT_OF anchor, which keeps the name from overlapping the value.
     */
    final void bindLine(View lineView, Line line, FileSlotId fileSlotId, boolean isClickable) {
        // Runs before anything reads the line, so any change the conversion makes is what gets
        // bound.
        markNextPageLoading(line);

        int textAppearanceId = textAppearanceForStyle(line.getStyle());
        TextView valueTextView = (TextView) lineView.findViewById(R.id.LineValueText);
        ImageView valueImageView = (ImageView) lineView.findViewById(R.id.LineValueImage);
        ProgressBar valueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);
        valueTextView.setVisibility(View.GONE);
        valueImageView.setVisibility(View.GONE);
        valueProgressBar.setVisibility(View.GONE);
        LineValueType valueType = valueTypeOf(line);
        int rightOfId = 0;
        switch (valueType) {
            case Text: {
                rightOfId = R.id.LineValueText;
                valueTextView.setVisibility(View.VISIBLE);
                valueTextView.setText(line.Value);
                valueTextView.setTextAppearance(getContext(), textAppearanceId);
                // Title lines of clickable items take the configured clickable colour. This
                // overrides the colour from the text appearance set just above, so the order
                // matters.
                if (line.getStyle() == LineStyle.Title && isClickable == true) {
                    AppSettings settings = AppSettings.getInstance();
                    int primaryClickableColor = settings.getColorParameter(AppSettings.colorAndroidPrimaryClickableKey);
                    valueTextView.setTextColor(primaryClickableColor);
                }
                break;
            }

            case Image: {
                rightOfId = R.id.LineValueImage;
                // Preview images come from the item's temp file slot, and the path is the cache
                // key. A null thumbnail is shown but not cached, so the next bind tries the file
                // again.
                if (LineImageTag.PreviewImage == line.getValueImageTag()) {
                    Context context = getContext();
                    String path = TempFileCache.getInstance(context).getSlotFile(fileSlotId, FileSlotPool.createPool()).getPath();
                    Bitmap bitmap = null;
                    if (imageCache.containsKey(path) == true) {
                        bitmap = imageCache.get(path);
                    } else {
                        File imageFile = new File(path);
                        bitmap = BitmapHelper.loadThumbnail(imageFile);
                        if (null != bitmap) {
                            imageCache.put(path, bitmap);
                        }
                    }
                    valueImageView.setImageBitmap(bitmap);
                } else {
                    // Any other tag shows a fixed icon; with -1 the image view keeps whatever it
                    // already held.
                    int drawableId = iconForTag(line.getValueImageTag());
                    if (-1 != drawableId) {
                        valueImageView.setImageResource(drawableId);
                    }
                }
                valueImageView.setVisibility(View.VISIBLE);
                break;
            }

            case ProgressBar: {
                rightOfId = R.id.LineValueProgressBar;
                valueProgressBar.setVisibility(View.VISIBLE);
                break;
            }

            // None keeps every value view hidden; the name still anchors left of the hidden text
            // view.
            default: {
                rightOfId = R.id.LineValueText;
                break;
            }
        }

        TextView nameTextView = (TextView) lineView.findViewById(R.id.LineName);
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameLayoutParams.addRule(RelativeLayout.LEFT_OF, rightOfId);
        nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameTextView.setLayoutParams(nameLayoutParams);
        nameTextView.setText(line.Name);
        nameTextView.setTextAppearance(getContext(), textAppearanceId);
        if (line.getStyle() == LineStyle.Title && isClickable == true) {
            AppSettings settings = AppSettings.getInstance();
            int primaryClickableColor = settings.getColorParameter(AppSettings.colorAndroidPrimaryClickableKey);
            nameTextView.setTextColor(primaryClickableColor);
        }
    }

    /**
     * Shows valueText right-aligned to the right of the name with a 10 px gap, and hides the image
     * and progress views. valueText must not be null, since isEmpty is called on it.
     */
    void bindValueText(View lineView, String valueText) {
        TextView valueTextView = (TextView) lineView.findViewById(R.id.LineValueText);
        ImageView valueImageView = (ImageView) lineView.findViewById(R.id.LineValueImage);
        ProgressBar valueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);

        valueTextView.setText(valueText);
        valueTextView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.LineName);
        nameLayoutParams.setMargins(10, 0, 0, 0);
        nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        valueTextView.setLayoutParams(nameLayoutParams);
        valueImageView.setVisibility(View.GONE);
        valueProgressBar.setVisibility(View.GONE);

        TextView nameTextView = (TextView) lineView.findViewById(R.id.LineName);
        RelativeLayout.LayoutParams nameTextViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameTextViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameTextViewLayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameTextView.setLayoutParams(nameTextViewLayout);

        // A non-empty value caps the name at 150 dp converted to pixels, leaving room for the
        // value; at density 2.0 that is 300 px.
        if (!valueText.isEmpty()) {
            Resources r = getContext().getResources();
            int px = (int) (150 * r.getDisplayMetrics().density);
            nameTextView.setMaxWidth(px);
        }
    }

    /**
     * The click position is converted by AdapterPositionHelper.toAdapterIndex before the lookup,
     * and the item found then runs its own click behavior.
     */
    private void executeItemClick(AdapterView<?> parent, int visiblePosition) {
        int sourcePosition = AdapterPositionHelper.toAdapterIndex(parent, visiblePosition);
        ListItem item = (ListItem) getItem(sourcePosition);
        item.executeOnClickBehavior();
    }

    /**
     * Appends " *" to the view's text and colours only the asterisk with the required-field
     * colour. Example: "Name" becomes "Name *", with the span over index 5 to 6. Existing spans
     * are lost because the text is copied as a plain string.
     */
    void appendRequiredMarker(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(textView.getText().toString());
        spannableStringBuilder.append(" ");
        int startLength = spannableStringBuilder.length();
        spannableStringBuilder.append("*");
        int endLength = spannableStringBuilder.length();
        AppSettings appSettings = AppSettings.getInstance();
        int requiredFieldIndicatorColor = appSettings.getColorParameter(AppSettings.colorAndroidRequiredFieldIndicatorKey);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(requiredFieldIndicatorColor), startLength, endLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Lines named "Older Transactions" or "Older Expenses", in any letter case, are paging lines.
     * They are converted to show the loading string before binding.
     */
    private void markNextPageLoading(Line nextPageLine) {
        if (null != nextPageLine && nextPageLine.Name != null &&
                (nextPageLine.Name.equalsIgnoreCase("Older Transactions") ||
                        nextPageLine.Name.equalsIgnoreCase("Older Expenses"))) {
            String nextPageLoadingValue = super.getContext().getString(R.string.GenericActivityLoading);
            ResourceHelper.convertToNextPageLoadingLine(nextPageLine, nextPageLoadingValue);
        }
    }

    final int getCurrentPage() {
        return currentPage;
    }

    /**
     * Image tags win over text: Loading gives a progress bar and any other tag except Unknown
     * gives an image. Otherwise a non-null Value gives text, and anything else gives None.
     */
    private LineValueType valueTypeOf(Line line) {
        LineValueType type = LineValueType.None;
        LineImageTag imageTag = line.getValueImageTag();
        if (LineImageTag.Unknown != imageTag) {
            if (LineImageTag.Loading == imageTag) {
                type = LineValueType.ProgressBar;
            } else {
                type = LineValueType.Image;
            }
        } else if (null != line.Value) {
            type = LineValueType.Text;
        }

        return type;
    }

    /**
     * Every add path calls this before the item is stored, so each item in the adapter carries the
     * shared builder map.
     */
    private void attachViewBuilders(ListItem item) {
        HashMap<ListItemViewBuilderType, IListItemViewBuilder> viewBuildersLocal = createViewBuilders();
        item.setListItemViewBuilderTypeToViewBuilderMap(viewBuildersLocal);
    }

    /**
     * Goes through the overridden addAll so the new items get their builders, then refreshes the
     * list.
     */
    private void replaceItems(ArrayList<ListItem> values) {
        clear();
        addAll(values);
        notifyDataSetChanged();
    }

    // Validation.

    View buildValidationErrorView(ListItem item) {
        // Returns a coloured error line only when the item both wants its message shown and has
        // one. Otherwise it returns null, which callers skip.
        View invalidInputView = null;
        if (item.getShouldShowValidationErrorMessage() == true &&
                item.getHasInputValidationErrorMessage() == true) {
            invalidInputView = inflater.inflate(R.layout.linevalidationerror, null);
            TextView textView = (TextView) invalidInputView.findViewById(R.id.ValidationErrorMessage);
            textView.setText(item.getInputValidationErrorMessage());
            int validationErrorMessageColor = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidErrorMessageKey);
            textView.setTextColor(validationErrorMessageColor);
        }

        return invalidInputView;
    }

    /**
     * A null source gives an empty list; null entries are dropped and order is kept.
     */
    ArrayList<String> withoutNulls(ArrayList<String> source) {
        ArrayList<String> intermediary = new ArrayList<String>();
        if (source != null) {
            for (String string : source) {
                if (string != null) {
                    intermediary.add(string);
                }
            }
        }
        return intermediary;
    }

    /**
     * Each non-null string is parsed with Html.fromHtml; a null source gives an empty result.
     */
    ArrayList<Spanned> toHTMLSpanned(ArrayList<String> source) {
        ArrayList<Spanned> spanned = new ArrayList<Spanned>();
        for (String string : withoutNulls(source)) {
            spanned.add(Html.fromHtml(string));
        }
        return spanned;
    }

    // ListPositionCalculator interface.

    @Override
    public int computePosition(ListView listView) {
        // Keys items by list position through mapPositionsToItems and lets
        // AdapterPositionHelper.findPosition choose from that ordered map.
        LinkedHashMap<Integer, ListItem> itemsMap = mapPositionsToItems(listView);
        return AdapterPositionHelper.findPosition(itemsMap);
    }

    // Custom behavior.

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public void addItem(ListItem item) {
        attachViewBuilders(item);
        super.add(item);
    }

    // ListsCallback interface.

    @Override
    public void onListsReceived(ArrayList<List> lists) {
        // Only the first list is used, so an empty argument throws; its items replace everything
        // shown.
        List list = lists.get(0);
        replaceItems(list.ListItems);
    }

    // Overrides.

    @Override
    public void add(Object object) {
        // The cast rejects anything that is not a ListItem with a ClassCastException before it is
        // stored.
        ListItem item = (ListItem) object;
        attachViewBuilders(item);
        super.add(object);
    }

    @Override
    public void addAll(Collection collection) {
        Collection<ListItem> items = (Collection<ListItem>) collection;
        // Items are added one by one through super.add after getting their builders, rather than
        // through the superclass's bulk add.
        for (ListItem item : items) {
            attachViewBuilders(item);
            super.add(item);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that rows may be disabled; isEnabled below enables only clickable items.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // The builder type's ordinal is the view type, which stays below getViewTypeCount because
        // that returns the number of type constants. convertView is therefore reused only across
        // rows of the same builder type.
        ListItem item = (ListItem) getItem(position);
        ListItemViewBuilderType builderType = item.getListItemViewBuilderType();

        return builderType.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = (ListItem) getItem(position);
        // The item builds its own row with the builder map it was given when added.
        FrameLayout listItemView = item.buildView(position, convertView, parent);
        if (showDividers == true) {

            Resources r = getContext().getResources();
            // Every row but the last gets the divider. The last gets null, which also clears a
            // divider left on a recycled view. With 5 items, rows 0 to 3 get it.
            Drawable d = position < getCount() - 1 ? r.getDrawable(R.drawable.divider_horizontal_lh1) : null;
            listItemView.setForeground(d);
        }
        return listItemView;
    }

    @Override
    public int getViewTypeCount() {
        ListItemViewBuilderType[] builderTypes = ListItemViewBuilderType.values();
        return builderTypes.length;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem item = (ListItem) getItem(position);
        return item.getIsClickable();
    }

    // OnItemClickListener interface.

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        executeItemClick(parent, position);
    }

    // OnScrollListener interface.

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem_, int visibleItemCount_, int totalItemCount_) {
        this.firstVisibleItem = firstVisibleItem_;
        this.visibleItemCount = visibleItemCount_;
        this.totalItemCount = totalItemCount_;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires when scrolling stops with the last row in view, for example first 10 plus visible
        // 5 equals total 15. The visibleItemCount check keeps an empty list from reaching
        // getItem(-1).
        if (0 < visibleItemCount && scrollState == SCROLL_STATE_IDLE &&
                (firstVisibleItem + visibleItemCount) == totalItemCount) {
            int lastIndex = (getCount() - 1);
            ListItem item = (ListItem) getItem(lastIndex);
            ListItemStyle style = item.getStyle();
            // Only a trailing NextPage item runs its click behavior, as a tap on it would; any
            // other last row is left alone.
            if (ListItemStyle.NextPage == style) {
                item.executeOnClickBehavior();
            }
        }
    }
}
