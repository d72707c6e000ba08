/*
 * Describes one text input that is read from and written to a TextField XML element, with settings
 * for autocapitalization and format. Each setting is held both as an enum and as raw text, so an
 * XML value that matches no constant is kept as CustomText and written back as it was read. The
 * value entered through setValue takes over from DefaultValue for display, required-field
 * validation and the XML value. Under Integer format, the XML value is rewritten as a plain
 * integer.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import android.text.InputType;

@Root( name="TextField" )
public class TextFieldInput implements IInputDisplayString, IInputValidator, IInputXmlValue, Serializable
{
	private static final long serialVersionUID = 1L;
	
	@Element( required=false )
	public String DefaultValue;
	
	@Element( required=false )
	public String Hint;
	
	@Element( required=false )
	public int MaxLength;
	
	@Element( required=false )
	public double MaxValue;
	
	@Element( required=false )
	public double MinValue;
	
	/**
	 * Unspecified makes getAutocapitalizationTypeAsText return null, so the XML element carries no
	 * value.
	 */
	private ResourceTextFieldInputAutocapitalizationType _AutocapitalizationType = ResourceTextFieldInputAutocapitalizationType.Unspecified;
	private String _AutocapitalizationTypeAsText;
	private String _FormatAsText;
	private TextFieldInputFormat _Format = TextFieldInputFormat.Unspecified;

	/**
	 * Stays null until setValue is called; while it is null, DefaultValue is used in its place
	 * everywhere.
	 */
	private String Value;
	
	/**
	 * Parses a leading integer in the US locale the integer fields are formatted in, so grouping is
	 * accepted and trailing text is ignored: "1,234.9kg" gives 1234. Values beyond the int range are
	 * narrowed by intValue().
	 */
	public static int parseInt( String s ) throws ParseException
	{
		NumberFormat f = NumberFormat.getIntegerInstance(Locale.US);
		f.setParseIntegerOnly( true );
		Number n = f.parse( s );
		return n.intValue();
	}
	
	/**
	 * A successful parse that equals Integer.MIN_VALUE, such as "-2,147,483,648", cannot be told
	 * apart from a failure by the caller.
	 */
	public static int parseIntNoException( String s )
	{
		// Returned when the text cannot be parsed.
		int i = Integer.MIN_VALUE;
		
		try
		{
			i = TextFieldInput.parseInt( s );
		}
		catch( ParseException e )
		{
		}
		
		return i;
	}
	
	public int getAutocapitalizationInputType()
	{
		// Stays 0 for Unspecified, CustomText, null or any other constant, so no capitalization
		// flag is set; Words, for example, gives TYPE_TEXT_FLAG_CAP_WORDS.
		int i = 0;
		
		if ( null != this._AutocapitalizationType )
		{
			switch ( this._AutocapitalizationType )
			{
			case AllCharacters:
				i = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
				break;
				
			case Sentences:
				i = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
				break;
				
			case Words:
				i = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
				break;
				
			default:
				break;
			}
		}
		
		return i;
	}
	
	public ResourceTextFieldInputAutocapitalizationType getAutocapitalizationType()
	{
		return this._AutocapitalizationType;
	}
	
	@Element( name="AutocapitalizationType", required=false )	
	public String getAutocapitalizationTypeAsText()
	{
		// Words gives "Words", CustomText gives the raw text kept from XML, and Unspecified gives
		// null.
		return ( ResourceTextFieldInputAutocapitalizationType.Unspecified == this._AutocapitalizationType ? null : ( ResourceTextFieldInputAutocapitalizationType.CustomText == this._AutocapitalizationType ? this._AutocapitalizationTypeAsText : this._AutocapitalizationType.toString() ) );
	}

	@Override
	public String getDisplayString()
	{
		// An empty Value still wins: after setValue("") this returns "" rather than DefaultValue.
		return( null == this.Value ? this.DefaultValue : this.Value );
	}

	@Override
	public ArrayList< String > getDisplayStrings()
	{
		// Null rather than an empty list when there is nothing to show; otherwise a one-element
		// list.
		ArrayList< String > a = null;
		String s = this.getDisplayString();
		
		if ( null != s )
		{
			a = new ArrayList< String >();
			a.add( s );
		}
		
		return a;
	}

	public TextFieldInputFormat getFormat()
	{
		return this._Format;
	}
	
	@Element( name="Format", required=false )
	public String getFormatAsText()
	{
		return ( TextFieldInputFormat.Unspecified == this._Format ? null : ( TextFieldInputFormat.CustomText == this._Format ? this._FormatAsText : this._Format.toString() ) );
	}
	
	@Override
	public InputValidationResult getInputValidationResult( boolean required )
	{
		InputValidationResult r = InputValidationResult.Success;
		
		String s = this.getDisplayString();
		
		// An empty string counts as missing, but only when the field is required; a field that is
		// not required always passes.
		if ( required && ( null == s || 0 == s.length() ) )
		{
			r = InputValidationResult.NotSpecified;
		}

		return r;
	}
	
	@Override
	public String getXmlValue()
	{
		// With no entered value, the default is returned as it stands, without integer rewriting.
		String s = this.DefaultValue;
		
		if ( null != this.Value )
		{
			// Integer format rewrites the value as a plain integer: "1,234" becomes "1234". Text
			// that is no number, such as "", is sent as it is.
			if ( TextFieldInputFormat.Integer == this.getFormat() )
			{
				int i = TextFieldInput.parseIntNoException( this.Value );

				s = ( Integer.MIN_VALUE == i ) ? this.Value : Integer.toString( i );
			}
			else
			{
				s = this.Value;
			}
		}
		
		return s;
	}
	
	public void setAutocapitalizationType( ResourceTextFieldInputAutocapitalizationType autocapitalizationType )
	{
		this._AutocapitalizationType = autocapitalizationType;
		
		// For CustomText, the raw text from an earlier XML read is kept so it can still be written
		// back.
		if ( ResourceTextFieldInputAutocapitalizationType.CustomText != autocapitalizationType )
		{
			this._AutocapitalizationTypeAsText = this._AutocapitalizationType.toString();
		}
	}
	
	@Element( name="AutocapitalizationType", required=false )
	public void setAutocapitalizationTypeAsText( String autocapitalizationTypeAsText )
	{
		try
		{
			// Matching is exact and case sensitive: "Words" becomes that constant, while "words"
			// or null throws and falls through to CustomText below.
			this._AutocapitalizationType = Enum.valueOf( ResourceTextFieldInputAutocapitalizationType.class, autocapitalizationTypeAsText );

			this._AutocapitalizationTypeAsText = this._AutocapitalizationType.toString();
		}
		catch ( Exception e )
		{
			this._AutocapitalizationTypeAsText = autocapitalizationTypeAsText;

			this._AutocapitalizationType = ResourceTextFieldInputAutocapitalizationType.CustomText;
		}
	}
	
	public void setFormat( TextFieldInputFormat format )
	{
		this._Format = format;
		
		if ( TextFieldInputFormat.CustomText != format )
		{
			this._FormatAsText = this._Format.toString();
		}
	}
	
	@Element( name="Format", required=false )
	public void setFormatAsText( String formatAsText )
	{
		try
		{
			// As for autocapitalization, unmatched text or null is kept as raw text under
			// CustomText.
			this._Format = Enum.valueOf( TextFieldInputFormat.class, formatAsText );

			this._FormatAsText = this._Format.toString();
		}
		catch ( Exception e )
		{
			this._FormatAsText = formatAsText;

			this._Format = TextFieldInputFormat.CustomText;
		}
	}
	
	public void setValue( String value )
	{
		this.Value = value;
	}
}
