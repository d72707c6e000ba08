/*
 * A set of choice values read from XML that works either as a single choice or as a multi choice.
 * A single choice resolves to one index, taken from the user's selection or else from
 * DefaultValue. A multi choice reads every value's Selected flag. The style is stored both as an
 * enum and as text, and unknown style text becomes CustomText with the raw text kept. Display
 * strings and XML values are produced only for SingleChoice and MultiChoice and are null for other
 * styles. UI code drives the set through setSelectedValue, getValueNames, getCheckedItems and
 * setCheckedItems.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ValueSet")
public class ChooserInputValueSet implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {
    static final String XML_VALUE_SEPARATOR = "|";
    private static final long serialVersionUID = 1L;

    /**
     * An empty array gives "", one element gives that element, and longer arrays get the separator
     * between elements; for example {"a","b","c"} with "|" gives "a|b|c".
     */
    private static String join(String[] data, String separator) {
        String s;
        int mLimit = data.length;
        if (mLimit == 0) {
            s = "";
        } else if (mLimit == 1) {
            s = data[0];
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(data[0]);
            for (int m = 1; m < mLimit; m++) {
                builder.append(separator);
                builder.append(data[m]);
            }
            s = builder.toString();
        }
        return s;
    }

    @ElementList(required = true)
    public ArrayList<ChooserInputValue> Values;

    /**
     * Stays Unspecified until a Style element is read or setStyle is called.
     */
    private ChooserInputValueSetStyle _Style = ChooserInputValueSetStyle.Unspecified;

    private String _StyleAsText;

    /**
     * -1 means there is no default choice.
     */
    @Element(required = false)
    public int DefaultValue = -1;

    // may only be set internally (user interactions)
    private int selectedValue = -1;

    /**
     * Resolves getValue() to a value; -1 gives null. An index outside Values is caught and also
     * gives null: with 3 values and DefaultValue 5 the result is null.
     */
    private ChooserInputValue getChooserInputValue() {
        ChooserInputValue chooserInputValue = null;

        int value = getValue();
        if (-1 != value) {
            try {
                chooserInputValue = Values.get(value);
            } catch (Exception e) {
            }
        }

        return chooserInputValue;
    }

    /**
     * Always returns a new list, possibly empty, that keeps the order of Values.
     */
    private ArrayList<ChooserInputValue> getSelectedValues() {
        ArrayList<ChooserInputValue> selectedValues = new ArrayList<ChooserInputValue>();

        for (int i = 0; i < Values.size(); i++) {
            ChooserInputValue chooserInputValue = Values.get(i);
            if (chooserInputValue.getIsSelected()) {
                selectedValues.add(chooserInputValue);
            }
        }

        return selectedValues;
    }

    private String join(String[] data) {
        return join(data, XML_VALUE_SEPARATOR);
    }

    /**
     * Parallel to Values: entry i is value i's Selected flag, for a multi-choice dialog.
     */
    public boolean[] getCheckedItems() {
        boolean[] checkedItems = new boolean[Values.size()];
        for (int i = 0; i < Values.size(); i++) {
            checkedItems[i] = Values.get(i).getIsSelected();
        }
        return checkedItems;
    }

    @Override
    public String getDisplayString() {
        String result = null;

        ChooserInputValue chooserInputValue = getChooserInputValue();
        if (null != chooserInputValue) {
            result = chooserInputValue.getDisplayString();
        }

        return result;
    }

    @Override
    public ArrayList<String> getDisplayStrings() {
        ArrayList<String> displayStrings = null;

        ChooserInputValueSetStyle Style = getStyle();

        // SingleChoice gives a one-element list or null when nothing is chosen. MultiChoice gives
        // one string per ticked value in list order, or null when none is ticked.
        if (ChooserInputValueSetStyle.SingleChoice == Style) {
            String displayString = getDisplayString();
            if (null != displayString) {
                displayStrings = new ArrayList<String>();
                displayStrings.add(displayString);
            }
        } else if (ChooserInputValueSetStyle.MultiChoice == Style) {
            ArrayList<ChooserInputValue> selectedValues = getSelectedValues();
            if ((null != selectedValues) && (selectedValues.size() > 0)) {
                displayStrings = new ArrayList<String>();
                for (ChooserInputValue chooserInputValue : selectedValues) {
                    displayStrings.add(chooserInputValue.getDisplayString());
                }
            }
        }

        return displayStrings;
    }

    @Override
    public InputValidationResult getInputValidationResult(boolean isRequired) {
        // Not required gives Success. A required multi choice with no ticked value stays
        // NotSpecified. Any other required style also stays NotSpecified with no chosen index;
        // otherwise the chosen value's own required check, including its nested set, decides.
        InputValidationResult result = isRequired ? InputValidationResult.NotSpecified : InputValidationResult.Success;
        if (isRequired && ChooserInputValueSetStyle.MultiChoice == getStyle()) {
            // A required multi-choice set needs at least one ticked value.
            if (!getSelectedValues().isEmpty()) {
                result = InputValidationResult.Success;
            }
        } else if (isRequired) {
            ChooserInputValue chooserInputValue = getChooserInputValue();
            if (null != chooserInputValue) {
                result = chooserInputValue.getInputValidationResult(true);
            }
        }
        return result;
    }

    public ChooserInputValueSetStyle getStyle() {
        return _Style;
    }

    @Element(name = "Style", required = false)
    public String getStyleAsText() {
        // For CustomText the raw text read from XML is written back unchanged; otherwise the enum
        // name is written.
        return (ChooserInputValueSetStyle.CustomText == _Style)
                ? _StyleAsText
                : _Style.toString();
    }

    /**
     * For example, DefaultValue 2 with no selection gives 2; after setSelectedValue(0) it gives 0.
     * Setting any negative number returns it to the default.
     */
    public int getValue() {
        int optionIndex = DefaultValue;

        if (-1 < selectedValue) {
            optionIndex = selectedValue; // a user selection takes precedence over the default
        }
        return optionIndex;
    }

    /**
     * Names in the same order as Values, so an index picked from this array can be passed to
     * setSelectedValue.
     */
    public String[] getValueNames() {
        String[] valueNames = new String[Values.size()];
        for (int i = 0; i < Values.size(); i++) {
            valueNames[i] = Values.get(i).Name;
        }
        return valueNames;
    }

    @Override
    public String getXmlValue() {
        String result = null;

        ChooserInputValueSetStyle Style = getStyle();

        // SingleChoice gives the chosen value's XML value, which may itself be "Data|nested".
        // MultiChoice joins the ticked values with "|": ticked Data "x" and "z" give "x|z". Other
        // styles, or nothing chosen, give null.
        if (ChooserInputValueSetStyle.SingleChoice == Style) {
            ChooserInputValue chooserInputValue = getChooserInputValue();
            if (null != chooserInputValue) {
                result = chooserInputValue.getXmlValue();
            }
        } else if (ChooserInputValueSetStyle.MultiChoice == Style) {
            ArrayList<ChooserInputValue> selectedValues = getSelectedValues();
            if ((null != selectedValues) && selectedValues.size() > 0) {
                String[] xmlValues = new String[selectedValues.size()];
                for (int i = 0; i < selectedValues.size(); i++) {
                    xmlValues[i] = selectedValues.get(i).getXmlValue();
                }
                result = join(xmlValues);
            }
        }

        return result;
    }

    /**
     * mSelections needs at least as many entries as Values; extra entries are ignored and a
     * shorter array throws ArrayIndexOutOfBoundsException part-way through.
     */
    public void setCheckedItems(boolean[] mSelections) {
        for (int i = 0; i < Values.size(); i++) {
            Values.get(i).setIsSelected(mSelections[i]);
        }
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue; // may be specified by user interactions
    }

    /**
     * Setting CustomText keeps the previous style text.
     */
    public void setStyle(ChooserInputValueSetStyle style) {
        _Style = style;
        if (ChooserInputValueSetStyle.CustomText != style) {
            _StyleAsText = _Style.toString();
        }
    }

    @Element(name = "Style", required = false)
    public void setStyleAsText(String styleAsText) {
        // "MultiChoice" becomes the matching enum constant. Unknown text such as "Grid" becomes
        // CustomText with "Grid" kept. Null makes Enum.valueOf throw NullPointerException, which
        // is also caught and gives CustomText with null text.
        try {
            _Style = Enum.valueOf(ChooserInputValueSetStyle.class, styleAsText); // throws IllegalArgumentException (hence the try-catch)
            _StyleAsText = _Style.toString();
        } catch (Exception e) {
            _StyleAsText = styleAsText;
            _Style = ChooserInputValueSetStyle.CustomText;
        }
    }

}
