/*
 * Holds two bundles on one shared instance: the startup bundle set before sign-in and the
 * post-login bundle set later. The three getters for the startup bundle's parts return null until
 * setStartupBundle runs, while the post-login bundle is returned exactly as it was stored.
 */
package com.belsavik.config;

import com.pelrenia.resource.ExternalLinkBundle;
import com.pelrenia.resource.ForgotUsernamePasswordBundle;
import com.pelrenia.resource.MobileProductInstanceBundle;
import com.pelrenia.resource.PostLoginStartupBundle;
import com.pelrenia.resource.StartupBundle;

/**
 * The startup bundle fetched before sign-in and the bundle Home builds after it.
 */
public class StartupStateHolder {

    private static StartupStateHolder instance;

    /**
     * While null, the product instance, external link and forgot-username getters each return
     * null.
     */
    private StartupBundle startupBundle;
    /**
     * NavMenuController reads its external link for the item with id 501.
     */
    private PostLoginStartupBundle postLoginStartupBundle;

    public static StartupStateHolder getInstance() {
        if (instance == null) {
            instance = new StartupStateHolder();
        }
        return instance;
    }

    public void setStartupBundle(StartupBundle startupBundle) {
        this.startupBundle = startupBundle;
    }

    public MobileProductInstanceBundle getProductInstanceBundle() {
        return startupBundle != null ? startupBundle.MobileProductInstanceBundle : null;
    }

    public ExternalLinkBundle getExternalLinkBundle() {
        return startupBundle != null ? startupBundle.ExternalLinkBundle : null;
    }

    public ForgotUsernamePasswordBundle getForgotUsernamePasswordBundle() {
        return startupBundle != null ? startupBundle.ForgotUsernamePasswordBundle : null;
    }

    public PostLoginStartupBundle getPostLoginStartupBundle() {
        return postLoginStartupBundle;
    }

    public void setPostLoginStartupBundle(PostLoginStartupBundle postLoginStartupBundle) {
        this.postLoginStartupBundle = postLoginStartupBundle;
    }
}
