/*
 * Wraps the single required ValueSet of a Chooser element and delegates display strings,
 * validation and the XML value to it, so all choice logic lives in ChooserInputValueSet.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Chooser")
public class ChooserInput implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable {
    private static final long serialVersionUID = 1L;

    @Element(required = true)
    public ChooserInputValueSet ValueSet;

    @Override
    public String getDisplayString() {
        return ValueSet.getDisplayString();
    }

    @Override
    public ArrayList<String> getDisplayStrings() {
        return ValueSet.getDisplayStrings();
    }

    @Override
    public InputValidationResult getInputValidationResult(boolean isRequired) {
        // When the input is not required the result is always Success, even with nothing chosen.
        // When it is required, the value set decides.
        InputValidationResult result = InputValidationResult.Success;
        if (isRequired) {
            result = ValueSet.getInputValidationResult(true);
        }
        return result;
    }

    @Override
    public String getXmlValue() {
        return ValueSet.getXmlValue();
    }
}
