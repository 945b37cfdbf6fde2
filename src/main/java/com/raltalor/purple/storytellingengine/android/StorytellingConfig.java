/*
 * Describes how an engine is set up. The builder starts from defaults, collects values through
 * chained setters, and build() checks that a content provider is present before copying everything
 * into a private implementation. The implementation copies the two lists on the way in, returns
 * the map and lists as unmodifiable views, and compares configs field by field. toBuilder turns a
 * config back into a builder with fresh copies of the collections, which is how a caller derives a
 * changed config from a base one. The callback and the attach listener are held through weak
 * references, so a config does not keep them reachable.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewOverride;
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewRequestInterceptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import scheduling.Scheduler;
import scheduling.DefaultScheduler;

import app.files.FileSystem;

public abstract class StorytellingConfig {

    public abstract String getId();

    public abstract String getDocumentName();

    /**
     * In a config made by build(), this is never null, because build() rejects a missing content
     * provider.
     */
    public abstract FileSystem getContentProvider();

    public abstract String getStylesheetName();

    public abstract PageRenderer getPageRenderer();

    public abstract int getContainerId();

    public abstract List<Integer> getExtraViewIds();

    public abstract StorytellingSettings getSettings();

    public abstract Map<String, WebViewOverride> getWebViewOverrides();

    public abstract boolean isDebugEnabled();

    @Nullable
    public abstract StorytellingEngineCallback getEngineCallback();

    @Nullable
    public abstract EngineAttachListener getEngineAttachListener();

    public abstract boolean isAutoPlay();

    public abstract boolean isPreloadEnabled();

    @Nullable
    public abstract ActivityResultLauncher<Intent> getActivityResultLauncher();

    public abstract List<WebViewRequestInterceptor> getUserStylesheets();

    public abstract Scheduler getScheduler();

    public abstract StorytellingConfigBuilder toBuilder();

    /**
     * Fields are package-private so toBuilder can write them directly. autoPlay, preloadEnabled,
     * stylesheetName, pageRenderer and settings have no setter here; they keep their constructor
     * default unless toBuilder copies them in or they are written directly.
     */
    public static final class StorytellingConfigBuilder {

        /**
         * Uses a random UUID string as id; callers that need a stable id pass one to the other
         * constructor or call setId.
         */
        public StorytellingConfigBuilder() {
            this(UUID.randomUUID().toString());
        }

        /**
         * Sets every default except documentName and contentProvider, which start null, and
         * autoPlay and preloadEnabled, which start false. containerId defaults to the platform's
         * content view id, and build() fails until a content provider is set.
         */
        public StorytellingConfigBuilder(final String id) {
            this.id = id;
            scheduler = new DefaultScheduler();
            stylesheetName = "text.css";
            debugEnabled = false;
            pageRenderer = new PageRenderer();
            settings = new StorytellingSettings();
            containerId = android.R.id.content;
            webViewOverrides = new HashMap<>();
            extraViewIds = new ArrayList<>();
            userStylesheets = new ArrayList<>();
        }

        String id;

        String documentName;

        FileSystem contentProvider;

        String stylesheetName;

        Scheduler scheduler;

        WeakReference<StorytellingEngineCallback> engineCallback;

        WeakReference<EngineAttachListener> engineAttachListener;

        PageRenderer pageRenderer;

        boolean autoPlay;

        StorytellingSettings settings;

        boolean preloadEnabled;

        int containerId;

        Map<String, WebViewOverride> webViewOverrides;

        boolean debugEnabled;

        /**
         * Held strongly, unlike the callback and the listener.
         */
        ActivityResultLauncher<Intent> activityResultLauncher;

        List<Integer> extraViewIds;

        List<WebViewRequestInterceptor> userStylesheets;

        public StorytellingConfigBuilder setId(String id) {
            // The value is not checked, so a null id is accepted here.
            this.id = id;
            return this;
        }

        public StorytellingConfigBuilder setDocumentName(String documentName) {
            this.documentName = documentName;
            return this;
        }

        public StorytellingConfigBuilder setContentProvider(FileSystem contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        public StorytellingConfigBuilder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public StorytellingConfigBuilder setContainerId(final int containerId) {
            this.containerId = containerId;
            return this;
        }

        public StorytellingConfigBuilder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * Sets the {@link StorytellingEngineCallback}, held weakly.
         *
         * @param engineCallback the callback
         */
        public StorytellingConfigBuilder setEngineCallback(final StorytellingEngineCallback engineCallback) {
            // Even a null callback is wrapped, so the field becomes non-null and the config's
            // getter returns null through get().
            this.engineCallback = new WeakReference<>(engineCallback);
            return this;
        }

        /**
         * Sets the {@link EngineAttachListener}, held weakly.
         *
         * @param engineAttachListener the listener
         */
        public StorytellingConfigBuilder setEngineAttachListener(final EngineAttachListener engineAttachListener) {
            this.engineAttachListener = new WeakReference<>(engineAttachListener);
            return this;
        }

        public StorytellingConfigBuilder setActivityResultLauncher(final ActivityResultLauncher<Intent> activityResultLauncher) {
            this.activityResultLauncher = activityResultLauncher;
            return this;
        }

        /**
         * Appends; duplicate ids are kept and insertion order is preserved.
         */
        public StorytellingConfigBuilder addExtraViewId(final int extraViewId) {
            extraViewIds.add(extraViewId);
            return this;
        }

        /**
         * A second override for the same type replaces the first, as with any HashMap put.
         */
        public StorytellingConfigBuilder addWebViewOverride(final String type, final WebViewOverride webViewOverride) {
            webViewOverrides.put(type, webViewOverride);
            return this;
        }

        /**
         * Appends in call order; the same interceptor can be added twice.
         */
        public StorytellingConfigBuilder addUserStylesheet(final WebViewRequestInterceptor webViewRequestInterceptor) {
            userStylesheets.add(webViewRequestInterceptor);
            return this;
        }

        /**
         * Checks only the content provider; every other field may be null or left at its default.
         */
        private void validate() {
            if (contentProvider == null) {
                throw new IllegalStateException("No content provider specified");
            }
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs. The lists are copied by the implementation's setters, but the
         * map is stored as given, so later addWebViewOverride calls on this builder show up in
         * configs it already built.
         */
        public StorytellingConfig build() {
            validate();
            final StorytellingConfigImpl config = new StorytellingConfigImpl();
            config.setId(this.id);
            config.setDocumentName(this.documentName);
            config.setContentProvider(this.contentProvider);
            config.setStylesheetName(this.stylesheetName);
            config.setScheduler(this.scheduler);
            config.setDebugEnabled(this.debugEnabled);
            // The WeakReference object itself is passed on, so configs built from the same builder
            // hold the same reference and compare equal on it.
            config.setEngineCallback(this.engineCallback);
            config.setEngineAttachListener(this.engineAttachListener);
            config.setPageRenderer(this.pageRenderer);
            config.setAutoPlay(this.autoPlay);
            config.setSettings(this.settings);
            config.setPreloadEnabled(this.preloadEnabled);
            config.setContainerId(this.containerId);
            config.setWebViewOverrides(this.webViewOverrides);
            config.setExtraViewIds(this.extraViewIds);
            config.setUserStylesheets(this.userStylesheets);
            config.setActivityResultLauncher(this.activityResultLauncher);
            return config;
        }
    }

    /**
     * Instances are created only by build(), so every instance has passed validate().
     */
    private static final class StorytellingConfigImpl extends StorytellingConfig {

        private String id;

        /**
         * May be null: the builder has no default for it and validate() does not require it.
         */
        private String documentName;

        private FileSystem contentProvider;

        private String stylesheetName;

        private Scheduler scheduler;

        /**
         * Null only if no callback was ever set on the builder; otherwise a reference whose target
         * may already have been collected.
         */
        private WeakReference<StorytellingEngineCallback> engineCallback;

        private WeakReference<EngineAttachListener> engineAttachListener;

        private PageRenderer pageRenderer;

        private boolean autoPlay;

        private StorytellingSettings settings;

        private boolean preloadEnabled;

        private int containerId;

        private Map<String, WebViewOverride> webViewOverrides;

        private boolean debugEnabled;

        private List<Integer> extraViewIds;

        private List<WebViewRequestInterceptor> userStylesheets;

        private ActivityResultLauncher<Intent> activityResultLauncher;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean isDebugEnabled() {
            return debugEnabled;
        }

        /**
         * Dereferences the weak reference. This returns null after collection or if no
         * callback was ever set.
         */
        @Override
        public StorytellingEngineCallback getEngineCallback() {
            return engineCallback != null ? engineCallback.get() : null;
        }

        /**
         * Same rule as getEngineCallback: null after collection, and null if the listener
         * was never set.
         */
        @Override
        public EngineAttachListener getEngineAttachListener() {
            return engineAttachListener != null ? engineAttachListener.get() : null;
        }

        @Override
        public boolean isAutoPlay() {
            return autoPlay;
        }

        @Override
        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }

        /**
         * Returns the stored settings instance itself; a config and any builder derived from it
         * through toBuilder share that object.
         */
        @Override
        public StorytellingSettings getSettings() {
            return settings;
        }

        @Override
        public String getDocumentName() {
            return documentName;
        }

        @Override
        public FileSystem getContentProvider() {
            return contentProvider;
        }

        @Override
        public String getStylesheetName() {
            return stylesheetName;
        }

        @Override
        public PageRenderer getPageRenderer() {
            return pageRenderer;
        }

        @Override
        public int getContainerId() {
            return containerId;
        }

        @Override
        public Map<String, WebViewOverride> getWebViewOverrides() {
            // A read-only view over the stored map: callers cannot modify it, but changes to the
            // underlying map still show through.
            return Collections.unmodifiableMap(webViewOverrides);
        }

        @Override
        public List<Integer> getExtraViewIds() {
            // A read-only view over a private copy made in setExtraViewIds.
            return Collections.unmodifiableList(extraViewIds);
        }

        @Override
        public List<WebViewRequestInterceptor> getUserStylesheets() {
            return Collections.unmodifiableList(userStylesheets);
        }

        /**
         * Each builder creates its own DefaultScheduler, so configs from different builders hold
         * different scheduler instances unless one is set.
         */
        @Override
        public Scheduler getScheduler() {
            return scheduler;
        }

        @Override
        @Nullable
        public ActivityResultLauncher<Intent> getActivityResultLauncher() {
            return activityResultLauncher;
        }

        void setId(String id) {
            this.id = id;
        }

        void setDocumentName(String documentName) {
            this.documentName = documentName;
        }

        void setContentProvider(FileSystem contentProvider) {
            this.contentProvider = contentProvider;
        }

        void setStylesheetName(String stylesheetName) {
            this.stylesheetName = stylesheetName;
        }

        /**
         * Unlike the other setters, this one is public and returns this for chaining; build()
         * ignores the return value.
         */
        public StorytellingConfigImpl setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        void setPageRenderer(PageRenderer pageRenderer) {
            this.pageRenderer = pageRenderer;
        }

        void setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        void setSettings(StorytellingSettings settings) {
            this.settings = settings;
        }

        void setPreloadEnabled(boolean preloadEnabled) {
            this.preloadEnabled = preloadEnabled;
        }

        void setContainerId(int containerId) {
            this.containerId = containerId;
        }

        void setWebViewOverrides(Map<String, WebViewOverride> webViewOverrides) {
            this.webViewOverrides = webViewOverrides;
        }

        void setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
        }

        void setExtraViewIds(List<Integer> extraViewIds) {
            // Copies the list, so later addExtraViewId calls on the builder do not change this
            // config.
            this.extraViewIds = new ArrayList<>(extraViewIds);
        }

        void setUserStylesheets(List<WebViewRequestInterceptor> userStylesheets) {
            // Copied for the same reason as extraViewIds.
            this.userStylesheets = new ArrayList<>(userStylesheets);
        }

        void setEngineCallback(WeakReference<StorytellingEngineCallback> engineCallback) {
            this.engineCallback = engineCallback;
        }

        void setEngineAttachListener(WeakReference<EngineAttachListener> engineAttachListener) {
            this.engineAttachListener = engineAttachListener;
        }

        void setActivityResultLauncher(ActivityResultLauncher<Intent> activityResultLauncher) {
            this.activityResultLauncher = activityResultLauncher;
        }

        /**
         * Compares every field with null safety: each !(a != null ? !a.equals(b) : b != null) term
         * is true when both values are null or a.equals(b). Collections compare by content, while
         * WeakReference compares by identity, so two configs that reach the same callback through
         * different references are not equal. The getClass check means an instance of any other
         * StorytellingConfig subclass never equals this one.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || StorytellingConfigImpl.class != o.getClass()) return false;

            final StorytellingConfigImpl that = (StorytellingConfigImpl) o;

            return debugEnabled == that.debugEnabled
                && autoPlay == that.autoPlay
                && preloadEnabled == that.preloadEnabled
                && containerId == that.containerId
                && !(id != null ? !id.equals(that.id) : that.id != null)
                && !(documentName != null ? !documentName.equals(that.documentName) : that.documentName != null)
                && !(contentProvider != null ? !contentProvider.equals(that.contentProvider) : that.contentProvider != null)
                && !(stylesheetName != null ? !stylesheetName.equals(that.stylesheetName) : that.stylesheetName != null)
                && !(scheduler != null ? !scheduler.equals(that.scheduler) : that.scheduler != null)
                && !(engineCallback != null ? !engineCallback.equals(that.engineCallback) : that.engineCallback != null)
                && !(engineAttachListener != null ? !engineAttachListener.equals(that.engineAttachListener) : that.engineAttachListener != null)
                && !(pageRenderer != null ? !pageRenderer.equals(that.pageRenderer) : that.pageRenderer != null)
                && !(settings != null ? !settings.equals(that.settings) : that.settings != null)
                && !(webViewOverrides != null ? !webViewOverrides.equals(that.webViewOverrides) : that.webViewOverrides != null)
                && !(extraViewIds != null ? !extraViewIds.equals(that.extraViewIds) : that.extraViewIds != null)
                && !(activityResultLauncher != null ? !activityResultLauncher.equals(that.activityResultLauncher) : that.activityResultLauncher != null)
                && !(userStylesheets != null ? !userStylesheets.equals(that.userStylesheets) : that.userStylesheets != null);
        }

        @Override
        public int hashCode() {
            // Combines the same fields as equals with the usual multiply-by-31 scheme, counting
            // null as 0 and booleans as 1 or 0. For example, an id hash of h and a null
            // documentName give 31*h + 0 after the second step. Overflow wraps silently, which
            // only changes the hash value.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (documentName != null ? documentName.hashCode() : 0);
            result = 31 * result + (contentProvider != null ? contentProvider.hashCode() : 0);
            result = 31 * result + (stylesheetName != null ? stylesheetName.hashCode() : 0);
            result = 31 * result + (scheduler != null ? scheduler.hashCode() : 0);
            result = 31 * result + (debugEnabled ? 1 : 0);
            result = 31 * result + (engineCallback != null ? engineCallback.hashCode() : 0);
            result = 31 * result + (engineAttachListener != null ? engineAttachListener.hashCode() : 0);
            result = 31 * result + (pageRenderer != null ? pageRenderer.hashCode() : 0);
            result = 31 * result + (autoPlay ? 1 : 0);
            result = 31 * result + (settings != null ? settings.hashCode() : 0);
            result = 31 * result + (preloadEnabled ? 1 : 0);
            result = 31 * result + (containerId);
            result = 31 * result + (webViewOverrides != null ? webViewOverrides.hashCode() : 0);
            result = 31 * result + (extraViewIds != null ? extraViewIds.hashCode() : 0);
            result = 31 * result + (userStylesheets != null ? userStylesheets.hashCode() : 0);
            result = 31 * result + (activityResultLauncher != null ? activityResultLauncher.hashCode() : 0);
            return result;
        }

        /**
         * The map and the lists are copied, so changes on the returned builder do not affect
         * this config.
         */
        @Override
        public StorytellingConfigBuilder toBuilder() {
            // The constructor fills in fresh defaults that the assignments below overwrite. The
            // copy therefore carries this config's values, including the same WeakReference
            // objects and the same scheduler, renderer and settings instances.
            final StorytellingConfigBuilder builder = new StorytellingConfigBuilder(id);

            builder.id = id;
            builder.documentName = documentName;
            builder.contentProvider = contentProvider;
            builder.stylesheetName = stylesheetName;
            builder.scheduler = scheduler;
            builder.debugEnabled = debugEnabled;
            builder.engineCallback = engineCallback;
            builder.engineAttachListener = engineAttachListener;
            builder.pageRenderer = pageRenderer;
            builder.autoPlay = autoPlay;
            builder.settings = settings;
            builder.preloadEnabled = preloadEnabled;
            builder.containerId = containerId;
            // New collections are made here, so the builder's map stays separate from this
            // config's map.
            builder.webViewOverrides = new HashMap<>(webViewOverrides);
            builder.extraViewIds = new ArrayList<>(extraViewIds);
            builder.userStylesheets = new ArrayList<>(userStylesheets);
            builder.activityResultLauncher = activityResultLauncher;

            return builder;
        }
    }
}
