/*
 * Describes one displayed line for Simple XML mapping: name, value, accessibility text, style, two
 * image tags and wrapping. The style and each image tag are kept as an enum plus raw text. The XML
 * accessors convert through the enum member names and keep unrecognized text, so it is written
 * back unchanged. The typed accessors serve code that works with the enums directly.
 */
package com.belsavik.resource;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Line")
public class Line implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	public String Name;
	
	@Element(required=false)
	public String Value;
	
	@Element(required=false)
	public String AccessibilityText;
	
	private LineStyle _Style = LineStyle.Body;
	
	private String _StyleAsText;

	@Element (name="Style", required=false)
	public String getStyleAsText() {		
		// Body is the default, so null is returned and the optional Style element is left out.
		if (LineStyle.Body == _Style){
			return null;
		}else if (LineStyle.CustomText == _Style){
			return _StyleAsText;
		}else{
			return _Style.toString();
		}
	}

	@Element (name="Style", required=false)
	public void setStyleAsText(String value) {
		try{
			// Enum.valueOf throws for null or for a name that is not a LineStyle member, and the
			// catch then keeps the raw text under CustomText.
			LineStyle style = Enum.valueOf(LineStyle.class, value);
			_Style = style;
			_StyleAsText = _Style.toString();
		}catch(Exception e){
			_StyleAsText = value;
			_Style = LineStyle.CustomText;
		}
	}	

	public LineStyle getStyle() {
		return _Style;
	}

	public void setStyle(LineStyle value) {
		_Style = value;
		// Switching to CustomText keeps the previous text, which getStyleAsText then returns.
		if (LineStyle.CustomText != _Style) _StyleAsText = _Style.toString();
	}
	
	private LineImageTag _NameImageTag = LineImageTag.Unknown;
	
	private String _NameImageTagAsText;

	@Element (name="NameImageTag", required=false)
	public String getNameImageTagAsText() {		
		// Unknown also marks unrecognized text, so the stored raw text is returned; it is null
		// until something sets it.
		if (LineImageTag.Unknown == _NameImageTag){
			return _NameImageTagAsText;
		}
		return _NameImageTag.toString();
	}

	@Element (name="NameImageTag", required=false)
	public void setNameImageTagAsText(String value) {
		try{
			LineImageTag imageTag = Enum.valueOf(LineImageTag.class, value);
			_NameImageTag = imageTag;
			_NameImageTagAsText = _NameImageTag.toString();
		}catch(Exception e){
			_NameImageTagAsText = value;
			_NameImageTag = LineImageTag.Unknown;
		}
	}
	
	public LineImageTag getNameImageTag() {
		return _NameImageTag;
	}

	public void setNameImageTag(LineImageTag value) {
		_NameImageTag = value;
		// Setting Unknown keeps the previous text, which the XML getter then writes.
		if (LineImageTag.Unknown != _NameImageTag) _NameImageTagAsText = _NameImageTag.toString();
	}
	
	private LineImageTag _ValueImageTag = LineImageTag.Unknown;
	
	private String _ValueImageTagAsText;

	@Element (name="ValueImageTag", required=false)
	public String getValueImageTagAsText() {		
		if (LineImageTag.Unknown == _ValueImageTag){
			return _ValueImageTagAsText;
		}
		return _ValueImageTag.toString();
	}

	@Element (name="ValueImageTag", required=false)
	public void setValueImageTagAsText(String value) {
		try{
			LineImageTag imageTag = Enum.valueOf(LineImageTag.class, value);
			_ValueImageTag = imageTag;
			_ValueImageTagAsText = _ValueImageTag.toString();
		}catch(Exception e){
			_ValueImageTagAsText = value;
			_ValueImageTag = LineImageTag.Unknown;
		}
	}
	
	public LineImageTag getValueImageTag() {
		return _ValueImageTag;
	}

	public void setValueImageTag(LineImageTag value) {
		_ValueImageTag = value;
		if (LineImageTag.Unknown != _ValueImageTag) _ValueImageTagAsText = _ValueImageTag.toString();
	}
	
	public Boolean LineWrap = false;
	
	@Element (name="LineWrap", required=false)
	public String getLineWrapAsText() {		
		// Written only when true, so false leaves the element out.
		if (LineWrap) return LineWrap.toString();
		return null;
	}	
	
	@Element (name="LineWrap", required=false)
	public void setLineWrapAsText(String value) {
		// Any value other than "true", ignoring case and surrounding spaces, sets false.
		LineWrap = value.trim().equalsIgnoreCase("TRUE");
	}
	
}
