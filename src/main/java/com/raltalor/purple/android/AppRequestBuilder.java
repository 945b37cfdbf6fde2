/*
 * Glide request builder that re-declares the inherited configuration methods so each returns
 * AppRequestBuilder instead of the base RequestBuilder, which keeps chained calls typed to this
 * class. Every override delegates to the same-named super method and casts its result. The casts
 * hold as long as the inherited method hands back an object of this runtime class; otherwise a
 * ClassCastException is thrown at the call. Instances are created through the package-private
 * constructors, and AppRequestManager.as builds each one, so asBitmap, asDrawable and that
 * manager's load overloads can cast to this type.
 */
package com.raltalor.purple.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Request builder on top of Glide's {@link RequestBuilder}
 */
public class AppRequestBuilder<TranscodeType>
    extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only classes in this package, such as AppRequestManager.as, create
     * builders with a fresh transcode class.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a builder for transcodeClass that starts from the settings of another existing
     * builder.
     */
    AppRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * clone returns a copy typed as this builder, so one configured request can be reused as a
     * template without altering the original.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * decode takes the resource class to decode into as Class<?>, so any class is accepted at
     * compile time.
     */
    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceTransform) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceTransform);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        // The strategy chosen here governs disk caching for this request only.
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    /**
     * error, fallback and placeholder on this builder take Android resource ids rather than
     * Drawables.
     */
    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> fallback(int res) {
        return (AppRequestBuilder<TranscodeType>) super.fallback(res);
    }

    // Exposes the inherited option under its own name, returning this builder type
    public AppRequestBuilder<TranscodeType> applyInheritedOption() {
        // Applies the inherited fitCenter option under a different name. A direct fitCenter call
        // still works but returns the base RequestBuilder type instead of this one.
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> format(DecodeFormat decodeFormat) {
        return (AppRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    /**
     * listener and addListener both take a listener but are different inherited methods; keep each mapped to its
     * own super call.
     */
    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * Both load overloads set the model that gets loaded; one takes any Object, the other only a Uri.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int placeholderResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(placeholderResourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * The type parameter Y ties value to the Option's declared type, so a mismatched value is a
     * compile error.
     */
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key strategy) {
        return (AppRequestBuilder<TranscodeType>) super.signature(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * skipMemoryCache(true) asks this request to bypass the memory cache, while false leaves it in
     * use.
     */
    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * This overload accepts only Bitmap transformations, whatever TranscodeType is.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isEnabled) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isEnabled);
    }
}
