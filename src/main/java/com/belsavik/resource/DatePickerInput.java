/*
 * A date input whose optional DefaultValue text comes from XML; a date chosen in the UI through
 * setSimpleDate overrides it. getSimpleDate resolves which date applies, and the display string,
 * validation and XML value are all derived from it.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DatePicker")
public class DatePickerInput implements IInputDisplayString, IInputValidator, IInputXmlValue, IListItemInputDatePicker, Serializable {
    private static final long serialVersionUID = 1L;

    @Element(name = "DefaultValue", required = false)
    public String defaultXmlDate;

    private SimpleDate selectedSimpleDate; // may be specified by UI interactions

    /**
     * Parses the default text with SimpleDate.Create on each call; null text gives null.
     */
    private SimpleDate getDefaultSimpleDate() {
        SimpleDate defaultSimpleDate = null;

        if (null != defaultXmlDate) {
            defaultSimpleDate = SimpleDate.Create(defaultXmlDate);
        }

        return defaultSimpleDate;
    }

    @Override
    public String getDisplayString() {
        String result = null;

        SimpleDate simpleDate = this.getSimpleDate();
        if (null != simpleDate) {
            result = simpleDate.getDisplayString();
        }

        return result;
    }

    @Override
    public ArrayList<String> getDisplayStrings() {
        // Returns a one-element list, or null when there is no date.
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
        // Not required gives Success. When required, the result is NotSpecified only if there is
        // neither a default nor a selected date.
        InputValidationResult result = InputValidationResult.Success;
        if (isRequired) {
            SimpleDate simpleDate = getSimpleDate();
            result = (null == simpleDate)
                    ? InputValidationResult.NotSpecified
                    : InputValidationResult.Success;
        }
        return result;
    }

    @Override
    public SimpleDate getSimpleDate() {
        SimpleDate simpleDate = getDefaultSimpleDate();
        // Passing null to setSimpleDate makes the default apply again.
        if (null != selectedSimpleDate) {
            simpleDate = selectedSimpleDate; // a selected date takes precedence over the default
        }
        return simpleDate;
    }

    @Override
    public String getXmlValue() {
        String result = null;

        SimpleDate simpleDate = getSimpleDate();
        // With no date the XML value is null.
        if (null != simpleDate) {
            result = simpleDate.getXmlValue();
        }

        return result;
    }

    @Override
    public void setSimpleDate(SimpleDate simpleDate) {
        selectedSimpleDate = simpleDate;
    }
}
