/*
 * A calendar date stored as plain year, month (1 to 12) and day numbers, with no time or zone. It
 * can be built from numbers, from a fixed-position digit string, or from today's date. It offers
 * two views: a locale-formatted medium display string, made by converting to java.util.Date
 * through Calendar, and an XML value in a fixed year-month-day form with a midnight time and zero
 * offset. The fields are set only in the private constructor, so instances never change after
 * creation.
 */
package com.belsavik.resource;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SimpleDate implements IInputDisplayString, IInputXmlValue, Serializable {

	private static final long serialVersionUID = 1L;
	private static final int DAY_OF_MONTH_LENGTH = 2;
	private static final int DAY_OF_MONTH_START = 8;
	private static final int MONTH_OF_YEAR_LENGTH = 2;
	private static final int MONTH_OF_YEAR_START = 5;
	private static final String XML_DATE_FORMAT = "%04d-%02d-%02dT00:00:00-00:00";
	private static final int YEAR_LENGTH = 4;
	private static final int YEAR_START = 0;
	private int year;
	private int monthOfYear; // 1 to 12
	private int dayOfMonth;
	
	private SimpleDate(int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.monthOfYear = monthOfYear;
		this.dayOfMonth = dayOfMonth;
	}

	public static SimpleDate Create(int year, int monthOfYear, int dayOfMonth) {
		return new SimpleDate(year, monthOfYear, dayOfMonth);
	}
	
	/**
	 * Reads the year from characters 0 to 3, the month from 5 to 6 and the day from 8 to 9,
	 * ignoring whatever sits at positions 4 and 7. A string shorter than ten characters throws
	 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. The values are
	 * not range-checked.
	 */
	public static SimpleDate Create(String dateStringWithAllNumbers) {
		int year = getSubstringAsInt(dateStringWithAllNumbers, YEAR_START, YEAR_LENGTH);
		int monthOfYear = getSubstringAsInt(dateStringWithAllNumbers, MONTH_OF_YEAR_START, MONTH_OF_YEAR_LENGTH);
		int dayOfMonth = getSubstringAsInt(dateStringWithAllNumbers, DAY_OF_MONTH_START, DAY_OF_MONTH_LENGTH);
		
		return new SimpleDate(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Uses the default time zone's current date.
	 */
	public static SimpleDate Today()  {
		final Calendar today = Calendar.getInstance();
		final int year = today.get(Calendar.YEAR);
		final int monthOfYear = today.get(Calendar.MONTH) + 1; // January is value 0, but want to be 1.
		final int dayOfMonth = today.get(Calendar.DAY_OF_MONTH);
		
		return new SimpleDate(year, monthOfYear, dayOfMonth);
	}
	
	private static int getSubstringAsInt(String string, int start, int length) {
		int number = Integer.parseInt(string.substring(start, start + length));
		
		return number;
	}
	
	/**
	 * Calendar is lenient by default, so out-of-range parts roll over. For example, month 13
	 * becomes January of the next year.
	 */
	private Date toDate() {
		final Calendar dateConverter = Calendar.getInstance();
		dateConverter.set(year, monthOfYear - 1, dayOfMonth); // Want January to be value 0.
		
		return dateConverter.getTime();
	}
	
	public int getDayOfMonth() {
		return dayOfMonth;
	}

	@Override
	public String getDisplayString() {
		final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		final Date date = toDate();
		final String displayString = dateFormat.format(date);
		
		return displayString;
	}

    @Override
    public ArrayList<String> getDisplayStrings() {
        // Wraps the single display string in a one-element list and returns null only if that
        // string is null.
        ArrayList<String> displayStringList = null;

        String displayString = getDisplayString();

        if (displayString != null){
            displayStringList = new ArrayList<String>();

            displayStringList.add(displayString);
        }

        return displayStringList;
    }

    public int getMonthOfYear() {
		return monthOfYear;
	}
	
	@Override
	public String getXmlValue() {
		// Pads the year to four digits and the month and day to two, then appends a fixed midnight
		// time with a zero offset.
		final String xmlValue = String.format(XML_DATE_FORMAT, year , monthOfYear, dayOfMonth);
		
		return xmlValue;
	}
	
	public int getYear() {
		return year;
	}
}
