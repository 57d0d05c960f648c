/*
 * Supplies AppRequestBuilder instances in place of Glide's request builders and keeps stored
 * default options as AppRequestOptions. as() builds the app builder directly from the inherited
 * glide and context fields, and the as-prefixed and load methods cast superclass results that rely
 * on that override.
 */
package com.dorromex.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * 负责Glide加载图片时的不同构建
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    public AppRequestBuilder<GifDrawable> asGifRequest() {
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    public AppRequestBuilder<Drawable> loadUri(Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    public AppRequestBuilder<Drawable> loadObject(Object object) {
        return (AppRequestBuilder<Drawable>) super.load(object);
    }

    /**
     * 类型转换
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        // Any other RequestOptions is applied onto a fresh AppRequestOptions; for example, plain
        // options with centerCrop become an AppRequestOptions with centerCrop, so what this method
        // stores is always AppRequestOptions.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Passes this manager as the builder's owner.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }
}
