/*
 * One debit card as read from XML: id, number, holder, status and three dates.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DebitCardDto")
public class DebitCardDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@Element(name = "CardId", required = false)
	public String CardId;
	@Element(name = "CardNumber", required = false)
	public String CardNumber;
	@Element(name = "CardholderName", required = false)
	public String CardholderName;
	@Element(name = "CardStatus", required = false)
	public String CardStatus;
	/**
	 * The mail, effective and expiration dates stay strings; nothing here parses them.
	 */
	@Element(name = "MailDate", required = false)
	public String MailDate;
	@Element(name = "EffectiveDate", required = false)
	public String EffectiveDate;
	@Element(name = "ExpirationDate", required = false)
	public String ExpirationDate;
	/**
	 * A primitive, so it is false unless the element says otherwise.
	 */
	@Element(name = "CanReportLostStolen", required = false)
	public boolean CanReportLostStolen;
}
