/*
 * Details for a lost or stolen card report: the card, a shipping address, a fee and three
 * messages.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "LostStolenDetailsDto")
public class LostStolenDetailsDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Element(name = "DebitCard", required = false)
	public DebitCardDto DebitCard;
	@Element(name = "ShippingAddress", required = false)
	public AddressDto ShippingAddress;
	/**
	 * The fee is text as sent, not a number.
	 */
	@Element(name = "IssuanceFee", required = false)
	public String IssuanceFee;
	@Element(name = "FraudMessage", required = false)
	public String FraudMessage;
	@Element(name = "AddressMessage", required = false)
	public String AddressMessage;
	@Element(name = "ConfirmationMessage", required = false)
	public String ConfirmationMessage;
}
