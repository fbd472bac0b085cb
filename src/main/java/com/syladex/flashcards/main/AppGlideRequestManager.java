/*
 * A Glide request manager whose builders are all AppGlideTypedRequestBuilder instances, so the
 * overrides below can narrow return types by casting the superclass results. Options passed to it
 * are also stored as AppGlideRequestOptions.
 */
package com.syladex.flashcards.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppGlideRequestManager extends RequestManager {

    public AppGlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppGlideTypedRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every builder comes from here. This is why the casts in asBitmap(), asDrawable() and load(Bitmap) hold.
        return new AppGlideTypedRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppGlideTypedRequestBuilder<Bitmap> asBitmap() {
        return (AppGlideTypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppGlideTypedRequestBuilder<Drawable> asDrawable() {
        return (AppGlideTypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public AppGlideTypedRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (AppGlideTypedRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are already of the subclass are stored as given. Any other kind is copied
        // into a fresh AppGlideRequestOptions through apply, so the stored options always have the
        // app's subclass type.
        if (options instanceof AppGlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppGlideRequestOptions().apply(options));
        }
    }
}
