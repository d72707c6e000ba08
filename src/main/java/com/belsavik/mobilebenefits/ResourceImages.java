package com.belsavik.mobilebenefits;

/**
 * Media types of the bodies the app sends and of the receipts it keeps.
 */
public class ResourceImages {

    public static final String fileContentType = "image/jpeg";

    public static final String bytesContentType = "application/xml; charset=utf-8";

    public static final String LocalReceipt = fileContentType;
}
