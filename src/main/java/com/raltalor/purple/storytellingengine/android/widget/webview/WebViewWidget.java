/*
 * Holds the settings of one web page widget as bean properties on top of STWidget: the page's URL
 * and three flags, all false until set.
 */
package com.raltalor.purple.storytellingengine.android.widget.webview;

import com.raltalor.purple.storytellingengine.android.widget.STWidget;

/**
 * A web page of the story package shown in a WebView.
 */
public class WebViewWidget extends STWidget {

    /**
     * Stored unchecked and null until set.
     */
    private String contentUrl;

    /**
     * Like the two flags below, this is only stored here; whatever reads the widget decides how
     * scaling, responsive layout and preloading apply.
     */
    private boolean scaleContentToFit;

    private boolean responsiveContent;

    private boolean preloadingEnabled;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public boolean isScaleContentToFit() {
        return scaleContentToFit;
    }

    public void setScaleContentToFit(boolean scaleContentToFit) {
        this.scaleContentToFit = scaleContentToFit;
    }

    public boolean isResponsiveContent() {
        return responsiveContent;
    }

    public void setResponsiveContent(boolean responsiveContent) {
        this.responsiveContent = responsiveContent;
    }

    public boolean isPreloadingEnabled() {
        return preloadingEnabled;
    }

    public void setPreloadingEnabled(boolean preloadingEnabled) {
        this.preloadingEnabled = preloadingEnabled;
    }
}
