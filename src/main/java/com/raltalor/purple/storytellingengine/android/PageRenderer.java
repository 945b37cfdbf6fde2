/*
 * Builds a tree of Android views that mirrors the widget tree. renderContainer makes a
 * FrameLayout, and renderWidget adds one child per widget, recursing into nested containers and
 * into the first scene of a stage. Nothing is decoded here: images and PDF pages are only looked
 * up in the cache, where StorytellingEngineImpl put them on its worker thread, so a missing entry
 * gives an empty image. Every view then gets its layout from applyLayout and its colours from
 * applyStyle.
 */
package com.raltalor.purple.storytellingengine.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ColorParser;
import cache.Cache;
import com.raltalor.purple.storytellingengine.android.graphics.BorderDrawable;
import com.raltalor.purple.storytellingengine.android.graphics.ColorBackgroundDrawable;
import com.raltalor.purple.storytellingengine.android.widget.AnimationTarget;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STWidget;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.media.MediaWidget;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewOverride;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewRequestInterceptor;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewWidget;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.Map;

import image.ImageWidget;
import pdf.PdfWidget;
import popup.PopupWidget;
import stage.Stage;
import textframe.TextFrame;

/**
 * Makes the views of a scene: one view per widget, placed at the widget's position and size
 * times the page's scale. Text frames show their text, images their decoded picture, web views
 * their page with the config's JavaScript interfaces, PDF widgets their page as the engine drew it,
 * media widgets a player view that the stage controller gives its player; other widgets show
 * their style's colours. Popups start hidden.
 */
public class PageRenderer {

    /**
     * The cache key of a PDF widget's drawn page; null when the widget names no file.
     */
    public static String pdfKey(PdfWidget widget) {
        // StorytellingEngineImpl stores drawn pages under this same key, so both sides must build
        // it the same way. For example, page 2 of "docs/a.pdf" gives "docs/a.pdf#2".
        return TextUtils.isEmpty(widget.getContentUrl()) ? null : widget.getContentUrl() + "#" + widget.getPageIndex();
    }

    public ViewGroup renderContainer(Context context, StorytellingConfig config, Cache cache, Widget container, float scale) {
        FrameLayout layout = new FrameLayout(context);
        for (STWidget widget : container.getWidgets()) {
            layout.addView(renderWidget(context, config, cache, widget, scale));
        }
        return layout;
    }

    private View renderWidget(Context context, StorytellingConfig config, Cache cache, STWidget widget, float scale) {
        // The branches are tried in order, so a widget of more than one of these types takes the
        // first branch that matches. An unknown type still gets a plain view, so layout and style
        // still apply to it.
        View view;
        if (widget instanceof Widget) {
            view = renderContainer(context, config, cache, (Widget) widget, scale);
            if (widget instanceof PopupWidget) {
                view.setVisibility(View.GONE);
            }
        } else if (widget instanceof Stage) {
            Stage stage = (Stage) widget;
            // Only the first scene is built here. A stage with no scenes gets an empty
            // FrameLayout.
            view = stage.getScenes().isEmpty()
                    ? new FrameLayout(context)
                    : renderContainer(context, config, cache, stage.getScenes().get(0), scale);
        } else if (widget instanceof TextFrame) {
            TextView textView = new TextView(context);
            String text = ((TextFrame) widget).getTextContent();
            // The text is read as HTML, so tags in it style the text. A null text leaves the view
            // empty.
            textView.setText(text != null ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : null);
            view = textView;
        } else if (widget instanceof ImageWidget) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches the picture to the widget's box and ignores its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // This is only a cache lookup: with no entry the image view stays empty, so the engine
            // has to decode the image before rendering.
            Bitmap bitmap = cache.getBitmap(((ImageWidget) widget).getImageUrl());
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            view = imageView;
        } else if (widget instanceof WebViewWidget) {
            view = renderWebView(context, config, (WebViewWidget) widget);
        } else if (widget instanceof PdfWidget) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String key = pdfKey((PdfWidget) widget);
            // The key from pdfKey finds the page the engine drew. A widget with no file, or a page
            // that was not drawn, leaves the view empty.
            Bitmap bitmap = key != null ? cache.getBitmap(key) : null;
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            view = imageView;
        } else if (widget instanceof MediaWidget) {
            view = new StyledPlayerView(context);
        } else {
            view = new View(context);
        }
        // Tagging each view with its widget lets code that holds only the view get back to the
        // widget.
        view.setTag(widget);
        applyLayout(view, widget, scale);
        applyStyle(view, widget, scale);
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private View renderWebView(Context context, StorytellingConfig config, WebViewWidget widget) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interfaces are added before loadUrl because a WebView exposes added objects only to
        // pages loaded after the call. Each map key becomes the name that scripts use for its
        // object.
        for (Map.Entry<String, WebViewOverride> entry : config.getWebViewOverrides().entrySet()) {
            webView.addJavascriptInterface(entry.getValue().createInterface(webView), entry.getKey());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL. The first interceptor
                // that claims the URL wins, and returning false lets navigation go on.
                for (WebViewRequestInterceptor interceptor : config.getUserStylesheets()) {
                    if (interceptor.shouldOverrideUrl(request.getUrl().toString())) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This runs on a WebView background thread. The first non-null response is served
                // instead of the resource, and null lets the WebView load the resource itself.
                for (WebViewRequestInterceptor interceptor : config.getUserStylesheets()) {
                    WebResourceResponse response = interceptor.shouldInterceptRequest(request);
                    if (response != null) {
                        return response;
                    }
                }
                return null;
            }
        });
        String url = widget.getContentUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url.contains("://") ? url : "file://" + config.getContentProvider().getCanonicalPath(url));
        }
        return webView;
    }

    private static void applyLayout(View view, AnimationTarget widget, float scale) {
        FrameLayout.LayoutParams params;
        if (widget.getLayoutMode() == LayoutMode.MATCH_PARENT) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Sizes and margins are scaled and rounded: at scale 1.5, an x of 10 and a width of
            // 100 become a margin of 15 and a width of 150.
            params = new FrameLayout.LayoutParams(Math.round(widget.getWidth() * scale), Math.round(widget.getHeight() * scale));
            params.leftMargin = Math.round(widget.getX() * scale);
            params.topMargin = Math.round(widget.getY() * scale);
        }
        view.setLayoutParams(params);
        // Drawing order among siblings follows z plus viewPosition. getRotationZ is the in-plane
        // rotation.
        view.setZ(widget.getZ() + widget.getViewPosition());
        view.setAlpha(widget.getAlpha());
        view.setRotation(widget.getRotationZ());
        view.setRotationX(widget.getRotationX());
        view.setRotationY(widget.getRotationY());
    }

    private static void applyStyle(View view, AnimationTarget widget, float scale) {
        if (widget.getColorSpec() == null) {
            return;
        }
        String backgroundColor = widget.getColorSpec().getBackgroundColor();
        if (!TextUtils.isEmpty(backgroundColor)) {
            view.setBackground(new ColorBackgroundDrawable(ColorParser.parseColor(backgroundColor)));
        }
        String borderColor = widget.getColorSpec().getBorderColor();
        if (!TextUtils.isEmpty(borderColor)) {
            // The border sits in the foreground, so it draws over the content. Its width follows
            // the scale but never drops below one: scale 0.5 gives 1, and scale 2 gives 2.
            view.setForeground(new BorderDrawable(ColorParser.parseColor(borderColor), Math.max(1f, scale)));
        }
    }
}
