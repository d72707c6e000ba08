/*
 * Checks an input's value, told whether the input is required.
 */
package com.belsavik.resource;

public interface IInputValidator {
    InputValidationResult getInputValidationResult(boolean isRequired);
}
