package com.belsavik.mobilebenefits;

import java.nio.charset.Charset;

/**
 * Turns the XML bytes that simple-xml writes into the string that is posted.
 */
public class FormXmlEncoder {

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
