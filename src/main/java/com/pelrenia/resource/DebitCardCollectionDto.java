/*
 * The debit cards listed under a DebitCards element, read into a List of DebitCardDto.
 */
package com.pelrenia.resource;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DebitCardCollectionDto")
public class DebitCardCollectionDto implements Serializable
{
	private static final long serialVersionUID = 1L;
	@ElementList(name = "DebitCards", required = false)
	public List<DebitCardDto> DebitCards;
}
