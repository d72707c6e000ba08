/*
 * Wraps a titled, possibly required form input read from XML and forwards display, validation and
 * XML-value calls to whichever input kind is set.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One of TextField, Chooser, DatePicker or LinkedResource is set; the input delegates to it.
 */
@Root(name = "Input")
public class Input implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = false)
    public String Title;

    @Element(required = false)
    public boolean Required;

    @Element(required = false)
    public TextFieldInput TextField;

    @Element(required = false)
    public ChooserInput Chooser;

    @Element(required = false)
    public DatePickerInput DatePicker;

    @Element(required = false)
    public LinkedResourceInput LinkedResource;

    /**
     * Picks by fixed priority: TextField, Chooser, DatePicker, then LinkedResource, which may be
     * null; if several are set, only the first counts.
     */
    private Object getInput() {
        if (TextField != null) return TextField;
        if (Chooser != null) return Chooser;
        if (DatePicker != null) return DatePicker;
        return LinkedResource;
    }

    @Override
    public String getDisplayString() {
        Object input = getInput();
        // Null when no input is set or the chosen one doesn't implement IInputDisplayString.
        return input instanceof IInputDisplayString ? ((IInputDisplayString) input).getDisplayString() : null;
    }

    @Override
    public ArrayList<String> getDisplayStrings() {
        Object input = getInput();
        // Falls back to an empty list, never null.
        return input instanceof IInputDisplayString ? ((IInputDisplayString) input).getDisplayStrings() : new ArrayList<String>();
    }

    @Override
    public InputValidationResult getInputValidationResult(boolean isRequired) {
        Object input = getInput();
        // With no input set the check passes; the chosen input must implement IInputValidator for
        // this cast.
        return input != null ? ((IInputValidator) input).getInputValidationResult(isRequired) : InputValidationResult.Success;
    }

    @Override
    public String getXmlValue() {
        Object input = getInput();
        // Null when no input kind is set.
        return input != null ? ((IInputXmlValue) input).getXmlValue() : null;
    }
}
