package com.raltalor.purple.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Manager class for building Glide requests
 *
 * <p>Converts all incoming request options to {@link AppRequestOptions}.
 */
public class AppRequestManager extends RequestManager {

    /**
     * Passes all arguments straight to Glide's RequestManager.
     */
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Keeps the stored default options typed as AppRequestOptions, so later casts to the subclass
     * do not fail.
     */
    @Override
    protected void z(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.z(options);
        } else {
            // Plain RequestOptions are copied into a new AppRequestOptions rather than stored as
            // given.
            super.z(new AppRequestOptions().a(options));
        }
    }

    @Override
    public AppRequestManager k(RequestListener<Object> requestListener) {
        return (AppRequestManager) super.k(requestListener);
    }

    @Override
    public synchronized AppRequestManager l(RequestOptions requestOptions) {
        return (AppRequestManager) super.l(requestOptions);
    }

    /**
     * Every typed builder comes from here, so the casts in n, o, t and u to AppRequestBuilder
     * hold.
     */
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> m(Class<ResourceType> resourceClass) {
        // q and r are fields inherited from RequestManager, passed on unchanged to the builder.
        return new AppRequestBuilder<>(q, this, resourceClass, r);
    }

    @Override
    public AppRequestBuilder<Bitmap> n() {
        return (AppRequestBuilder<Bitmap>) super.n();
    }

    @Override
    public AppRequestBuilder<Drawable> o() {
        return (AppRequestBuilder<Drawable>) super.o();
    }

    @Override
    public AppRequestBuilder<Drawable> t(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.t(uri);
    }

    @Override
    public AppRequestBuilder<Drawable> u(Object model) {
        return (AppRequestBuilder<Drawable>) super.u(model);
    }
}
