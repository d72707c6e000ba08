/*
 * A screen description bound to XML by the Simple XML framework. Public fields map directly to
 * elements, while Content, Style and DisplayBanner go through annotated getter/setter pairs that
 * convert between text and the ScreenContent and ScreenStyle enums or a Boolean. Enum text that
 * matches no constant is kept word for word and the enum is set to CustomText, so reading and
 * writing it back keeps the text unchanged. The other methods walk Lists and their ListItems to
 * gather validation errors, reset validation state, build a Form of key/value pairs from item
 * inputs, or make shallow copies of the lists.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="Screen")
public class Screen implements Serializable {
	private static final long serialVersionUID = 1L;

	@ElementList(required=false)
	public ArrayList<Action> Actions;
	
	@Element(required=false)
	public String Heading;

	@Element(required=false)
	public String HeadingAccessibilityText;

	/**
	 * Several methods iterate Lists without a null check, so it must be set before they are
	 * called.
	 */
	@ElementList(required=true)
	public ArrayList<List> Lists;

	@ElementList(required=true)
	public ArrayList<MenuItem> MenuItems;

	@Element(required=false)
	public String Subheading;

	@Element(required=false)
	public String Title;

	@Element(required=false)
	public String Uri;
	
	/**
	 * Each AsText companion holds the raw text used when its enum is CustomText. For other values
	 * it mirrors the enum name.
	 */
	private ScreenContent _Content;
	private String _ContentAsText;
	private ScreenStyle _Style = ScreenStyle.List;
	private String _StyleAsText;
	public Boolean DisplayBanner = false;
	
	public Screen () {
		// _ContentAsText stays null here, which getContentAsText never reads because it only uses
		// the text for CustomText.
		_Content = ScreenContent.Unspecified;
	}
	
	/**
	 * Makes a shallow copy: each new List carries over only Title, content and a new ArrayList of
	 * the same ListItem objects. Removing items from a copy leaves the original list alone, but
	 * edits to an item show in both.
	 */
	private static ArrayList<List> clone(ArrayList<List> lists) {
		ArrayList<List> clonedLists = new ArrayList<List>();
		
		for (List list : lists) {
			ArrayList<ListItem> listItems = new ArrayList<ListItem>();
			for (ListItem listItem : list.ListItems) {
				listItems.add(listItem);
			}

			List clonedList = new List();
			clonedList.Title = list.Title;
			clonedList.setContent(list.getContent());
			clonedList.ListItems = listItems;
	
			clonedLists.add(clonedList);
		}
		
		return clonedLists;
	}
	
	/**
	 * Gathers, in list order, every item that reports an input validation error. Lists with null
	 * ListItems are skipped.
	 */
	private ArrayList<ListItem> getInputValidationErrorListItems() {
		ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
		for (List list : Lists){
			if ( null != list.ListItems) {
				for(ListItem listItem : list.ListItems){
					if (listItem.getHasInputValidationError()) {
						listItemList.add(listItem);
					}
				}
			}
		}
		return listItemList;
	}	
	
	/**
	 * Builds one key/value pair per item that has an Input, using the item's content text as key
	 * and the input's XML value as value. Items whose key or value is null are left out, as are
	 * lists with null ListItems.
	 */
	private static Form getScreenAsForm(Screen screen) {
		Form form = new Form();
		
		if (null != screen.Lists) {
			for (List list : screen.Lists) {
				if (null != list.ListItems) {
					for (ListItem listItem : list.ListItems) {
						Input input = listItem.Input;
						if (null != input) {
							String key = listItem.getContentAsText();
							String value = input.getXmlValue();
							if (null != key && null != value) {
								form.addKeyValuePair(key, value);
							}
						}
					}
				}
			}
		}
		
		return form;
	}

	public ArrayList<List> getClonedLists() {
		return clone(Lists);
	}

	public ScreenContent getContent() {
		return _Content;
	} // End getContent().
	
	/**
	 * Paired with setContentAsText under the element name Content, which is how Simple serializes
	 * a property through methods.
	 */
	@Element(name="Content", required=false)
	public String getContentAsText() {
		// Use the text version when using custom content. Otherwise, use the enumeration name.
		
		return (ScreenContent.CustomText == _Content) ? (_ContentAsText) : (_Content.toString());
	} // End getContentAsText().
	
	@Element(name="DisplayBanner", required=false)
	public String getDisplayBannerAsText() {
		// Returns null when the flag is false, so the optional element is left out on write.
		return DisplayBanner.booleanValue() ? DisplayBanner.toString() : null;
	}
	
	public boolean getHasInputValidationError() {
		boolean hasInputValidationError = false;
		
		ArrayList<ListItem> listItemList = getInputValidationErrorListItems();
		if (!listItemList.isEmpty()) {
			hasInputValidationError = true;
		}
		
		return hasInputValidationError;
	}	
	
	/**
	 * Joins one message per failing item, separated by newlines. Each message is prefixed with the
	 * input's TextField hint or, failing that, its Title, plus a space. For example, hint "Email"
	 * with item message "is required" gives "Email is required".
	 */
	public String getInputValidationErrorMessage() {
		StringBuilder errorMessageBuilder = new StringBuilder();
		ArrayList<ListItem> listItemList = getInputValidationErrorListItems();	
		
		for (ListItem listItem : listItemList){
			StringBuilder listItemErrorMessageBuilder = new StringBuilder();
			// The newline goes in only once earlier text exists, so there is no leading separator.
			if (errorMessageBuilder.length() > 0) {
				listItemErrorMessageBuilder.append("\n");
			}
			
			if (null != listItem.Input && null != listItem.Input.TextField && null != listItem.Input.TextField.Hint) {
				listItemErrorMessageBuilder.append(listItem.Input.TextField.Hint);
				listItemErrorMessageBuilder.append(" ");
			}	
			else if (null != listItem.Input && null != listItem.Input.Title)
			{
				listItemErrorMessageBuilder.append(listItem.Input.Title);
				listItemErrorMessageBuilder.append(" ");
			}		
			listItemErrorMessageBuilder.append(listItem.getInputValidationErrorMessage());
			errorMessageBuilder.append(listItemErrorMessageBuilder.toString());
		}

		return errorMessageBuilder.toString();
	}	
	
	public Form getScreenAsForm() {
		return getScreenAsForm(this);
	} // End getScreenAsForm().
	
	public byte[] getScreenAsFormByteArray() {
		return getScreenAsForm().toByteArray();
	}

	public String getScreenAsFormString() {
		return getScreenAsForm().toXmlString();
	}

	public ScreenStyle getStyle() {
		return _Style;
	} // End getStyle().
	
	@Element(name="Style", required=false)
	public String getStyleAsText() {
		// Use the text version when using custom styles. Otherwise, use the enumeration name.
		
		return (ScreenStyle.CustomText == _Style) ? (_StyleAsText) : (_Style.toString());
	} // End getStyleAsText().
	
	public String getSubmitFailureMessage() {
		String submitFailureMessage = null;
		
		// Returns null when there are no actions or none qualifies. Each action's Behavior must be
		// non-null for the comparison.
		if (null != Actions && !Actions.isEmpty()) {
			for (Action action : Actions) {
				// First submit action that carries a non-empty failure message.
				if (action.Behavior.equalsIgnoreCase("Submit") && null != action.SubmitFailureMessage && !action.SubmitFailureMessage.isEmpty()) {
					submitFailureMessage = action.SubmitFailureMessage;
					break;
				} // End if.
			} // End for.
		} // End if.
		
		return submitFailureMessage;
	} // End getSubmitFailureMessage().

	/**
	 * Each item's validation result is reset first, then the show flag and message format map are
	 * applied, so stale results never combine with the new settings.
	 */
	public void setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(boolean shouldShowValidationErrorMessage, HashMap<InputValidationResult,String> inputValidationErrorMessageFormatMap ) {
		for (List list : Lists){
			if ( null != list.ListItems) {
				for(ListItem listItem : list.ListItems){
					listItem.resetInputValidationResult();
					listItem.setShouldShowValidationErrorMessage(shouldShowValidationErrorMessage);
					listItem.setInputValidationResultToInputValidationErrorMessageFormatMap(inputValidationErrorMessageFormatMap);
				}
			}
		}
	}

	/**
	 * Setting CustomText keeps whatever _ContentAsText already held. Any other value overwrites it
	 * with the enum name.
	 */
	public void setContent(ScreenContent resourceScreenContent) {
		_Content = resourceScreenContent;
		
		if (ScreenContent.CustomText != resourceScreenContent) {
			_ContentAsText = _Content.toString();
		}
	} // End setContent().
	
	@Element(name="Content", required=false)
	public void setContentAsText(String contentValue) {
		// Enum.valueOf needs the exact, case-sensitive constant name. "Dashboard" gives Dashboard,
		// while "dashboard" or null lands in the catch and becomes CustomText with that text kept.
		try {
			_Content = Enum.valueOf(ScreenContent.class, contentValue);
			_ContentAsText = _Content.toString();
		}
		catch (Exception e) {
			_ContentAsText = contentValue;
			_Content = ScreenContent.CustomText;
		}
	} // End setContentAsText().
	
	@Element(name="DisplayBanner", required=false)
	public void setDisplayBannerAsText(String displayBannerString) {
		// Any text other than "true" (ignoring case and surrounding spaces) gives false. A null
		// string throws.
		DisplayBanner = displayBannerString.trim().equalsIgnoreCase("TRUE") ? true : false;		
	}
	
	/**
	 * Like setContent: CustomText keeps the previous _StyleAsText.
	 */
	public void setStyle(ScreenStyle resourceScreenStyle) {
		_Style = resourceScreenStyle;
		
		if (ScreenStyle.CustomText != resourceScreenStyle) {
			_StyleAsText = _Style.toString();
		}
	} // End setStyle().
	
	@Element(name="Style", required=false)
	public void setStyleAsText(String styleValue) {
		// Same parsing as setContentAsText: an exact ScreenStyle name, or else CustomText with the
		// raw text kept.
		try {
			_Style = Enum.valueOf(ScreenStyle.class, styleValue);
			_StyleAsText = _Style.toString();
		}
		catch (Exception e) {
			_StyleAsText = styleValue;
			_Style = ScreenStyle.CustomText;
		}
	} // End setStyleAsText().
} // End Screen.
