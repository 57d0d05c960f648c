/*
 * Narrows the return type of Glide's request-builder configuration methods to AppRequestBuilder,
 * so chained calls keep this type and can reach setTransitionOptions. Most overrides delegate to
 * the superclass and cast its result, while listener, load and setTransitionOptions return this
 * instead. AppRequestManager.as creates these builders. The class declares no fields, so every
 * setting lives in the superclass.
 */
package com.dorromex.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * 负责Glide加载图片时的不同构建
 */
@SuppressWarnings("ALL")
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
	/**
	 * Package-private, so instances are created inside this package, as AppRequestManager.as does
	 * when it passes itself as requestManager.
	 */
	AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
		super(glide, requestManager, transcodeClass, context);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> clone() {
		// Object cloning keeps the runtime class, so the copy is an AppRequestBuilder and the cast
		// holds; the copy is a separate builder from this one.
		return (AppRequestBuilder<TranscodeType>) super.clone();
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight) {
		// Like the other casting overrides, this relies on the superclass returning an object
		// whose runtime class is AppRequestBuilder; any other object would make the cast throw
		// ClassCastException.
		return (AppRequestBuilder<TranscodeType>) super.override(overrideWidth, overrideHeight);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
		// Accepts any BaseRequestOptions, including a plain RequestOptions or an
		// AppRequestOptions, and merges it into this builder's options.
		return (AppRequestBuilder<TranscodeType>) super.apply(options);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> decode(Class<?> decodeClass) {
		return (AppRequestBuilder<TranscodeType>) super.decode(decodeClass);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
		return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> centerCrop() {
		return (AppRequestBuilder<TranscodeType>) super.centerCrop();
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> centerInside() {
		return (AppRequestBuilder<TranscodeType>) super.centerInside();
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> circleCrop() {
		return (AppRequestBuilder<TranscodeType>) super.circleCrop();
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
		return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformations) {
		return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
	}
	
	public AppRequestBuilder<TranscodeType> setTransitionOptions(
			TransitionOptions<?, ? super TranscodeType> transitionOptions) {
		// A new name rather than an override of transition: the superclass result is discarded and
		// this builder is returned as the chain value.
		super.transition(transitionOptions);
		return this;
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean isRequired) {
		return (AppRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(isRequired);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
		return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
		return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> error(int priority) {
		return (AppRequestBuilder<TranscodeType>) super.error(priority);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> priority(Priority priority) {
		return (AppRequestBuilder<TranscodeType>) super.priority(priority);
	}
	
	@Override
	public <Y> AppRequestBuilder<TranscodeType>
	set(com.bumptech.glide.load.Option<Y> option, Y y) {
		// Y ties the value's type to the Option's type, so a mismatched pair fails at compile
		// time.
		return (AppRequestBuilder<TranscodeType>) super.set(option, y);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> signature(Key key) {
		return (AppRequestBuilder<TranscodeType>) super.signature(key);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> sizeMultiplier(float size) {
		return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(size);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
		return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
		// Returns this directly, so the chain stays on this object whatever the superclass
		// returns.
		super.listener(requestListener);
		return this;
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> load(String string) {
		// Records a string model and returns this builder; the Uri and Object overloads below
		// follow the same pattern, so the static type of the argument decides which overload runs.
		super.load(string);
		return this;
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> load(Uri uri) {
		super.load(uri);
		return this;
	}
	
	@Override
	public AppRequestBuilder<TranscodeType> load(Object model) {
		super.load(model);
		return this;
	}
}
