/*
 * One choosable value: Name is shown to the user and Data is what goes into XML. An optional
 * nested ValueSet carries a follow-up choice, and both the display string and the XML value prefer
 * the nested result when it has one. The Selected flag is what multi-choice sets read and write
 * through getIsSelected and setIsSelected.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Value")
public class ChooserInputValue implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {
    /**
     * Joins the value's Data and the nested set's XML value; for example, Data "A" with nested
     * value "B" gives "A|B".
     */
    static final String XML_VALUE_FORMAT = "%s|%s";
    private static final long serialVersionUID = 1L;

    @Element(required = true)
    public String Name;

    @Element(required = true)
    public String Data;

    @Element(required = false)
    public ChooserInputValueSet ValueSet;

    @Element(required = false)
    public boolean Selected;

    public boolean getIsSelected() {
        return Selected;
    }

    public void setIsSelected(boolean isSelected) {
        Selected = isSelected;
    }

    @Override
    public String getDisplayString() {
        String result;

        if (null == ValueSet) {
            result = Name;
        } else {
            result = ValueSet.getDisplayString();
            // A nested set with no chosen value returns null, so the display falls back to this
            // value's Name.
            if (null == result) {
                result = Name;
            }
        }

        return result;
    }

    @Override
    public ArrayList<String> getDisplayStrings() {
        // Returns a one-element list, or null when there is no display string.
        ArrayList<String> displayStrings = null;

        String displayString = getDisplayString();
        if (displayString != null) {
            displayStrings = new ArrayList<String>();
            displayStrings.add(displayString);
        }

        return displayStrings;
    }

    @Override
    public InputValidationResult getInputValidationResult(boolean isRequired) {
        // Not required gives Success. When required, both branches replace the NotSpecified start:
        // Success when there is no nested set, otherwise whatever the nested set reports for a
        // required choice.
        InputValidationResult result = isRequired ? InputValidationResult.NotSpecified : InputValidationResult.Success;
        if (isRequired) {
            result = (null == ValueSet)
                    ? InputValidationResult.Success
                    : ValueSet.getInputValidationResult(true);
        }
        return result;
    }

    @Override
    public String getXmlValue() {
        String result;

        if (null == ValueSet) {
            result = Data;
        } else {
            String nestedValue = ValueSet.getXmlValue();
            // With nothing chosen in the nested set, only Data is sent.
            if (null == nestedValue) {
                result = Data;
            } else {
                result = String.format(XML_VALUE_FORMAT, Data, nestedValue);
            }
        }

        return result;
    }
}
