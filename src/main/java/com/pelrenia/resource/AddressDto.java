/*
 * A postal address read from an AddressDto element; every part is an optional string.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AddressDto")
public class AddressDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Up to four free-form street lines; any not present stay null.
	 */
	@Element(name = "AddressLine1", required = false)
	public String AddressLine1;
	@Element(name = "AddressLine2", required = false)
	public String AddressLine2;
	@Element(name = "AddressLine3", required = false)
	public String AddressLine3;
	@Element(name = "AddressLine4", required = false)
	public String AddressLine4;
	@Element(name = "City", required = false)
	public String City;
	@Element(name = "StateCode", required = false)
	public String StateCode;
	/**
	 * Kept as text, so leading zeros and ZIP+4 forms pass through unchanged.
	 */
	@Element(name = "ZipCode", required = false)
	public String ZipCode;
}
