/*
 * List adapter that reuses ListItemAdapter's row views and gives each row a background by its
 * place in the list. A single row, the top row, the bottom row and the middle rows each get their
 * own drawable.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.mobilebenefits.gbc.R;

public class InputListAdapter extends ListItemAdapter {

    public InputListAdapter(Context context, boolean showMenu) {
        super(context, showMenu);
    }

    // true when the list holds exactly one item
    private boolean createViewBuilders() {
        return (1 == getCount());
    }

    private boolean isFirstItem(int position) {
        return (0 == position);
    }

    private boolean isLastItem(int position) {
        return (getCount() == (position + 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // A single item gets the plain list background. Otherwise position 0 is the top and the
        // last position is the bottom, e.g. with 3 items: top, middle, bottom.
        if (createViewBuilders()) {
            view.setBackgroundResource(R.drawable.list_background);
        } else if (isFirstItem(position)) {
            view.setBackgroundResource(R.drawable.list_background_input_top);
        } else if (isLastItem(position)) {
            view.setBackgroundResource(R.drawable.list_background_input_bottom);
        } else {
            view.setBackgroundResource(R.drawable.list_background_input_middle);
        }
        return view;
    }
}
