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
     * Each override narrows the return type so chained calls keep yielding AppRequestOptions; the
     * cast holds because the superclass methods return this instance or a clone of it.
     */
    @Override
    public AppRequestOptions a(BaseRequestOptions<?> options) {
        // Merges the given options into this one; the result is still this subclass, so later
        // chained calls stay on AppRequestOptions.
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    /**
     * Glide's clone keeps the runtime class, so the cast to AppRequestOptions cannot fail for
     * instances of this final class.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions f(Class<?> clazz) {
        return (AppRequestOptions) super.f(clazz);
    }

    @Override
    public AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public AppRequestOptions i(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.i(strategy);
    }

    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public AppRequestOptions k(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.k(strategy);
    }

    @Override
    public AppRequestOptions m(int resId) {
        return (AppRequestOptions) super.m(resId);
    }

    @Override
    public AppRequestOptions n(int resId) {
        return (AppRequestOptions) super.n(resId);
    }

    @Override
    public AppRequestOptions p(DecodeFormat format) {
        return (AppRequestOptions) super.p(format);
    }

    @Override
    public AppRequestOptions d0() {
        return (AppRequestOptions) super.d0();
    }

    @Override
    public AppRequestOptions e0() {
        return (AppRequestOptions) super.e0();
    }

    @Override
    public AppRequestOptions f0() {
        return (AppRequestOptions) super.f0();
    }

    @Override
    public AppRequestOptions g0() {
        return (AppRequestOptions) super.g0();
    }

    /**
     * Width and height are passed through unchanged; the cast only keeps the chain typed as this
     * class.
     */
    @Override
    public AppRequestOptions j0(int width, int height) {
        return (AppRequestOptions) super.j0(width, height);
    }

    @Override
    public AppRequestOptions k0(int resId) {
        return (AppRequestOptions) super.k0(resId);
    }

    @Override
    public AppRequestOptions l0(Priority priority) {
        return (AppRequestOptions) super.l0(priority);
    }

    /**
     * The generic Y ties the value to its option's type, so a mismatched value is rejected at
     * compile time.
     */
    @Override
    public <Y> AppRequestOptions q0(Option<Y> option, Y value) {
        return (AppRequestOptions) super.q0(option, value);
    }

    @Override
    public AppRequestOptions r0(Key diskCacheStrategy) {
        return (AppRequestOptions) super.r0(diskCacheStrategy);
    }

    /**
     * The multiplier is handed to Glide unchanged; any range check happens in the superclass, not
     * here.
     */
    @Override
    public AppRequestOptions s0(float sizeMultiplier) {
        return (AppRequestOptions) super.s0(sizeMultiplier);
    }

    @Override
    public AppRequestOptions t0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.t0(skipMemoryCache);
    }

    @Override
    public AppRequestOptions u0(Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.u0(transformation);
    }

    @Override
    public AppRequestOptions y0(boolean useAnimationPool) {
        return (AppRequestOptions) super.y0(useAnimationPool);
    }
}
