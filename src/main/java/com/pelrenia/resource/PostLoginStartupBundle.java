/*
 * Plain holder, without XML mapping, of two camera flags and an external link.
 */
package com.pelrenia.resource;

public class PostLoginStartupBundle {
    public boolean IsCameraRollEnabled;
    public boolean UseExternalCamera;

    public ExternalLinkBundle ExternalLinkBundle;

}
