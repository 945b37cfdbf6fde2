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
     * Package-private so only code in this package, such as AppRequestManager, creates these
     * builders.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Copies state from another builder while switching the transcode class.
     */
    AppRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Every override keeps the fluent chain typed as AppRequestBuilder; the casts hold because
     * RequestBuilder returns this builder or a clone of it.
     */
    @Override
    public AppRequestBuilder<TranscodeType> z0(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.z0(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> a(BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    /**
     * Glide's clone keeps the runtime class, so the cast to this subclass holds.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> f(Class<?> resourceTransform) {
        return (AppRequestBuilder<TranscodeType>) super.f(resourceTransform);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.i(diskCacheStrategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.k(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> m(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.m(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> n(int res) {
        return (AppRequestBuilder<TranscodeType>) super.n(res);
    }

    // Exposes the inherited option under its own name, returning this builder type
    public AppRequestBuilder<TranscodeType> applyInheritedOption() {
        return (AppRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public AppRequestBuilder<TranscodeType> p(DecodeFormat decodeFormat) {
        return (AppRequestBuilder<TranscodeType>) super.p(decodeFormat);
    }

    /**
     * M0 and z0 both take a listener but are different inherited methods; keep each mapped to its
     * own super call.
     */
    @Override
    public AppRequestBuilder<TranscodeType> M0(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.M0(requestListener);
    }

    /**
     * N0 and O0 set the model that gets loaded; O0 takes any Object, N0 only a Uri.
     */
    @Override
    public AppRequestBuilder<TranscodeType> N0(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.N0(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> O0(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.O0(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d0() {
        return (AppRequestBuilder<TranscodeType>) super.d0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> e0() {
        return (AppRequestBuilder<TranscodeType>) super.e0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> f0() {
        return (AppRequestBuilder<TranscodeType>) super.f0();
    }

    @Override
    public AppRequestBuilder<TranscodeType> g0() {
        return (AppRequestBuilder<TranscodeType>) super.g0();
    }

    /**
     * Override sizes are passed through unchanged to Glide.
     */
    @Override
    public AppRequestBuilder<TranscodeType> j0(int overrideWidth, int overrideHeight) {
        return (AppRequestBuilder<TranscodeType>) super.j0(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k0(int placeholderResourceId) {
        return (AppRequestBuilder<TranscodeType>) super.k0(placeholderResourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l0(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.l0(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> q0(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.q0(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> r0(Key strategy) {
        return (AppRequestBuilder<TranscodeType>) super.r0(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> s0(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.s0(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t0(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.t0(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u0(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.u0(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> y0(boolean isEnabled) {
        return (AppRequestBuilder<TranscodeType>) super.y0(isEnabled);
    }
}
