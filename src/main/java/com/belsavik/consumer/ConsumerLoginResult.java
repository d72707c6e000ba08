/*
 * Holds a login response, either deserialized by Simple XML from a ConsumerLoginResult element or
 * built directly from a success flag and a message. Some values are bound on private fields
 * (Status, IsSuccessful, Message and the last-login fields), some through annotated getter/setter
 * pairs, and Reasons and Link through public fields. Every element except IsSuccessful is
 * optional. Only the text form of the claim receipt link is serialized; getLinkedResourceUri turns
 * it into a Uri when asked, using ResourceHelper.
 */
package com.belsavik.consumer;

import android.net.Uri;

import com.belsavik.resource.Link;
import com.belsavik.resource.ResourceHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Class wrapper response / results of a login attempt.
 */
@Root(name="ConsumerLoginResult")
public class ConsumerLoginResult {

    /**
     * Constructors
     */
    public ConsumerLoginResult() {
    }

    /**
     * Sets the success flag and the message without any XML; every other value stays null.
     */
    public ConsumerLoginResult(Boolean successful, String message) {
        this.isSuccessful = successful;
        this.message = message;
    }

    /**
     * Response status of the login attempt.
     */
    @Element(name = "Status", required = false)
    private ConsumerLoginStatus status;

    public ConsumerLoginStatus getStatus() {
        return status;
    }

    public void setStatus(ConsumerLoginStatus loginStatus) {
        this.status = loginStatus;
    }

    /**
     * Gets the AuthInfoBundle
     */
    private AuthInfoBundle _AuthInfoBundle;

    /**
     * Both accessors carry the same element name, and Simple XML needs both annotated to map them
     * as one property.
     */
    @Element(name = "AuthInfoBundle", required = false)
    public AuthInfoBundle getAuthInfoBundle() {
        return _AuthInfoBundle;
    }

    @Element(name = "AuthInfoBundle", required = false)
    public void setAuthInfoBundle(AuthInfoBundle value) {
        _AuthInfoBundle = value;
    }

    /**
     * Gets the IdpToken
     */
    private String _IdpToken;

    @Element(name = "IdpToken", required = false)
    public String getIdpToken() {
        return _IdpToken;
    }

    @Element(name = "IdpToken", required = false)
    public void setIdpToken(String idpToken) {
        this._IdpToken = idpToken;
    }

    private String _IdpAccessToken;

    @Element(name = "IdpAccessToken", required = false)
    public String getIdpAccessToken() {
        return _IdpAccessToken;
    }

    @Element(name = "IdpAccessToken", required = false)
    public void setIdpAccessToken(String value) {
        _IdpAccessToken = value;
    }

    private String _ConsumerFullName;

    /**
     * Gets or sets the ConsumerFullName
     */
    @Element(name = "ConsumerFullName", required = false)
    public String getConsumerFullName() {
        return _ConsumerFullName;
    }

    /**
     * Gets or sets the ConsumerFullName
     */
    @Element(name = "ConsumerFullName", required = false)
    public void setConsumerFullName(String value) {
        _ConsumerFullName = value;
    }

    /**
     * Gets if the login was successful
     */
    @Element(name = "IsSuccessful")
    private Boolean isSuccessful;

    /**
     * IsSuccessful lacks required = false, so Simple XML rejects a document that leaves it out; an
     * object built with the no-argument constructor keeps this null.
     */
    public Boolean getIsSuccessful() {
        return isSuccessful;
    }

    @Element(name = "Message", required = false)
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The claim receipt link is stored as raw text under the element name
     * LinkedResourceClaimReceiptUri, which differs from the property name.
     */
    private String _LinkedResourceUriAsText;

    @Element(name = "LinkedResourceClaimReceiptUri", required = false)
    public String getLinkedResourceUriAsText() {
        return _LinkedResourceUriAsText;
    }

    @Element(name = "LinkedResourceClaimReceiptUri", required = false)
    public void setLinkedResourceUriAsText(String text) {
        this._LinkedResourceUriAsText = text;
    }

    /**
     * The text is parsed again on every call and nothing is cached; what a null or malformed text
     * gives depends on ResourceHelper.parseUri.
     */
    public Uri getLinkedResourceUri() {
        return ResourceHelper.parseUri(getLinkedResourceUriAsText());
    }

    /**
     * These public fields are bound directly, and Reasons stays null rather than empty when the
     * element is absent.
     */
    @ElementList(name = "Reasons", required = false)
    public ArrayList<Reason> Reasons;

    @Element(name = "Link", required = false)
    public Link Link;

    @Element(name = "LastLoginDateDisplay", required = false)
    private String lastLoginDateDisplay;

    @Element(name = "LastLoginSourceDisplay", required = false)
    private String lastLoginSourceDisplay;

    @Element(name = "LastLoginDisplayMessage", required = false)
    private String lastLoginDisplayMessage;

    public String getLastLoginDisplayMessage() {
        return lastLoginDisplayMessage;
    }
}
