/*
 * Mirrors RequestOptions with methods narrowed to return AppRequestOptions, so option chains keep
 * this type, including the copies made by AppRequestManager.setRequestOptions. Most overrides cast
 * the superclass result and rely on it having this runtime class, while lock returns this instead.
 * The class adds no fields, so every setting lives in RequestOptions.
 */
package com.dorromex.lib.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 负责Glide加载图片时的不同构建
 */
@SuppressWarnings("ALL")
public final class AppRequestOptions extends RequestOptions implements Cloneable {
	
	@Override
	public AppRequestOptions clone() {
		// Object cloning preserves the runtime class, so the copy casts to AppRequestOptions.
		return (AppRequestOptions) super.clone();
	}
	
	@Override
	public AppRequestOptions override(int overrideWidth, int overrideHeight) {
		return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
	}
	
	@Override
	public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
		// Copies settings from the given options onto this object; AppRequestManager calls it on a
		// new instance to convert plain RequestOptions.
		return (AppRequestOptions) super.apply(options);
	}
	
	@Override
	public AppRequestOptions autoClone() {
		return (AppRequestOptions) super.autoClone();
	}
	
	@Override
	public AppRequestOptions decode(Class<?> decodeClass) {
		return (AppRequestOptions) super.decode(decodeClass);
	}
	
	@Override
	public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
	}
	
	/**
	 * lock() returns this directly instead of casting the superclass result, so the chain continues
	 * on this same object.
	 */
	@Override
	public AppRequestOptions lock() {
		super.lock();
		return this;
	}
	
	@Override
	public AppRequestOptions centerCrop() {
		return (AppRequestOptions) super.centerCrop();
	}
	
	@Override
	public AppRequestOptions centerInside() {
		return (AppRequestOptions) super.centerInside();
	}
	
	@Override
	public AppRequestOptions circleCrop() {
		return (AppRequestOptions) super.circleCrop();
	}
	
	@Override
	public AppRequestOptions transform(Transformation<Bitmap> transformation) {
		return (AppRequestOptions) super.transform(transformation);
	}
	
	@Override
	@SafeVarargs
	public final  AppRequestOptions transform(Transformation<Bitmap>... transformation) {
		return (AppRequestOptions) super.transform(transformation);
	}
	
	@Override
	public AppRequestOptions onlyRetrieveFromCache(boolean isRequired) {
		return (AppRequestOptions) super.onlyRetrieveFromCache(isRequired);
	}
	
	@Override
	public AppRequestOptions placeholder(int resourceId) {
		return (AppRequestOptions) super.placeholder(resourceId);
	}
	
	@Override
	public AppRequestOptions downsample(DownsampleStrategy strategy) {
		return (AppRequestOptions) super.downsample(strategy);
	}
	
	@Override
	public AppRequestOptions error(int priority) {
		return (AppRequestOptions) super.error(priority);
	}
	
	@Override
	public AppRequestOptions priority(Priority priority) {
		return (AppRequestOptions) super.priority(priority);
	}
	
	@Override
	public <Y> AppRequestOptions set(Option<Y> option, Y y) {
		// Y links the value type to the Option's type, so a mismatch fails at compile time.
		return (AppRequestOptions) super.set(option, y);
	}
	
	@Override
	public AppRequestOptions signature(Key key) {
		return (AppRequestOptions) super.signature(key);
	}
	
	@Override
	public AppRequestOptions sizeMultiplier(float size) {
		// Passes the float through unchanged; any range check happens in the superclass.
		return (AppRequestOptions) super.sizeMultiplier(size);
	}
	
	@Override
	public AppRequestOptions skipMemoryCache(boolean skip) {
		return (AppRequestOptions) super.skipMemoryCache(skip);
	}
}
