/*
 * A RequestOptions subclass that repeats Glide's chainable option setters with a narrowed return
 * type. A chain such as new AppGlideRequestOptions().centerCrop().override(100, 100) therefore
 * stays typed as this class without casts at the call site. Each override only delegates to super
 * and casts the result. The cast holds because the superclass returns either this instance or a
 * clone of it, and a clone made by Object.clone keeps the runtime class.
 */
package com.syladex.flashcards.main;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppGlideRequestOptions extends RequestOptions implements Cloneable {
	@Override
	public AppGlideRequestOptions decode(Class<?> cls) {
		return (AppGlideRequestOptions) super.decode(cls);
	}

	@Override
	public AppGlideRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
		return (AppGlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
	}

	@Override
	public AppGlideRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
		return (AppGlideRequestOptions) super.downsample(downsampleStrategy);
	}

	@Override
	public AppGlideRequestOptions centerCrop() {
		return (AppGlideRequestOptions) super.centerCrop();
	}

	@Override
	public AppGlideRequestOptions centerInside() {
		return (AppGlideRequestOptions) super.centerInside();
	}

	@Override
	public AppGlideRequestOptions circleCrop() {
		return (AppGlideRequestOptions) super.circleCrop();
	}

	@Override
	public AppGlideRequestOptions fitCenter() {
		return (AppGlideRequestOptions) super.fitCenter();
	}

	@Override
	public AppGlideRequestOptions override(int width, int height) {
		return (AppGlideRequestOptions) super.override(width, height);
	}

	@Override
	public AppGlideRequestOptions priority(Priority priority) {
		return (AppGlideRequestOptions) super.priority(priority);
	}

	@Override
	public <Y> AppGlideRequestOptions set(Option<Y> option, Y value) {
		return (AppGlideRequestOptions) super.set(option, value);
	}

	@Override
	public AppGlideRequestOptions signature(Key key) {
		return (AppGlideRequestOptions) super.signature(key);
	}

	@Override
	public AppGlideRequestOptions sizeMultiplier(float multiplier) {
		return (AppGlideRequestOptions) super.sizeMultiplier(multiplier);
	}

	@Override
	public AppGlideRequestOptions skipMemoryCache(boolean z) {
		return (AppGlideRequestOptions) super.skipMemoryCache(z);
	}

	@Override
	public AppGlideRequestOptions transform(Transformation<Bitmap> transformation) {
		return (AppGlideRequestOptions) super.transform(transformation);
	}

	@Override
	public AppGlideRequestOptions useAnimationPool(boolean z) {
		return (AppGlideRequestOptions) super.useAnimationPool(z);
	}

	/**
	 * Merges the given options into this one, and values set in the argument win.
	 * AppGlideRequestManager uses this on a fresh instance to turn plain options into this type.
	 */
	@Override
	public AppGlideRequestOptions apply(BaseRequestOptions<?> options) {
		return (AppGlideRequestOptions) super.apply(options);
	}

	/**
	 * After lock, Glide rejects further changes to this object with IllegalStateException, so call
	 * it only after all setters.
	 */
	@Override
	public AppGlideRequestOptions lock() {
		return (AppGlideRequestOptions) super.lock();
	}

	/**
	 * Glide returns the clone unlocked, so it is the copy to use when changes are needed after
	 * lock.
	 */
	@Override
	public AppGlideRequestOptions clone() {
		return (AppGlideRequestOptions) super.clone();
	}
}
