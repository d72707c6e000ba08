/*
 * Holds linked-resource settings read from a LinkedResource XML element, and validates and reports
 * whether at least one linked resource is present. The presence flag has no XML mapping; callers
 * set it through its setter.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LinkedResource")
public class  LinkedResourceInput implements IInputValidator, IInputXmlValue, Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=true)
	public boolean IsLinkedResourceRequired;	
	@Element(required=false)
	public boolean MaxNumberLinkedResources;
	private boolean hasAtLeastOneLinkedResource;

	/// <summary>
	/// This property indicates whether this contains any linked resources.
	/// </summary>
	public boolean getHasAtLeastOneLinkedResource() {
		return this.hasAtLeastOneLinkedResource;
	}
	public void setHasAtLeastOneLinkedResource(boolean hasAtLeastOneLinkedResource) {
		this.hasAtLeastOneLinkedResource = hasAtLeastOneLinkedResource;
	}
	
	public InputValidationResult getInputValidationResult(boolean resourcesMightNotHaveBeenDownloaded){
				
		InputValidationResult validationResult = InputValidationResult.NotSpecified;
		// When a linked resource is not required, the result is Success. When one is required, the
		// result is Success only if the flag is set, otherwise NotSpecified. The
		// resourcesMightNotHaveBeenDownloaded argument does not change the result.
		if (!this.IsLinkedResourceRequired) validationResult = InputValidationResult.Success;
		
		if (this.IsLinkedResourceRequired){
			if (this.getHasAtLeastOneLinkedResource())	validationResult = InputValidationResult.Success;
			else validationResult = InputValidationResult.NotSpecified;
		}
		
		return validationResult;
	}
	
	
	@Override
	public String getXmlValue(){
		// Gives "true" or "false" from the presence flag.
		return Boolean.valueOf(this.getHasAtLeastOneLinkedResource()).toString();
	}

}
