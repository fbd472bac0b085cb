/*
 * A RequestBuilder subclass that repeats Glide's chainable builder methods with this class as the
 * return type. A chain started from AppGlideRequestManager.as therefore keeps the narrowed type
 * through load and the option calls up to into. Each override only calls the superclass method and
 * casts its result. The cast relies on the superclass returning this builder or a clone of it, and
 * cloning keeps the runtime class. TranscodeType is the resource type the request delivers, such
 * as Bitmap or Drawable, and is fixed by the class passed to the constructor.
 */
package com.syladex.flashcards.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class AppGlideTypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so builders are created inside this package; in the
     * shown code, AppGlideRequestManager.as is the place that does it.
     */
    AppGlideTypedRequestBuilder(Glide glide,
                               RequestManager requestManager,
                               Class<TranscodeType> transcodeClass,
                               Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * In Glide, listener replaces any listeners already set on this builder instead of adding to
     * them.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.decode(cls);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> centerCrop() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> centerInside() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> circleCrop() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> fitCenter() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> AppGlideTypedRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> signature(Key key) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * Glide rejects values outside 0 to 1 with IllegalArgumentException; for example, 0.5 on a
     * 200x100 target loads at 100x50.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> sizeMultiplier(float multiplier) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.sizeMultiplier(multiplier);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> skipMemoryCache(boolean z) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.skipMemoryCache(z);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> useAnimationPool(boolean z) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.useAnimationPool(z);
    }

    /**
     * After autoClone, each later option call works on a copy instead of this builder, so a shared
     * base builder can be reused. Callers must keep the builder each call returns.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> autoClone() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.autoClone();
    }

    /**
     * For a Bitmap model, Glide also turns disk caching off, because the bitmap already in memory
     * is the source.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    /**
     * The loader for a generic model is chosen from its runtime class when the request runs, not
     * here.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> load(Object obj) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.load(obj);
    }

    /**
     * For byte arrays, Glide turns off disk caching and skips the memory cache, unless those
     * options were already set on this builder.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> load(byte[] bytes) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.load(bytes);
    }

    /**
     * Merges the options into this builder's options, and values set in the argument override
     * those already present.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Copies the builder together with its options, which gives an independent chain that can be
     * changed without touching this one.
     */
    @Override
    public AppGlideTypedRequestBuilder<TranscodeType> clone() {
        return (AppGlideTypedRequestBuilder<TranscodeType>) super.clone();
    }
}
