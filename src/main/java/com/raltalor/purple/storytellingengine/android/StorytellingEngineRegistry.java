/*
 * Keeps one registry per activity in a static map and gives engines shared caches, a resource pool
 * and their owning context; engines are created or looked up by config id. Each registry registers
 * for the application's activity lifecycle events. When its own activity is destroyed, it
 * unregisters and clears its caches and pool, after which getCache and getTypefaceCache throw.
 */
package com.raltalor.purple.storytellingengine.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;

import com.bluejamesbond.text.DocumentView;

import cz.vutbr.web.css.StyleSheet;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import cache.Cache;
import cache.TypedCache;

/**
 * A central registry reference of engines etc.
 */
public final class StorytellingEngineRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * Starts at 1024 and is replaced by DocumentView's reported maximum, except when
     * Build.FINGERPRINT is "robolectric", where that query is skipped; getMaxTextureSize caps the
     * result at 4096.
     */
    private static int maxTextureSize = 1024;

    static {
        if (!"robolectric".equals(Build.FINGERPRINT)) {
            maxTextureSize = DocumentView.getMaxTextureSize();
        }
    }

    private static final Map<Context, StorytellingEngineRegistry> engines = new WeakHashMap<>();

    private final Context activity;

    private final AtomicBoolean destroyed = new AtomicBoolean();

    private final Cache cache;

    private final TypedCache<Typeface> typefaceCache;

    private final TypedCache<StoryContext> engineCache;

    private final TypedCache<StyleSheet> styleSheetCache;

    private final ResourcePool resourcePool;

    private StorytellingEngineRegistry(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        cache = new Cache(calculateCacheSize());
        typefaceCache = new TypedCache<>();
        engineCache = new TypedCache<>();
        styleSheetCache = new TypedCache<>();
        resourcePool = new ResourcePool();
    }

    public static StorytellingEngineRegistry getInstance(final Activity activity) {
        // Synchronized on the map, so two callers for the same activity get one registry.
        synchronized (engines) {
            if (!engines.containsKey(activity)) {
                engines.put(activity, new StorytellingEngineRegistry(activity));
            }
            return engines.get(activity);
        }
    }

    public ResourcePool getResourcePool() {
        return resourcePool;
    }

    /**
     * Converts the large memory class in MB to bytes, divides by 8 and caps the result at 16 MiB.
     * For example, 96 gives 12582912 bytes, while 256 gives 33554432, which is capped to 16777216.
     */
    private int calculateCacheSize() {
        return Math.min(
            ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass() * 1024 * 1024 / 8,
            16 * 1048576
        );
    }

    /**
     * Synchronized so that an id maps to one engine; a later call with an existing id returns the
     * cached engine and ignores the new config.
     */
    public synchronized StoryContext getOrCreateEngine(final StorytellingConfig config) {
        String id = config.getId();
        if (!engineCache.contains(id)) {
            final StorytellingEngineImpl engine = new StorytellingEngineImpl(this, config);
            engineCache.put(id, engine);
        }
        return engineCache.get(id);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void destroy() {
        // Throws on a second call, so callers check destroyed first, as onActivityDestroyed does.
        checkNotDestroyed();

        if (destroyed.compareAndSet(false, true)) {
            cache.clear();
            typefaceCache.clear();
            engineCache.clear();
            resourcePool.clear();
        }

        // Removes this registry, so a later getInstance for the same activity builds a new one.
        engines.remove(activity);
    }

    Cache getCache() {
        checkNotDestroyed();

        return cache;
    }

    TypedCache<Typeface> getTypefaceCache() {
        checkNotDestroyed();

        return typefaceCache;
    }

    @Override
    public void onActivityDestroyed(final Activity activity) {
        // These callbacks fire for every activity of the application, so only this registry's own
        // activity triggers teardown.
        if (this.activity == activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            if (!destroyed.get()) {
                destroy();
            }
        }
    }

    public static int getMaxTextureSize() {
        return Math.min(maxTextureSize, 4096);
    }

    private void checkNotDestroyed() {
        if (destroyed.get()) {
            throw new IllegalStateException("Engine has already been destroyed.");
        }
    }

    public Context getContext() {
        return activity;
    }

    public StoryContext getEngine(String engineId) {
        return engineCache.get(engineId);
    }

    TypedCache<StyleSheet> getStyleSheetCache() {
        return styleSheetCache;
    }

    void removeEngine(String id) {
        engineCache.remove(id);
    }

}
