/*
 * Builds a list row holding one editable text field, configured from the item's Input.TextField
 * settings. It sets the label and hint, the required marker, the initial value, the length
 * filters, the keyboard type and format-specific text watchers. The row's old children are
 * removed, and a newly inflated textfieldline is added after an optional validation error header.
 * Because the EditText is new on each call, its listeners and watchers never pile up on recycled
 * rows.
 */
package com.belsavik.mobilebenefits.adapters;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.TextFieldInputFormat;

import java.util.ArrayList;

class TextFieldItemViewBuilder implements IListItemViewBuilder {
    final ListItemAdapter section;

    TextFieldItemViewBuilder(ListItemAdapter section) {
        this.section = section;
    }

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if(itemView == null) {
            itemView = section.inflater.inflate(section.layoutResId, parent, false);
        }

        LinearLayout linesLayout = (LinearLayout) itemView.findViewById(R.id.Lines);

        ArrayList<View> lines = new ArrayList<View>();
        for(int i = 0; i < linesLayout.getChildCount(); i ++) {
            lines.add(linesLayout.getChildAt(i));
        }
        linesLayout.removeAllViews();

        View headerLine = section.buildValidationErrorView(item);
        if(headerLine != null) {
            linesLayout.addView(headerLine);
        }

        View lineView = section.inflater.inflate(R.layout.textfieldline, null);

        // Set up the symbol associated with a currency input field.
        final TextView symbol = (TextView) lineView.findViewById(R.id.Symbol);
        // The symbol stays visible only for the Currency format; other formats hide it further
        // down.
        symbol.setText("$");

        // Set up the label for the field input.
        TextView textFieldLabel = (TextView)lineView.findViewById(R.id.TextFieldLabel);
        textFieldLabel.setText(item.Input.TextField.Hint);
        textFieldLabel.setTextColor(AppSettings.getInstance()
                .getColorParameter(AppSettings.colorAndroidPrimaryClickableKey));

        // Change the hint color in the edit box to transparent, since the hint has been moved to the label.
        EditText textFieldBox = (EditText)lineView.findViewById(R.id.TextField);
        textFieldBox.setHint(item.Input.TextField.Hint);
        // textFieldBox and the later textField both look up R.id.TextField, so they refer to the
        // same EditText.
        textFieldBox.setHintTextColor(AppSettings.getInstance()
                .getColorParameter(AppSettings.colorAndroidTransparentKey));

        if(item.Input.Required) {
            section.appendRequiredMarker(textFieldLabel);
        }

        // Set the current value and the keyboard action for the text field.
        EditText textField = (EditText)lineView.findViewById(R.id.TextField);
        textField.setText(item.Input.getDisplayString());
        textField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        //Add the focus change listener
        View.OnFocusChangeListener listener = item.getOnFocusChangeListener();
        if(listener != null) {
            // Stores the section page and row position as tags on the field, so a focus listener
            // can read which section and row the field belongs to.
            textField.setTag(R.id.keyAdapterSectionPosition, section.getCurrentPage());
            textField.setTag(R.id.keyItemPositionWithinAdapter, position);
            textField.setOnFocusChangeListener(listener);
        }

        //Now set their filters.
        int maxlength = item.Input.TextField.MaxLength;
        ArrayList<InputFilter> filters = new ArrayList<InputFilter>();
        // Text fields get a length limit only when MaxLength is positive, and Integer fields
        // always get an 11-character limit. Other formats get no filter.
        if(TextFieldInputFormat.Text == item.Input.TextField.getFormat()) {
            if(maxlength > 0) {
                filters.add(new InputFilter.LengthFilter(maxlength));
            }
        }
        else if(TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            filters.add(new InputFilter.LengthFilter(11));
        }
        // An empty list yields an empty array, which still replaces any filters set on the field.
        InputFilter[] filterArray = new InputFilter[ filters.size() ];
        textField.setFilters(filters.toArray(filterArray));

        // Figure out what keyboard to show, depending on the type of text field.
        if(TextFieldInputFormat.Currency != item.Input.TextField.getFormat()) {
            symbol.setVisibility(View.GONE);
        }
        int inputType = InputType.TYPE_CLASS_TEXT;
        if(TextFieldInputFormat.Currency == item.Input.TextField.getFormat()  ||
                TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            // Currency and Integer fields use the phone keypad.
            inputType = InputType.TYPE_CLASS_PHONE;
        }
        else if(TextFieldInputFormat.Text == item.Input.TextField.getFormat()) {
            inputType = InputType.TYPE_CLASS_TEXT
                    | item.Input.TextField.getAutocapitalizationInputType();
            // Text fields that allow more than 125 characters become multi-line. For example,
            // MaxLength 200 adds the flag, while 100 does not.
            if (125 < item.Input.TextField.MaxLength) {
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
        }
        else if(TextFieldInputFormat.Password == item.Input.TextField.getFormat()) {
            inputType = InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        // Formats other than the four tested here keep plain TYPE_CLASS_TEXT.
        textField.setInputType(inputType);

        final ArrayList<TextWatcher> textWatchers = new ArrayList<TextWatcher>();
        TextWatcher itemWatcher= new ItemTextWatcher(section, item);
        // The format-specific watcher is registered before ItemTextWatcher, and a TextView calls
        // its watchers in the order they were added.
        if(TextFieldInputFormat.Currency == item.Input.TextField.getFormat()) {
            textWatchers.add(new CurrencyTextWatcher(section));
        }
        else if(TextFieldInputFormat.Integer == item.Input.TextField.getFormat()) {
            // MinValue and MaxValue are cast to int, which drops any fractional part.
            textWatchers.add(new IntegerRangeTextWatcher(section, (int)item.Input.TextField.MinValue,
                    (int)item.Input.TextField.MaxValue));
        }
        textWatchers.add(itemWatcher);
        for(TextWatcher watcher : textWatchers) {
            textField.addTextChangedListener(watcher);
        }

        linesLayout.addView(lineView);

        return (FrameLayout) itemView;
    }
}
