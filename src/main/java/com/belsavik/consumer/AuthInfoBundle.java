/*
 * Maps the AuthInfoBundle XML element to three optional child bundles through Simple XML. Each
 * child is bound through a getter and a setter that carry the same @Element name, so Simple XML
 * treats the pair as one property. Because every child is marked required = false, a document may
 * leave out any of them, and the matching getter then returns null.
 */
package com.belsavik.consumer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contains the authentication information bundles of a login attempt.
 */
@Root(name="AuthInfoBundle")
public class AuthInfoBundle {

    /**
     * The backing fields have no annotations; Simple XML reaches them only through the annotated
     * accessor pairs below.
     */
    private LoginInformationBundle _LoginInformationBundle;

    private RsaSecurityChallengeBundle _RsaSecurityChallengeBundle;

    private SecurityQuestionsBundle _SecurityQuestionsBundle;

    /**
     * Simple XML creates the object through this no-argument constructor before it calls the
     * setters, so the constructor has to stay.
     */
    public AuthInfoBundle() {
    }

    /**
     * Gets the LoginInformationBundle
     */
    @Element(name = "LoginInformationBundle", required = false)
    public LoginInformationBundle getLoginInformationBundle() {
        return _LoginInformationBundle;
    }

    /**
     * Gets the RsaSecurityChallengeBundle
     */
    @Element(name = "RsaSecurityChallengeBundle", required = false)
    public RsaSecurityChallengeBundle getRsaSecurityChallengeBundle() {
        return _RsaSecurityChallengeBundle;
    }

    /**
     * Gets the SecurityQuestionsBundle
     */
    @Element(name = "SecurityQuestionsBundle", required = false)
    public SecurityQuestionsBundle getSecurityQuestionsBundle() {
        return _SecurityQuestionsBundle;
    }

    /**
     * Sets the LoginInformationBundle
     */
    @Element(name = "LoginInformationBundle", required = false)
    public void setLoginInformationBundle(LoginInformationBundle value) {
        _LoginInformationBundle = value;
    }

    /**
     * Sets the RsaSecurityChallengeBundle
     */
    @Element(name = "RsaSecurityChallengeBundle", required = false)
    public void setRsaSecurityChallengeBundle(RsaSecurityChallengeBundle value) {
        _RsaSecurityChallengeBundle = value;
    }

    /**
     * Sets the SecurityQuestionsBundle
     */
    @Element(name = "SecurityQuestionsBundle", required = false)
    public void setSecurityQuestionsBundle(SecurityQuestionsBundle value) {
        _SecurityQuestionsBundle = value;
    }

}
