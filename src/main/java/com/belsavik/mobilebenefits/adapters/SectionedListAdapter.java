/*
 * Flattens several ListItemAdapter sections into one list, with a header row before each section.
 * The header's title is kept in headerAdapter at the same index as its section. Each position
 * lookup walks the sections and subtracts count + 1 per section until the position lands on a
 * header (0) or on an item. View types are offset per section, so recycled views stay with
 * matching types. onListsReceived rebuilds all sections, and onItemClick maps a clicked position
 * back to its section.
 */
package com.belsavik.mobilebenefits.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * <p>
 * A subclass of {@link android.widget.BaseAdapter} that can display one or more sections.
 * Each section has its own adapter and title. This class passes on list item clicks to the
 * section-specific adapters for handling.
 * </p>
 *
 * @see android.widget.BaseAdapter
 */
public class SectionedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ListPositionCalculator, ListsCallback {

    /**
     * Title i must belong to sections.get(i). addSection and clearSections keep this true by
     * always changing both lists together.
     */
    public final ArrayAdapter<String> headerAdapter;
    public final ArrayList<ListItemAdapter> sections = new ArrayList<ListItemAdapter>();
    private final Resources resources;
    /**
     * When true, onListsReceived creates InputListAdapter sections instead of plain
     * ListItemAdapter ones.
     */
    public final boolean alternate;
    private Context context;

    public SectionedListAdapter(Context context) {
        this(context, R.layout.listseparator);
    }

    public SectionedListAdapter(Context context, int separatorResId) {
        this(context, separatorResId, false);
    }

    public SectionedListAdapter(Context context, int separatorResId, boolean alternate) {

        this.context = context;
        resources = context.getResources();
        this.alternate = alternate;

        // The title specified for each section will be the text in its separator.
        headerAdapter = new ArrayAdapter<String>(context, separatorResId);
    }

    /**
     * Given an AdapterView (List or Grid), build a map from flat positions to ListItems.
     */
    private LinkedHashMap<Integer, ListItem> getListItemsByPosition(AdapterView<?> adapterView) {
        LinkedHashMap<Integer, ListItem> itemsByPosition = new LinkedHashMap<Integer, ListItem>();
        ListItem item;
        // The loop stops at the first position where getItem returns null, which lies past the
        // last row. Header positions return the section adapter itself, so the instanceof check
        // keeps only items.
        for (int position = 0; getItem(position) != null; position++) {
            Object o = getItem(position);
            if (o instanceof ListItem) {
                item = (ListItem) o;
                int flatPosition = AdapterPositionHelper.toListPosition(adapterView, position);
                itemsByPosition.put(flatPosition, item);
            }
        }
        return itemsByPosition;
    }

    /**
     * Returns the total number of items in the given sections.
     */
    private int countItems(ArrayList<ListItemAdapter> sections) {
        int count = 0;
        for (Adapter section : sections) {
            // With sections of 2 and 3 items, the count is 3 + 4 = 7.
            count += section.getCount() + 1; // +1 for header
        }
        return count;
    }

    /**
     * Returns the number of items in sections before the specified section.
     */
    private int countItemsBefore(int sectionNumber) {
        ArrayList<ListItemAdapter> precedingSections = sectionsBefore(sectionNumber);
        return countItems(precedingSections);
    }


    /**
     * <p>Returns all sections before a given section</p>
     */
    private ArrayList<ListItemAdapter> sectionsBefore(int sectionNumber) {
        ArrayList<ListItemAdapter> precedingSections = new ArrayList<ListItemAdapter>();
        for (int i = 0; i < sectionNumber; i++) {
            precedingSections.add(sections.get(i));
        }
        return precedingSections;
    }

    /**
     * Converts from item position within section + section number to absolute position in this adapter.
     *
     * @return the corresponding flat position integer
     */
    public int toFlatPosition(AdapterView<?> adapterView, int sectionNumber, int positionInSection) {
        // With sections of 2 and 3 items, item 0 of section 1 maps to 0 + 3 + 1 = 4. Header A is
        // at 0, its items at 1 and 2, and header B at 3.
        int flatPosition = positionInSection
                + countItemsBefore(sectionNumber) // we already have positionInSection so no need to +1
                + 1; // +1 because of headers
        return AdapterPositionHelper.toListPosition(adapterView, flatPosition);
    }

    @Override
    public int computePosition(ListView listView) {
        LinkedHashMap<Integer, ListItem> itemsByPosition = getListItemsByPosition(listView);
        return AdapterPositionHelper.findPosition(itemsByPosition);
    }

    public ListItemAdapter getSectionForPosition(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1; // +1 inc. header
            // Returns null both for a header position and for a position past the end.
            if (position == 0) return null;
            if (position < size) return section;
            position -= size;
        }
        return null;
    }

    public void clearSections() {
        headerAdapter.clear();
        sections.clear();
    }

    public void addSection(String section, ListItemAdapter sectionAdapter) {
        headerAdapter.add(section);
        sections.add(sectionAdapter);
        // Passes the new section's index, so sections are numbered 0, 1, 2 in the order they are
        // added.
        sectionAdapter.setCurrentPage(sections.size() - 1);
    }

    @Override
    @SuppressLint("NewApi")
    public void onListsReceived(ArrayList<List> lists) {
        // Drops the old sections and titles first. Each received list then becomes one section, in
        // order, and the adapter is notified once after all sections are filled.
        clearSections();
        for (int i = 0; i < lists.size(); i++) {
            List list = lists.get(i);
            ListItemAdapter adapter;
            if (alternate) {
                adapter = new InputListAdapter(context, false);
            } else {
                adapter = new ListItemAdapter(context, false);
            }
            addSection(list.Title, adapter);
            adapter.addAll(list.ListItems);
        }
        notifyDataSetChanged();
    }

    public int getPositionInSection(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1; // +1 inc. header
            // -1 marks a header or an out-of-range position. Otherwise the result is zero-based
            // within the section; flat position 4 in the two-section example gives 0.
            if (position == 0) return -1;
            if (position < size) return position - 1;
            position -= size;
        }
        return -1;
    }

    public boolean isPositionEnabled(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1; // + 1 inc. the header
            // Headers are never enabled, while positions past the end fall through to true.
            if (position == 0) return false;
            if (position < size) return section.isEnabled(position - 1);
            position -= size;
        }
        return true;
    }

    @Override
    public int getCount() {
        return countItems(sections);
    }

    @Override
    public Object getItem(int position) {
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) return section;
            if (position < size) return section.getItem(position - 1);
            position -= size;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is reserved for headers, and each section then takes a consecutive block of
        // types.
        int total = 1; // the view type for the section headers
        for (Adapter section : sections) {
            total += section.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        for (ListItemAdapter section : sections) {
            int size = section.getCount() + 1;
            if (position == 0) return 0;
            // If the first section uses 2 view types, the second section's items start at type 1 +
            // 2 = 3.
            if (position < size) return type + section.getItemViewType(position - 1);
            position -= size;
            type += section.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        return isPositionEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            ListItemAdapter section = sections.get(sectionIndex);
            int size = section.getCount() + 1; // + 1 inc. the header

            if (position == 0) {
                // Uses sectionIndex because each title is stored at the same index as its section.
                View view = headerAdapter.getView(sectionIndex, convertView, parent);
                if (view.getId() == R.id.ListSeparator)
                    view.setBackground(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidListSeparatorKey));
                return view;
            }

            if (position < size) {
                FrameLayout listItemView = (FrameLayout) section.getView(position - 1, convertView, parent);

                // No divider after a section's last item, except in the last section.
                boolean last = (position >= section.getCount()) && ((sectionIndex != sections.size() - 1) || (position != section.getCount()));

                listItemView.setForeground(last ? null : resources.getDrawable(R.drawable.divider_horizontal_lh1));

                return listItemView;
            }
            position -= size;
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Converts the list position to an adapter index to find the section. The section then
        // receives the position within it, converted back through toListPosition.
        int positionInAdapter = AdapterPositionHelper.toAdapterIndex(parent, position);
        ListItemAdapter section = getSectionForPosition(positionInAdapter);
        section.onItemClick(parent, v, AdapterPositionHelper.toListPosition(parent, getPositionInSection(positionInAdapter)), id);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

}
