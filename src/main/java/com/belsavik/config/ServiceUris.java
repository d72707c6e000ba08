/*
 * Builds every service URL from AppSettings anew on each call, so no URL is cached here. Three
 * roots come from settings: identity provider, authorization services and consumer services. Fixed
 * path segments are appended to these roots, and the tokens URI appends a path that is itself a
 * setting. classifyUri sorts a URL by which root it starts with. The shared instance also holds
 * URIs that other code reads off server items, each null until its setter runs.
 */
package com.belsavik.config;

import android.net.Uri;

import com.belsavik.resource.Link;

import java.util.ArrayList;

/**
 * Every URL the app calls. The service roots and the tokens path come from the settings; the
 * URIs that Home and the handlers read off server items are kept here until they are replaced.
 */
public class ServiceUris {

    private static ServiceUris instance;

    /**
     * Each of these stays null until its setter runs and keeps its value until a setter replaces
     * it.
     */
    private Uri contributionDisclaimerUri;
    private Uri distributionDisclaimerUri;
    private Uri debitCardsUri;
    private Uri lostStolenDetailsUri;
    private Uri reportLostStolenUri;
    private Uri loginInformationUri;
    private Uri hsaTransactionAccountsUri;
    /**
     * Also decides whether NavMenuController shows the message center item.
     */
    private Uri messageCenterUri;
    private Uri quickViewUri;

    public static ServiceUris getInstance() {
        if (instance == null) {
            instance = new ServiceUris();
        }
        return instance;
    }

    private static String getSetting(String key) {
        return AppSettings.getInstance().getParameter(key);
    }

    private static Uri getRoot(String key) {
        return Uri.parse(getSetting(key));
    }

    private static Uri getIdpServiceUri() {
        return getRoot(AppSettings.idpServiceUriKey);
    }

    private static Uri getAuthorizationServicesRootUri() {
        return getRoot(AppSettings.authorizationServicesUriKey);
    }

    private static Uri getConsumerServiceUri() {
        return getRoot(AppSettings.consumerServiceUriKey);
    }

    private static Uri getTokensUri() {
        // appendEncodedPath adds the setting without escaping, so a value such as a/b adds two
        // path segments.
        return getAuthorizationServicesRootUri().buildUpon()
                .appendEncodedPath(getSetting(AppSettings.authorizationServicesTokensUriPathSegmentKey)).build();
    }

    /**
     * Returned in a fixed order: identity provider, then authorization services, then consumer
     * services.
     */
    public Iterable<Uri> getServiceUris() {
        ArrayList<Uri> roots = new ArrayList<Uri>();
        roots.add(getIdpServiceUri());
        roots.add(getAuthorizationServicesRootUri());
        roots.add(getConsumerServiceUri());
        return roots;
    }

    public ServiceType classifyUri(String uri) {
        // A null URL falls through to Unknown, as does one that matches no root.
        if (uri != null) {
            // Checks run in this order and the first prefix match wins, so a URL under two roots
            // takes the earlier root's type.
            if (uri.startsWith(getIdpServiceUri().toString())) return ServiceType.IdpService;
            if (uri.startsWith(getAuthorizationServicesRootUri().toString())) return ServiceType.AuthorizationServices;
            if (uri.startsWith(getConsumerServiceUri().toString())) return ServiceType.ConsumerService;
        }
        return ServiceType.Unknown;
    }

    /**
     * Wraps a raw URI string in a Link whose only set field is Uri.
     */
    public static Link toLink(String uri) {
        Link link = new Link();
        link.Uri = uri;
        return link;
    }

    //region Identity provider

    public Uri getLoginResultPasswordUri() {
        // Uri.withAppendedPath keeps the slash, so loginresult and password become two segments
        // under the identity provider root.
        return Uri.withAppendedPath(getIdpServiceUri(), "loginresult/password");
    }

    public Uri getLoginResultTicketUri() {
        return Uri.withAppendedPath(getIdpServiceUri(), "loginresult/ticket");
    }

    public Uri getTicketsUri() {
        return Uri.withAppendedPath(getIdpServiceUri(), "tickets");
    }

    //endregion

    //region Authorization services

    public Uri getAuthorizationServicesUri() {
        // Same URI as the tokens URI: the authorization root plus the configured tokens path.
        return getTokensUri();
    }

    public Uri getSignInUri() {
        // Gives the tokens URI with a signin segment after it.
        return Uri.withAppendedPath(getTokensUri(), "signin");
    }

    /**
     * The security screen that grants the permissions the status names.
     */
    public Uri buildElevatePermissionsOptionsUri(String status) {
        // The query setting is inserted as-is after "?" and only the status is encoded before
        // being appended straight after it, so a status of "a b" arrives as "a%20b".
        String query = getSetting(AppSettings.authorizationServicesTokensElevatePermissionsUriQueryStringKey);
        return Uri.parse(getTokensUri() + "?" + query + Uri.encode(status));
    }

    //endregion

    //region Consumer services

    public String getAccountsServiceUriPath() {
        // The same URI that SessionState returns as the signed-in home, as a string.
        return getAccountsServiceUri().toString();
    }

    public Uri getAccountsServiceUri() {
        return Uri.withAppendedPath(getConsumerServiceUri(), "accounts");
    }

    public Uri getMobileProductInstanceUri() {
        return Uri.withAppendedPath(getConsumerServiceUri(), "startup");
    }

    public Uri getHelpLinkUri() {
        return Uri.withAppendedPath(getConsumerServiceUri(), "documents");
    }

    public Uri buildTransferUri(String formUrl, String fromType, String fromId, String toType, String toId) {
        // appendQueryParameter encodes each value, and the four parameters follow any query
        // formUrl already carries.
        return Uri.parse(formUrl).buildUpon()
                .appendQueryParameter("fromType", fromType)
                .appendQueryParameter("fromId", fromId)
                .appendQueryParameter("toType", toType)
                .appendQueryParameter("toId", toId)
                .build();
    }

    //endregion

    //region Contact information

    public String getSupportPhone() {
        // Prefixed with tel: so the string can be used as a dial URI; the TTY number below is
        // built the same way.
        return "tel:" + getSetting(AppSettings.contactInformationPhoneNumberKey);
    }

    public String getSalesPhone() {
        return "tel:" + getSetting(AppSettings.contactInformationTtyPhoneNumberKey);
    }

    public String getSupportEmail() {
        // Prefixed with mailto: so the string can be used as an email URI.
        return "mailto:" + getSetting(AppSettings.contactInformationEmailAddressKey);
    }

    //endregion

    //region URIs read off server items

    public Uri getContributionDisclaimerUri() {
        return contributionDisclaimerUri;
    }

    public void setContributionDisclaimerUri(Uri uri) {
        contributionDisclaimerUri = uri;
    }

    public Uri getDistributionDisclaimerUri() {
        return distributionDisclaimerUri;
    }

    public void setDistributionDisclaimerUri(Uri uri) {
        distributionDisclaimerUri = uri;
    }

    public Uri getDebitCardsUri() {
        return debitCardsUri;
    }

    public void setDebitCardsUri(Uri uri) {
        debitCardsUri = uri;
    }

    public Uri getLostStolenDetailsUri() {
        return lostStolenDetailsUri;
    }

    public void setLostStolenDetailsUri(Uri uri) {
        lostStolenDetailsUri = uri;
    }

    public Uri getReportLostStolenUri() {
        return reportLostStolenUri;
    }

    public void setReportLostStolenUri(Uri uri) {
        reportLostStolenUri = uri;
    }

    public Uri getLoginInformationUri() {
        return loginInformationUri;
    }

    public void setLoginInformationUri(Uri uri) {
        loginInformationUri = uri;
    }

    public Uri getHsaTransactionAccountsUri() {
        return hsaTransactionAccountsUri;
    }

    public void setHsaTransactionAccountsUri(Uri uri) {
        hsaTransactionAccountsUri = uri;
    }

    public Uri getMessageCenterUri() {
        return messageCenterUri;
    }

    public void setMessageCenterUri(Uri uri) {
        messageCenterUri = uri;
    }

    public Uri getQuickViewUri() {
        return quickViewUri;
    }

    public void setQuickViewUri(Uri uri) {
        quickViewUri = uri;
    }

    //endregion
}
