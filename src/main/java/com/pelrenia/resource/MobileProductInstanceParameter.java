/*
 * One name and value pair of a mobile product instance; both XML elements are required when read.
 */
package com.pelrenia.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class MobileProductInstanceParameter implements Serializable {
	private static final long serialVersionUID = 1L;
	@Element(required = true)
	public String Name;
	@Element(required = true)
	public String Value;
}
