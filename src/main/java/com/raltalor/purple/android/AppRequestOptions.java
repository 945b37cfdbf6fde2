/*
 * Glide RequestOptions subclass that re-declares the inherited option setters so each returns
 * AppRequestOptions, letting chained option calls stay on this type. Each method calls the
 * same-named super method and casts the result, which holds only while that result is of this
 * runtime class. The class is final. AppRequestManager.setRequestOptions wraps any other
 * RequestOptions into a new instance of it through apply.
 */
package com.raltalor.purple.android;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options on top of Glide's {@link RequestOptions}
 */
public final class AppRequestOptions extends RequestOptions {

    /**
     * apply merges the settings of another options object into this one. AppRequestManager relies
     * on it to convert plain RequestOptions into this type.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    /**
     * clone yields a separate options object of this type, so shared defaults can be copied before
     * further changes.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    /**
     * Turns off hardware bitmap configs for requests using these options.
     */
    @Override
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    public AppRequestOptions error(int resId) {
        return (AppRequestOptions) super.error(resId);
    }

    @Override
    public AppRequestOptions fallback(int resId) {
        return (AppRequestOptions) super.fallback(resId);
    }

    @Override
    public AppRequestOptions format(DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    /**
     * override sets a fixed target width and height in place of the target's measured size.
     */
    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public AppRequestOptions placeholder(int resId) {
        return (AppRequestOptions) super.placeholder(resId);
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * Y binds value to the Option's own type, so the compiler rejects a value of the wrong type.
     */
    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    /**
     * signature sets the Key that becomes part of the cache identity for loads using these
     * options.
     */
    @Override
    public AppRequestOptions signature(Key diskCacheStrategy) {
        return (AppRequestOptions) super.signature(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Only Bitmap transformations are accepted here.
     */
    @Override
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (AppRequestOptions) super.useAnimationPool(useAnimationPool);
    }
}
