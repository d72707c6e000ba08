/*
 * Autocapitalization choices for text field input, from none up to all characters, plus
 * Unspecified and CustomText.
 */
package com.belsavik.resource;

public enum ResourceTextFieldInputAutocapitalizationType {
	Unspecified,
	None,
	Words,
	Sentences,
	AllCharacters,
	CustomText
}
