package com.syladex.flashcards.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import app.model.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that hands out AppGlideTypedRequestBuilder and keeps default options in the
 * app's options type.
 */
public class AppGlideRequestManager extends RequestManager {

    public AppGlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppGlideTypedRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder comes from here. This is why the casts in l(), m() and load(Bitmap) hold.
        return new AppGlideTypedRequestBuilder<>(f, this, resourceClass, g);
    }

    @Override
    public AppGlideTypedRequestBuilder<Bitmap> l() {
        return (AppGlideTypedRequestBuilder<Bitmap>) super.l();
    }

    @Override
    public AppGlideTypedRequestBuilder<Drawable> m() {
        return (AppGlideTypedRequestBuilder<Drawable>) super.m();
    }

    @Override
    public AppGlideTypedRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (AppGlideTypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    protected void x(RequestOptions options) {
        // Plain RequestOptions are wrapped into AppGlideRequestOptions, so later chained option
        // calls keep the subclass. Options that already have that type are passed through
        // unchanged.
        if (options instanceof AppGlideRequestOptions) {
            super.x(options);
        } else {
            super.x(new AppGlideRequestOptions().apply(options));
        }
    }
}
