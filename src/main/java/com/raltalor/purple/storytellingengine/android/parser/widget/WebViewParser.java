/*
 * Parses a "webView" element into a WebViewWidget. The content URL is stored as the raw attribute
 * string, and scaling, responsive content and preloading are parsed as booleans. Other attributes
 * pass to TangibleWidgetParser, which handles tangibilityOptions before handing them on. After the
 * superclass validation, a warning is logged when the content URL is null or empty.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ParserContext;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewWidget;

import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

public class WebViewParser extends TangibleWidgetParser<WebViewWidget> {

    @Override
    protected List<String> getTagNames() {
        return Collections.singletonList("webView");
    }

    @Override
    protected WebViewWidget createObject(final Node node) {
        return new WebViewWidget();
    }

    @Override
    protected void applyAttribute(final WebViewWidget element, final String key, final String value, final AnimationTarget target) {
        if ("contentURL".equals(key)) {
            // The value is stored unchanged, with no URL parsing or format check at this point.
            element.setContentUrl(value);
        }
        else if ("scaleContentToFit".equals(key)) {
            element.setScaleContentToFit(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("responsiveContent".equals(key)) {
            element.setResponsiveContent(AbstractWidgetParser.parseBooleanValue(value));
        }
        else if ("preloadingEnabled".equals(key)) {
            element.setPreloadingEnabled(AbstractWidgetParser.parseBooleanValue(value));
        }
        else {
            super.applyAttribute(element, key, value, target);
        }
    }

    @Override
    protected void validate(final AnimationTarget parent, final WebViewWidget element) {
        super.validate(parent, element);
        // A missing contentURL attribute leaves the URL unset, which isEmpty treats like an empty
        // string. The message uses WARN level, unlike the ERROR level used for scrolling outputs.
        if (TextUtils.isEmpty(element.getContentUrl())) {
            messageLogger.log(StorytellingLog.LogMessage.builder(WebViewParser.class.getSimpleName()).level(StorytellingLog.LogMessage.LogLevel.WARN).message("Webview %s has no content url", element.getName()).build());
        }
    }

    public WebViewParser(final ParserContext context) {
        super(context);
    }
}
