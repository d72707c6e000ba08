/*
 * Holds one pair of strings, which Simple XML maps to a KeyValuePair element with required Key and
 * Value children; Create fills both in one call.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="KeyValuePair")
public class KeyValuePair implements Serializable {

	public static KeyValuePair Create(String key, String value){
		KeyValuePair r = new KeyValuePair();
		r.Key = key;
		r.Value = value;
		return r;
	}
	
	@Element(required=true)
	public String Key;
	
	@Element(required=true)
	public String Value;
	
}
