package com.belsavik.resource;

/**
 * Unknown is the default, and also the fallback for tag names this enum lacks.
 */
public enum LineImageTag {
	// IMPORTANT - Names of the enum members become serialized names - do NOT change
	// the enum member names
	Unknown,
	
	Phone,
	
	Email,
	
	Loading,
	
	Add,
	
	Help,

	Chooser,

	Delete,
	
	Pay,
	
	Edit,
	
	PreviewImage;
}
